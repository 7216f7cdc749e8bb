package com.atlassian.confluence.plugins.featurediscovery.service;

import com.atlassian.confluence.user.ConfluenceUser;

/**
 * Which of one plugin's features each user has discovered. A null user or feature key throws
 * NullPointerException.
 */
public interface PluginFeaturesService
{
    boolean isDiscovered(ConfluenceUser user, String featureKey);

    /**
     * Records that the user discovered the feature now, unless a discovery is already recorded.
     */
    void markDiscovered(ConfluenceUser user, String featureKey);

    void markUndiscovered(ConfluenceUser user, String featureKey);
}
