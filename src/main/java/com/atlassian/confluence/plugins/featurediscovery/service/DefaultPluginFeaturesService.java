/*
 * Answers discovery questions for one plugin by filling in that plugin's key and the user's key
 * string on each DiscoveredFeatureManager call. DefaultFeatureDiscoveryService.forPlugin builds
 * it.
 */
package com.atlassian.confluence.plugins.featurediscovery.service;

import com.atlassian.confluence.plugins.featurediscovery.manager.DiscoveredFeatureManager;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugin.Plugin;

import java.util.Date;

import static java.util.Objects.requireNonNull;

public class DefaultPluginFeaturesService implements PluginFeaturesService
{
    private final DiscoveredFeatureManager discoveredFeatureManager;
    private final Plugin plugin;

    public DefaultPluginFeaturesService(DiscoveredFeatureManager discoveredFeatureManager, Plugin plugin)
    {
        this.discoveredFeatureManager = discoveredFeatureManager;
        this.plugin = plugin;
    }

    @Override
    public boolean isDiscovered(ConfluenceUser user, String featureKey)
    {
        // A null feature key throws here and a null user throws at user.getKey(), both before any
        // settings are read.
        return discoveredFeatureManager.find(plugin.getKey(), requireNonNull(featureKey), user.getKey().getStringValue()) != null;
    }

    @Override
    public void markDiscovered(ConfluenceUser user, String featureKey)
    {
        // Checking first keeps the earliest discovery date, since create would overwrite it. The
        // requireNonNull in isDiscovered also runs before create.
        if (!isDiscovered(user, featureKey))
        {
            discoveredFeatureManager.create(plugin.getKey(), featureKey, user.getKey().getStringValue(), new Date());
        }
    }

    @Override
    public void markUndiscovered(ConfluenceUser user, String featureKey)
    {
        // Deleting a discovery that is absent still rewrites the user's map.
        discoveredFeatureManager.delete(plugin.getKey(), requireNonNull(featureKey), user.getKey().getStringValue());
    }
}
