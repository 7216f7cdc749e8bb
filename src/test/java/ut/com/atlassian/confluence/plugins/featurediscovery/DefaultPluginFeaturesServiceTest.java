/*
 * Unit tests for DefaultPluginFeaturesService, built from a mocked DiscoveredFeatureManager and a
 * mocked Plugin. Each service call is expected to address the manager with the plugin key
 * test.plugin, the feature name and the user key user.key. isDiscovered is true only when find
 * returns a record. markDiscovered creates a record stamped with the current time unless find
 * already returns one, and markUndiscovered deletes it. A null user or feature name raises
 * NullPointerException.
 */
package ut.com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.confluence.plugins.featurediscovery.manager.DiscoveredFeatureManager;
import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;
import com.atlassian.confluence.plugins.featurediscovery.service.DefaultPluginFeaturesService;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.plugin.Plugin;
import com.atlassian.sal.api.user.UserKey;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyString;
import static org.mockito.Matchers.argThat;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static uk.co.it.modular.hamcrest.date.DateMatchers.within;

@RunWith(MockitoJUnitRunner.class)
public class DefaultPluginFeaturesServiceTest
{
    @Mock
    private DiscoveredFeatureManager discoveredFeatureManager;
    
    @Mock
    private Plugin plugin;
    
    @Mock 
    private ConfluenceUser user;
    
    @Mock
    private DiscoveredFeature discoveredFeature;
    
    private DefaultPluginFeaturesService pluginFeatures;
    
    @Before
    public void setup()
    {
        // The key stubs below are set after construction, so the tests rely on the service reading
        // the plugin and user keys when a method runs, not in its constructor.
        pluginFeatures = new DefaultPluginFeaturesService(discoveredFeatureManager, plugin);
        
        when(plugin.getKey()).thenReturn("test.plugin");
        when(user.getKey()).thenReturn(new UserKey("user.key"));
    }
    
    @Test
    public void testIsDiscovered() throws Exception
    {
        // Given.
        when(discoveredFeatureManager.find("test.plugin", "feature", "user.key")).thenReturn(discoveredFeature);
        
        // Result.
        assertTrue(pluginFeatures.isDiscovered(user, "feature"));
    }
    
    /**
     * find is not stubbed here, so the mock returns null, and the service must treat that as not
     * discovered.
     */
    @Test
    public void testNotIsDiscovered() throws Exception
    {
        // Result.
        assertFalse(pluginFeatures.isDiscovered(user, "feature"));
    }
    
    @Test(expected = NullPointerException.class)
    public void testIsDiscoveredNullUser() 
    {
        // When.
        pluginFeatures.isDiscovered(null, "feature");
    }
    
    @Test(expected = NullPointerException.class)
    public void testIsDiscoveredNullFeature() 
    {
        // When.
        pluginFeatures.isDiscovered(user, null);
    }
    
    @Test
    public void testMarkDiscovered() throws Exception
    {
        // When.
        pluginFeatures.markDiscovered(user, "feature");
        
        // Result.
        Date currentDate = new Date();
        
        // The service takes its own timestamp, so the date is matched with a one-minute tolerance
        // around a time read just after the call rather than by equality.
        verify(discoveredFeatureManager).create(
                eq("test.plugin"),
                eq("feature"),
                eq("user.key"),
                argThat(within(1, TimeUnit.MINUTES, currentDate)));
    }
    
    /**
     * find returns an existing record, so markDiscovered must not create a second one for the same
     * plugin, feature and user.
     */
    @Test
    public void testMarkDiscoveredWhenAlreadyDiscovered() throws Exception
    {
        // Given.
        when(discoveredFeatureManager.find("test.plugin", "feature", "user.key")).thenReturn(discoveredFeature);
        
        // When.
        pluginFeatures.markDiscovered(user, "feature");
        
        // Result.
        verify(discoveredFeatureManager, never()).create(anyString(), anyString(), anyString(), any(Date.class));
    }
    
    /**
     * Undiscovering deletes by the same plugin key, feature name and user key triple that find and
     * create use.
     */
    @Test
    public void testMarkUndiscovered() throws Exception
    {
        // When.
        pluginFeatures.markUndiscovered(user, "feature");
        
        // Result.
        verify(discoveredFeatureManager).delete("test.plugin", "feature", "user.key");
    }
}
