// Stand-in for SAL's plugin settings factory: only the global settings are used.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettingsFactory
{
    PluginSettings createGlobalSettings();
}
