package com.atlassian.confluence.plugins.featurediscovery.service;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.TimePeriod;
import com.atlassian.plugin.ModuleCompleteKey;
import com.atlassian.plugin.Plugin;

import java.util.Date;
import java.util.List;

/**
 * Tells whether plugin modules and features are new, and gives each plugin the features its users
 * have discovered. A feature is new when its recorded installation date lies within the period
 * before now, one week unless a period is given, and after Confluence's own installation date.
 */
public interface FeatureDiscoveryService
{
    boolean isNew(ModuleCompleteKey moduleCompleteKey);

    boolean isNew(ModuleCompleteKey moduleCompleteKey, TimePeriod period);

    boolean isNew(String context, String key);

    boolean isNew(String context, String key, TimePeriod period);

    /**
     * Whether a feature installed at this date is new, by the default period.
     */
    boolean isNew(Date installationDate);

    List<ModuleCompleteKey> getNew(List<ModuleCompleteKey> moduleCompleteKeys, TimePeriod period);

    List<FeatureCompleteKey> getNewFeatures(List<FeatureCompleteKey> featureCompleteKeys, TimePeriod period);

    void register(ModuleCompleteKey moduleCompleteKey);

    void unregister(ModuleCompleteKey moduleCompleteKey);

    Date getFeatureInstallationDate(FeatureCompleteKey featureCompleteKey);

    Date getFeatureInstallationDate(String context, String key);

    Date getFeatureInstallationDate(ModuleCompleteKey moduleCompleteKey);

    PluginFeaturesService forPlugin(Plugin plugin);

    List<DiscoveredFeature> getFeaturesDiscoveredByUser(ConfluenceUser user);
}
