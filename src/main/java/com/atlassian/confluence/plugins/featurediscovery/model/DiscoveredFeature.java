/*
 * Carries one discovery as built by DefaultDiscoveredFeatureManager: the plugin and feature keys
 * split back out of the stored entry, the user key it was read for, and the date stored in
 * milliseconds.
 */
package com.atlassian.confluence.plugins.featurediscovery.model;

import java.util.Date;

/**
 * One user's discovery of a plugin's feature.
 */
public class DiscoveredFeature
{
    private final String pluginKey;
    /**
     * May contain ':', because the split keeps everything after the first one.
     */
    private final String featureKey;
    private final String userKey;
    private final Date dateDiscovered;

    public DiscoveredFeature(String pluginKey, String featureKey, String userKey, Date dateDiscovered)
    {
        this.pluginKey = pluginKey;
        this.featureKey = featureKey;
        this.userKey = userKey;
        this.dateDiscovered = dateDiscovered;
    }

    public String getPluginKey()
    {
        return pluginKey;
    }

    public String getFeatureKey()
    {
        return featureKey;
    }

    public String getUserKey()
    {
        return userKey;
    }

    public Date getDateDiscovered()
    {
        return dateDiscovered;
    }
}
