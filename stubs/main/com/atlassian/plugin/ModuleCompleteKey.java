// Stand-in for the plugin framework's module key: a plugin key and a module key, equal by value.
package com.atlassian.plugin;

import java.util.Objects;

public class ModuleCompleteKey
{
    private final String pluginKey;
    private final String moduleKey;

    public ModuleCompleteKey(String pluginKey, String moduleKey)
    {
        this.pluginKey = pluginKey;
        this.moduleKey = moduleKey;
    }

    public String getPluginKey()
    {
        return pluginKey;
    }

    public String getModuleKey()
    {
        return moduleKey;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ModuleCompleteKey
                && Objects.equals(pluginKey, ((ModuleCompleteKey) o).pluginKey)
                && Objects.equals(moduleKey, ((ModuleCompleteKey) o).moduleKey);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(pluginKey, moduleKey);
    }
}
