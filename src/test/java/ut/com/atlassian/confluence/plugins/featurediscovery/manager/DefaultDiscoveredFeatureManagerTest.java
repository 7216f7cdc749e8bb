/*
 * Checks DefaultDiscoveredFeatureManager over in-memory settings: a discovery is found only for
 * its own user, is listed with its keys split back apart even when the feature key holds ':', and
 * is gone after delete.
 */
package ut.com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.manager.DefaultDiscoveredFeatureManager;
import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import standin.MemoryPluginSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DefaultDiscoveredFeatureManagerTest
{
    private final MemoryPluginSettings pluginSettings = new MemoryPluginSettings();

    /**
     * The lambda serves as PluginSettingsFactory and returns the same store on every call, so
     * writes persist between manager calls.
     */
    private final DefaultDiscoveredFeatureManager discoveredFeatureManager = new DefaultDiscoveredFeatureManager(() -> pluginSettings);

    @Test
    public void testDiscoveryIsFoundListedForItsUserAloneAndDeleted()
    {
        // A feature key may hold the separator that the storage puts after the plugin key.
        discoveredFeatureManager.create("plugin", "feature:one", "alice", new Date(1000));
        // Bob's entry exists, so the null find for bob on "feature:one" shows that entries are
        // kept per user.
        discoveredFeatureManager.create("plugin", "feature:two", "bob", new Date(2000));

        assertEquals(new Date(1000), discoveredFeatureManager.find("plugin", "feature:one", "alice").getDateDiscovered());
        assertNull(discoveredFeatureManager.find("plugin", "feature:one", "bob"));
        List<DiscoveredFeature> discoveredFeatures = discoveredFeatureManager.listForUser("alice");
        // Only alice's own entry is listed, not bob's.
        assertEquals(1, discoveredFeatures.size());
        assertEquals("plugin", discoveredFeatures.get(0).getPluginKey());
        assertEquals("feature:one", discoveredFeatures.get(0).getFeatureKey());
        assertEquals("alice", discoveredFeatures.get(0).getUserKey());

        discoveredFeatureManager.delete("plugin", "feature:one", "alice");

        assertNull(discoveredFeatureManager.find("plugin", "feature:one", "alice"));
        // Alice's emptied map stays stored, and listing it gives an empty list.
        assertTrue(discoveredFeatureManager.listForUser("alice").isEmpty());
    }
}
