// Stand-in for SAL's plugin settings: values (String, List<String>, Map<String, String>) by key.
package com.atlassian.sal.api.pluginsettings;

public interface PluginSettings
{
    Object get(String key);

    Object put(String key, Object value);

    Object remove(String key);
}
