package com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;

import java.util.Date;
import java.util.List;

/**
 * Keeps which features of a plugin each user has discovered.
 */
public interface DiscoveredFeatureManager
{
    /**
     * @return the user's discovery of the plugin's feature, or null if there is none
     */
    DiscoveredFeature find(String pluginKey, String featureKey, String userKey);

    void create(String pluginKey, String featureKey, String userKey, Date dateDiscovered);

    void delete(String pluginKey, String featureKey, String userKey);

    List<DiscoveredFeature> listForUser(String userKey);
}
