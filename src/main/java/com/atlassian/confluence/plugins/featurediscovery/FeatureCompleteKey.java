/*
 * Names a feature by a context and a key and compares by both, so instances work as HashSet and
 * map keys. DefaultFeatureDiscoveryService.keepNew relies on that to match requested keys against
 * stored metadata.
 */
package com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.plugin.ModuleCompleteKey;

import java.util.Objects;

/**
 * A feature's key within its context, equal by value.
 */
public class FeatureCompleteKey
{
    private final String context;
    private final String key;

    public FeatureCompleteKey(String context, String key)
    {
        this.context = context;
        this.key = key;
    }

    /**
     * The plugin key becomes the context, the module key the key.
     */
    public FeatureCompleteKey(ModuleCompleteKey moduleCompleteKey)
    {
        // For example, module key ("new-plugin", "new-module") gives context "new-plugin" and key
        // "new-module".
        this(moduleCompleteKey.getPluginKey(), moduleCompleteKey.getModuleKey());
    }

    public String getContext()
    {
        return context;
    }

    public String getKey()
    {
        return key;
    }

    @Override
    public boolean equals(Object o)
    {
        // Null parts compare equal to null parts, so (null, "a") equals (null, "a") without
        // throwing.
        return o instanceof FeatureCompleteKey
                && Objects.equals(context, ((FeatureCompleteKey) o).context)
                && Objects.equals(key, ((FeatureCompleteKey) o).key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(context, key);
    }
}
