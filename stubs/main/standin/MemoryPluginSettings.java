// Stand-in for the host's settings store: plugin settings kept in memory.
package standin;

import com.atlassian.sal.api.pluginsettings.PluginSettings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryPluginSettings implements PluginSettings
{
    /**
     * Values live only in this map, so none outlast the JVM.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    @Override
    public Object get(String key)
    {
        return values.get(key);
    }

    @Override
    public Object put(String key, Object value)
    {
        return values.put(key, value);
    }

    @Override
    public Object remove(String key)
    {
        return values.remove(key);
    }
}
