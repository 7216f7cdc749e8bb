/*
 * Acceptance tests that fetch one feature item from the feature discovery REST endpoint, once
 * anonymously and once as the test user, and check that it is not reported as new.
 * getFeatureResource builds the request URL from the base URL, the endpoint prefix, a context and
 * a key, and binds it to the given user. getFeatureItemForResource then reads the JSON response
 * and parses it with Gson into a FeatureItem.
 */
package it.rest.com.atlassian.confluence.plugins.featurediscovery;

import com.atlassian.confluence.it.RestHelper;
import com.atlassian.confluence.it.User;
import com.atlassian.confluence.it.rest.AbstractRestAcceptanceTest;
import com.atlassian.confluence.plugins.featurediscovery.rest.entity.FeatureItem;
import com.atlassian.confluence.web.UrlBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.jersey.api.client.WebResource;

import java.lang.reflect.Type;

import org.junit.Before;

/**
 * Feature Discovery REST endpoint tests
 */
public class FeatureDiscoveryResourceTest extends AbstractRestAcceptanceTest
{
    //This is the prefix of the context path, add common base path if rest endpoint runs at different context.
    private static final String ITEM_DISCOVERY_REST_END_POINT = "/rest/feature-discovery/latest/";
    private final String CONTEXT_KEY = "foo-context";
    private final String ITEM_KEY = "bar-item";

    @Override
    @Before
    public void setUp() throws Exception
    {
        super.setUp();
    }

    //test the result for an anonymous user
    public void testAnonymousUserGetsUninstalledFeatureIsNotNew() throws Exception
    {
        //given
        WebResource resource = getFeatureResource(CONTEXT_KEY, ITEM_KEY, null, User.ANONYMOUS);
        // A null installation date means no installationDate query parameter is sent, so the
        // answer rests only on what the server holds for foo-context/bar-item.
        FeatureItem feature = getFeatureItemForResource(resource);

        assertFalse(feature.isNew());
    }

    public void testUserGetsUninstalledFeatureIsNotNew() throws Exception
    {
        //given
        WebResource resource = getFeatureResource(CONTEXT_KEY, ITEM_KEY, null, User.TEST);
        FeatureItem feature = getFeatureItemForResource(resource);

        assertFalse(feature.isNew());
    }

    private WebResource getFeatureResource(String context, String key, Long installationDate,User fetchAsUser)
    {
        // For the constants used in these tests, the path appended to baseUrl is
        // /rest/feature-discovery/latest/foo-context/bar-item.
        UrlBuilder url = new UrlBuilder(baseUrl + ITEM_DISCOVERY_REST_END_POINT + context + "/" + key);

        // The parameter is added only when a date is given; a null date leaves the URL without a
        // query string.
        if (installationDate != null) {
            url.add("installationDate", installationDate);
        }

        return RestHelper.newResource(url.toString(), fetchAsUser);
    }

    private FeatureItem getFeatureItemForResource(WebResource resource)
    {
        String json = RestHelper.getJsonResponseString(resource);
        // The anonymous TypeToken subclass yields the Type that Gson maps the JSON object onto.
        Type type = new TypeToken<FeatureItem>() {}.getType();

        return new Gson().fromJson(json, type);
    }
}
