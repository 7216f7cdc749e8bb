/*
 * Every operation starts from discoveries, which turns an absent setting into an empty map, so a
 * user with no discoveries needs no special case. Writes change a copy of the whole map and put
 * the whole map back. Dates travel as decimal strings of epoch milliseconds: create writes them
 * with getTime, and find and listForUser parse them back.
 */
package com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps each user's discoveries in the global plugin settings, as one map per user from
 * "pluginKey:featureKey" to the date discovered in milliseconds. Plugin keys hold no ':'.
 */
public class DefaultDiscoveredFeatureManager implements DiscoveredFeatureManager
{
    private static final String KEY_PREFIX = "com.atlassian.confluence.plugins.featurediscovery.discovered:";
    private static final String SEPARATOR = ":";

    private final PluginSettingsFactory pluginSettingsFactory;

    public DefaultDiscoveredFeatureManager(PluginSettingsFactory pluginSettingsFactory)
    {
        this.pluginSettingsFactory = pluginSettingsFactory;
    }

    @Override
    public DiscoveredFeature find(String pluginKey, String featureKey, String userKey)
    {
        // The entry key joins both keys with ':', so ("plugin", "feature:one") gives
        // "plugin:feature:one". A result of null means this user never discovered the feature.
        String millis = discoveries(userKey).get(pluginKey + SEPARATOR + featureKey);
        return millis == null ? null : new DiscoveredFeature(pluginKey, featureKey, userKey, new Date(Long.parseLong(millis)));
    }

    @Override
    public void create(String pluginKey, String featureKey, String userKey, Date dateDiscovered)
    {
        Map<String, String> discoveries = discoveries(userKey);
        // A second create for the same feature overwrites the earlier date.
        // DefaultPluginFeaturesService checks find first so that the first date is kept.
        discoveries.put(pluginKey + SEPARATOR + featureKey, String.valueOf(dateDiscovered.getTime()));
        settings().put(KEY_PREFIX + userKey, discoveries);
    }

    @Override
    public void delete(String pluginKey, String featureKey, String userKey)
    {
        Map<String, String> discoveries = discoveries(userKey);
        discoveries.remove(pluginKey + SEPARATOR + featureKey);
        // The map is written back even when nothing was removed, and an emptied map stays stored
        // rather than the setting being removed.
        settings().put(KEY_PREFIX + userKey, discoveries);
    }

    @Override
    public List<DiscoveredFeature> listForUser(String userKey)
    {
        List<DiscoveredFeature> discoveredFeatures = new ArrayList<>();
        for (Map.Entry<String, String> discovery : discoveries(userKey).entrySet())
        {
            // Limit 2 splits only at the first ':', so "plugin:feature:one" gives "plugin" and
            // "feature:one", keeping later colons in the feature key.
            String[] keys = discovery.getKey().split(SEPARATOR, 2);
            discoveredFeatures.add(new DiscoveredFeature(keys[0], keys[1], userKey, new Date(Long.parseLong(discovery.getValue()))));
        }
        return discoveredFeatures;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> discoveries(String userKey)
    {
        Map<String, String> discoveries = (Map<String, String>) settings().get(KEY_PREFIX + userKey);
        // The copy lets callers change the map freely; changes reach the settings only when create
        // or delete puts it back.
        return discoveries == null ? new HashMap<>() : new HashMap<>(discoveries);
    }

    private PluginSettings settings()
    {
        return pluginSettingsFactory.createGlobalSettings();
    }
}
