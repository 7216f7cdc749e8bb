/*
 * Unit tests for DefaultFeatureDiscoveryService, built in setUp from mocked discovered-feature,
 * metadata and system information services. The metadata manager mock supplies installation dates,
 * and the tests check how the service compares them with the current time, either with its default
 * threshold or with an explicit TimePeriod. The list tests check that getNew and getNewFeatures
 * filter the manager's metadata by date. Further tests check that register and unregister delegate
 * save and delete, that forPlugin and getFeaturesDiscoveredByUser reject null, and that every
 * getFeatureInstallationDate overload looks up the same FeatureCompleteKey.
 */
package ut.com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.FeatureMetadata;
import com.atlassian.confluence.plugins.featurediscovery.manager.DiscoveredFeatureManager;
import com.atlassian.confluence.plugins.featurediscovery.manager.FeatureMetadataManager;
import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;
import com.atlassian.confluence.plugins.featurediscovery.service.DefaultFeatureDiscoveryService;
import com.atlassian.confluence.plugins.featurediscovery.service.PluginFeaturesService;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.status.service.systeminfo.ConfluenceInfo;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.TimePeriod;
import com.atlassian.plugin.ModuleCompleteKey;
import com.atlassian.plugin.Plugin;
import com.atlassian.sal.api.user.UserKey;
import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;

import static junit.framework.Assert.assertEquals;
import static junit.framework.Assert.assertFalse;
import static junit.framework.Assert.assertNotNull;
import static junit.framework.Assert.assertSame;
import static junit.framework.Assert.assertTrue;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyListOf;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

@RunWith (MockitoJUnitRunner.class)
public class DefaultFeatureDiscoveryServiceTest
{
    private static final ModuleCompleteKey MODULE_COMPLETE_KEY = new ModuleCompleteKey("mypluginkey", "mymodulekey");
    private static final ModuleCompleteKey MODULE_COMPLETE_KEY_2 = new ModuleCompleteKey("mypluginkey2", "mymodulekey2");
    private static final String ITEM_CONTEXT = "featureContext";
    private static final String ITEM_KEY = "featureKey";
    private static final FeatureCompleteKey FEATURE_COMPLETE_KEY = new FeatureCompleteKey(ITEM_CONTEXT, ITEM_KEY);
    // A second, distinct key (featureContext2, featureKey2) so that the list tests can hold one
    // new and one old entry.
    private static final FeatureCompleteKey FEATURE_COMPLETE_KEY_2 = new FeatureCompleteKey(ITEM_CONTEXT+"2", ITEM_KEY+"2");

    @Mock
    private FeatureMetadataManager featureMetadataManager;

    @Mock
    private SystemInformationService sysInfoService;

    @Mock
    private ConfluenceInfo confluenceInfo;
    
    @Mock
    private DiscoveredFeatureManager discoveredFeatureManager;
    
    @Mock
    private ConfluenceUser user;

    private DefaultFeatureDiscoveryService featureDiscoveryService;

    private Date systemInstallationDate;

    private Date now;

    @Before
    public void setUp()
    {
        // Default installation date for system installed plugins.
        Calendar cal = Calendar.getInstance();
        // The system installation date is set one year before the test runs, far outside any
        // period used below, and stands for plugins installed together with the system.
        cal.add(Calendar.YEAR, -1);
        systemInstallationDate = cal.getTime();

        // Install date for newly installed plugins.
        cal = Calendar.getInstance();
        now = cal.getTime();

        // Default setup.
        when(sysInfoService.getConfluenceInfo()).thenReturn(confluenceInfo);
        // The service reaches the system installation date through
        // getConfluenceInfo().getInstallationDate(), so both calls in that chain are stubbed.
        when(confluenceInfo.getInstallationDate()).thenReturn(systemInstallationDate);

        // Useful component under test.
        featureDiscoveryService = new DefaultFeatureDiscoveryService(discoveredFeatureManager, featureMetadataManager, sysInfoService);
    }

    // Test the plugin module is new when using the default threshold.
    @Test
    public void testPluginModuleIsNew()
    {
        // any() is used because the service looks the module up under a FeatureCompleteKey it
        // builds from the ModuleCompleteKey, not under the module key itself.
        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(new Date());

        assertTrue(featureDiscoveryService.isNew(MODULE_COMPLETE_KEY));
    }

    // Test the feature is new when using the default threshold.
    @Test
    public void testFeatureIsNew()
    {
        // Only the exact key is stubbed here, so the context and key strings must be combined into
        // a FeatureCompleteKey equal to FEATURE_COMPLETE_KEY; any other key gets the mock's
        // default null date.
        when(featureMetadataManager.getInstallationDate(FEATURE_COMPLETE_KEY)).thenReturn(new Date());

        assertTrue(featureDiscoveryService.isNew(ITEM_CONTEXT, ITEM_KEY));
    }

    // Test the plugin module is not new when using the default threshold.
    @Test
    public void testPluginModuleIsOld()
    {
        Calendar cal = Calendar.getInstance();
        // Ten days back: together with the current-time cases above, these tests place the default
        // threshold somewhere between zero and ten days.
        cal.add(Calendar.DAY_OF_MONTH, -10);

        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(cal.getTime());

        assertFalse(featureDiscoveryService.isNew(MODULE_COMPLETE_KEY));
    }

    // Test the feature is not new when using the default threshold.
    @Test
    public void testFeatureIsOld()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -10);

        when(featureMetadataManager.getInstallationDate(FEATURE_COMPLETE_KEY)).thenReturn(cal.getTime());

        assertFalse(featureDiscoveryService.isNew(ITEM_CONTEXT, ITEM_KEY));
    }

    // Test the plugin module is not new when the installation date lies before the checking period.
    @Test
    public void testPluginModuleIsOlderThanOneDay()
    {
        Calendar cal = Calendar.getInstance();
        // 25 hours is one hour past the one-day period, while the newer-than-one-day tests use 23
        // hours, one hour inside it, so the pair brackets the boundary from both sides.
        cal.add(Calendar.HOUR, -25);

        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(cal.getTime());

        assertFalse(featureDiscoveryService.isNew(MODULE_COMPLETE_KEY, new TimePeriod(1, TimeUnit.DAYS)));
    }

    // Test the feature is not new when the installation date lies before the checking period.
    @Test
    public void testFeatureIsOlderThanOneDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -25);

        when(featureMetadataManager.getInstallationDate(FEATURE_COMPLETE_KEY)).thenReturn(cal.getTime());

        assertFalse(featureDiscoveryService.isNew(ITEM_CONTEXT, ITEM_KEY, new TimePeriod(1, TimeUnit.DAYS)));
    }

    // Test the plugin module is new when the installation date lies within the checking period.
    @Test
    public void testPluginModuleIsNewerThanOneDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -23);

        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(cal.getTime());

        assertTrue(featureDiscoveryService.isNew(MODULE_COMPLETE_KEY, new TimePeriod(1, TimeUnit.DAYS)));
    }

    // Test the feature is new when the installation date lies within the checking period.
    @Test
    public void testFeatureIsNewerThanOneDay()
    {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.HOUR, -23);

        when(featureMetadataManager.getInstallationDate(FEATURE_COMPLETE_KEY)).thenReturn(cal.getTime());

        assertTrue(featureDiscoveryService.isNew(ITEM_CONTEXT, ITEM_KEY, new TimePeriod(1, TimeUnit.DAYS)));
    }

    // Default installation date for system plugins is not new.
    @Test
    public void testPluginInstalledWithSystemIsNotNew()
    {
        // The year-old system date is returned as the module's own installation date; note that it
        // also lies well outside the one-day period.
        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(systemInstallationDate);

        assertFalse(featureDiscoveryService.isNew(MODULE_COMPLETE_KEY, new TimePeriod(1, TimeUnit.DAYS)));
    }

    // Test getNew only returns new ModuleCompleteKeys.
    @Test
    public void testGetNewReturnsNewModules()
    {
        // Given.
        List<ModuleCompleteKey> moduleCompleteKeys = Lists.newArrayList(MODULE_COMPLETE_KEY, MODULE_COMPLETE_KEY_2);

        // Mock manager for list of modules.
        List<FeatureMetadata> moduleMetadatas = Lists.newArrayList(
                new FeatureMetadata(MODULE_COMPLETE_KEY, now),
                new FeatureMetadata(MODULE_COMPLETE_KEY_2, systemInstallationDate));
        // The manager returns metadata for both keys, so the service has to filter by installation
        // date rather than by which keys it was asked about.
        when(featureMetadataManager.getModules(anyListOf(ModuleCompleteKey.class))).thenReturn(moduleMetadatas);

        // When.
        List<ModuleCompleteKey> newModuleCompleteKeys = featureDiscoveryService.getNew(moduleCompleteKeys, new TimePeriod(1, TimeUnit.DAYS));

        // Result.
        assertEquals(1, newModuleCompleteKeys.size()); // Only 1 new module
        // With a one-day period, MODULE_COMPLETE_KEY (installed now) is kept and
        // MODULE_COMPLETE_KEY_2 (a year old) is dropped, so the single result sits at index 0.
        assertEquals(MODULE_COMPLETE_KEY, newModuleCompleteKeys.get(0)); // It's MODULE_COMPLETE_KEY
    }

    @Test
    public void testGetNewFeaturesReturnsNewFeatures()
    {
        // Given.
        List<FeatureCompleteKey> featureCompleteKeys = Lists.newArrayList(FEATURE_COMPLETE_KEY, FEATURE_COMPLETE_KEY_2);

        // Mock manager for list of features.
        List<FeatureMetadata> featureMetadatas = Lists.newArrayList(
                new FeatureMetadata(FEATURE_COMPLETE_KEY, now),
                new FeatureMetadata(FEATURE_COMPLETE_KEY_2, systemInstallationDate));
        // The same date filtering as for modules, but through getFeatures and FeatureCompleteKey
        // values: FEATURE_COMPLETE_KEY is kept and FEATURE_COMPLETE_KEY_2 is dropped.
        when(featureMetadataManager.getFeatures(anyListOf(FeatureCompleteKey.class))).thenReturn(featureMetadatas);

        // When.
        List<FeatureCompleteKey> newFeatureCompleteKeys = featureDiscoveryService.getNewFeatures(featureCompleteKeys, new TimePeriod(1, TimeUnit.DAYS));

        // Result.
        assertEquals(1, newFeatureCompleteKeys.size()); // Only 1 new feature
        assertEquals(FEATURE_COMPLETE_KEY, newFeatureCompleteKeys.get(0)); // It's FEATURE_COMPLETE_KEY
    }



    // Test plugin module registration saves on the manager.
    @Test
    public void testRegisterPluginModule()
    {
        // When.
        featureDiscoveryService.register(MODULE_COMPLETE_KEY);

        // Result.
        verify(featureMetadataManager).save(any(FeatureCompleteKey.class), any(Date.class));
    }

    // Test plugin module unregistration deletes on the manager.
    @Test
    public void testUnregisterPluginModule()
    {
        // When.
        featureDiscoveryService.unregister(MODULE_COMPLETE_KEY);

        // Result.
        verify(featureMetadataManager).delete(any(FeatureCompleteKey.class));
    }
    
    // Test that plugin feature services are available from FeatureDiscoveryService
    @Test
    public void testGetPluginFeatures()
    {
        // Given.
        Plugin mockPlugin = mock(Plugin.class);
        
        // When.
        PluginFeaturesService pluginFeatures = featureDiscoveryService.forPlugin(mockPlugin);
        
        // Result.
        assertNotNull(pluginFeatures);
    }
    
    // Test that a null plugin produces the expected exception in FeatureDiscoveryService
    @Test(expected = NullPointerException.class)
    public void testGetNullPluginFeatures()
    {
        // When.
        featureDiscoveryService.forPlugin(null);
    }
    
    // Test lists features discovered in FeatureDiscoveryService by user
    @Test
    public void testGetUserDiscoveredFeatures() throws Exception
    {
        // Given.
        when(user.getKey()).thenReturn(new UserKey("user.key"));
        // An empty list is enough, because assertSame below checks that the service hands back the
        // manager's list instance itself, not an equal copy.
        List<DiscoveredFeature> features = Lists.newArrayList();
        // The service is expected to pass the string form of the user's key, user.key, to
        // listForUser.
        when(discoveredFeatureManager.listForUser("user.key")).thenReturn(features);
        
        // Result.
        assertSame(features, featureDiscoveryService.getFeaturesDiscoveredByUser(user));

    }
    
    // Test the service rejects a null user
    @Test(expected = NullPointerException.class)
    public void testGetNullUserDiscoveredFeatures() throws Exception
    {
        // When.
        featureDiscoveryService.getFeaturesDiscoveredByUser(null);
    }

    @Test
    public void testGetFeatureInstallationDateWithFeatureCompleteKey() throws Exception
    {
        // The stub accepts any key, so the verify below is what checks that the service passes the
        // given key on unchanged.
        FeatureCompleteKey featureCompleteKey = new FeatureCompleteKey("foo", "bar");
        Date expectedDate = new Date();
        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(expectedDate);

        Date result = featureDiscoveryService.getFeatureInstallationDate(featureCompleteKey);

        verify(featureMetadataManager).getInstallationDate(featureCompleteKey);
        assertThat(result, is(expectedDate));
    }

    @Test
    public void testGetFeatureInstallationDateWithContextAndKey() throws Exception
    {
        FeatureCompleteKey featureCompleteKey = new FeatureCompleteKey("foo", "bar");
        Date expectedDate = new Date();

        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(expectedDate);

        // Passing foo and bar separately must yield a FeatureCompleteKey equal to the one built
        // directly, which the verify call checks by equality.
        Date result = featureDiscoveryService.getFeatureInstallationDate(featureCompleteKey.getContext(), featureCompleteKey.getKey());

        verify(featureMetadataManager).getInstallationDate(featureCompleteKey);

        assertThat(result, is(expectedDate));
    }

    @Test
    public void testGetFeatureInstallationDateWithModuleCompleteKey() throws Exception
    {
        FeatureCompleteKey featureCompleteKey = new FeatureCompleteKey("foo", "bar");
        Date expectedDate = new Date();
        when(featureMetadataManager.getInstallationDate(any(FeatureCompleteKey.class))).thenReturn(expectedDate);

        // A ModuleCompleteKey of foo and bar must map to FeatureCompleteKey(foo, bar), with the
        // plugin key becoming the context and the module key becoming the key.
        Date result = featureDiscoveryService.getFeatureInstallationDate(
                new ModuleCompleteKey(featureCompleteKey.getContext(), featureCompleteKey.getKey()));

        verify(featureMetadataManager).getInstallationDate(featureCompleteKey);
        assertThat(result, is(expectedDate));
    }
}
