// Stand-in for Confluence's acceptance-test REST helper, on the Jersey client.
package com.atlassian.confluence.it;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.filter.HTTPBasicAuthFilter;

import javax.ws.rs.core.MediaType;

public class RestHelper
{
    private static final Client CLIENT = Client.create();

    /**
     * A resource for the URL, called with basic authentication unless the user is anonymous.
     */
    public static WebResource newResource(String url, User user)
    {
        WebResource resource = CLIENT.resource(url);
        if (user.getUsername() != null)
        {
            resource.addFilter(new HTTPBasicAuthFilter(user.getUsername(), user.getPassword()));
        }
        return resource;
    }

    public static String getJsonResponseString(WebResource resource)
    {
        return resource.accept(MediaType.APPLICATION_JSON_TYPE).get(String.class);
    }
}
