/*
 * Pairs a feature key with the installation date looked up for it. DefaultFeatureMetadataManager
 * builds these only for keys with a stored date, and DefaultFeatureDiscoveryService filters them
 * by that date.
 */
package com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.plugin.ModuleCompleteKey;

import java.util.Date;

/**
 * A feature's key and its installation date.
 */
public class FeatureMetadata
{
    private final FeatureCompleteKey featureCompleteKey;
    private final Date installationDate;

    public FeatureMetadata(FeatureCompleteKey featureCompleteKey, Date installationDate)
    {
        this.featureCompleteKey = featureCompleteKey;
        this.installationDate = installationDate;
    }

    public FeatureMetadata(ModuleCompleteKey moduleCompleteKey, Date installationDate)
    {
        // A module key becomes the feature key (plugin key, module key), the same key that
        // register stores under.
        this(new FeatureCompleteKey(moduleCompleteKey), installationDate);
    }

    public FeatureCompleteKey getFeatureCompleteKey()
    {
        return featureCompleteKey;
    }

    public Date getInstallationDate()
    {
        return installationDate;
    }
}
