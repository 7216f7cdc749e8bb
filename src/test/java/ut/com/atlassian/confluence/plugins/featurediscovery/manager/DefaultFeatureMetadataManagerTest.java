/*
 * Checks DefaultFeatureMetadataManager over in-memory settings: a saved date is read back,
 * getModules returns metadata only for keys that have a date, and delete leaves no date.
 */
package ut.com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.FeatureMetadata;
import com.atlassian.confluence.plugins.featurediscovery.manager.DefaultFeatureMetadataManager;
import com.atlassian.plugin.ModuleCompleteKey;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import standin.MemoryPluginSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DefaultFeatureMetadataManagerTest
{
    private final MemoryPluginSettings pluginSettings = new MemoryPluginSettings();

    /**
     * One store serves every call, so what save writes is what later reads see.
     */
    private final DefaultFeatureMetadataManager featureMetadataManager = new DefaultFeatureMetadataManager(() -> pluginSettings);

    @Test
    public void testSavedDateIsFoundListedAndDeleted()
    {
        FeatureCompleteKey featureCompleteKey = new FeatureCompleteKey("plugin", "module");
        Date installationDate = new Date(1000);

        featureMetadataManager.save(featureCompleteKey, installationDate);

        assertEquals(installationDate, featureMetadataManager.getInstallationDate(featureCompleteKey));
        // Only "module" was saved, so "other" is dropped and one entry remains.
        List<FeatureMetadata> metadata = featureMetadataManager.getModules(Lists.newArrayList(
                new ModuleCompleteKey("plugin", "module"), new ModuleCompleteKey("plugin", "other")));
        assertEquals(1, metadata.size());
        // The module key ("plugin", "module") converts to a feature key equal by value to the
        // saved one.
        assertEquals(featureCompleteKey, metadata.get(0).getFeatureCompleteKey());
        assertEquals(installationDate, metadata.get(0).getInstallationDate());

        featureMetadataManager.delete(featureCompleteKey);

        // After delete, a lookup yields null instead of a parsed date.
        assertNull(featureMetadataManager.getInstallationDate(featureCompleteKey));
    }
}
