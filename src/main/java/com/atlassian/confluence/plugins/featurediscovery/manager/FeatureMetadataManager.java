package com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.FeatureMetadata;
import com.atlassian.plugin.ModuleCompleteKey;

import java.util.Date;
import java.util.List;

/**
 * Keeps the installation dates of features. getModules and getFeatures give a FeatureMetadata for
 * each key that has one.
 */
public interface FeatureMetadataManager
{
    /**
     * @return the feature's installation date, or null if none is recorded
     */
    Date getInstallationDate(FeatureCompleteKey featureCompleteKey);

    List<FeatureMetadata> getModules(List<ModuleCompleteKey> moduleCompleteKeys);

    List<FeatureMetadata> getFeatures(List<FeatureCompleteKey> featureCompleteKeys);

    void save(FeatureCompleteKey featureCompleteKey, Date installationDate);

    void delete(FeatureCompleteKey featureCompleteKey);
}
