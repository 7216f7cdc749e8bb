// Stand-in for Confluence's URL builder: a URL with URL-encoded query parameters added.
package com.atlassian.confluence.web;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlBuilder
{
    private final StringBuilder url;

    public UrlBuilder(String url)
    {
        this.url = new StringBuilder(url);
    }

    public void add(String name, Object value)
    {
        url.append(url.indexOf("?") < 0 ? '?' : '&')
                .append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                .append('=')
                .append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
    }

    @Override
    public String toString()
    {
        return url.toString();
    }
}
