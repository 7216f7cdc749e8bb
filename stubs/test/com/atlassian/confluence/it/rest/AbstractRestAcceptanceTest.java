// Stand-in for Confluence's REST acceptance-test base: baseUrl is the system property baseurl, or
// else a stand-in host's, started once on a free port of localhost.
package com.atlassian.confluence.it.rest;

import java.io.IOException;

import junit.framework.TestCase;
import standin.StandInHost;

public abstract class AbstractRestAcceptanceTest extends TestCase
{
    private static StandInHost host;

    protected String baseUrl;

    @Override
    protected void setUp() throws Exception
    {
        baseUrl = System.getProperty("baseurl");
        if (baseUrl == null)
        {
            baseUrl = "http://localhost:" + getHost().getPort();
        }
    }

    protected static synchronized StandInHost getHost() throws IOException
    {
        if (host == null)
        {
            host = new StandInHost(0);
        }
        return host;
    }
}
