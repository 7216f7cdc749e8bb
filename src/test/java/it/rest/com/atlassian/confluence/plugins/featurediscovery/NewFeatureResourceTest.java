package it.rest.com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.confluence.it.RestHelper;
import com.atlassian.confluence.it.User;
import com.atlassian.confluence.it.rest.AbstractRestAcceptanceTest;
import com.atlassian.confluence.plugins.featurediscovery.rest.entity.FeatureItem;
import com.atlassian.plugin.ModuleCompleteKey;
import com.google.gson.Gson;

public class NewFeatureResourceTest extends AbstractRestAcceptanceTest
{
    public void testRegisteredFeatureAndDatesSinceConfluenceInstallationAreNew() throws Exception
    {
        // Registered through the service that the host hands out, and found by its stored date.
        getHost().getFeatureDiscoveryService().register(new ModuleCompleteKey("new-plugin", "new-module"));
        assertTrue(isNew("new-plugin/new-module"));

        assertTrue(isNew("foo-context/bar-item?installationDate=" + System.currentTimeMillis()));
        // An hour ago lies within the week, but before the stand-in Confluence was installed.
        assertFalse(isNew("foo-context/bar-item?installationDate=" + (System.currentTimeMillis() - 3600000)));
    }

    private boolean isNew(String path)
    {
        String url = baseUrl + "/rest/feature-discovery/latest/" + path;
        return new Gson().fromJson(RestHelper.getJsonResponseString(RestHelper.newResource(url, User.ANONYMOUS)), FeatureItem.class).isNew();
    }
}
