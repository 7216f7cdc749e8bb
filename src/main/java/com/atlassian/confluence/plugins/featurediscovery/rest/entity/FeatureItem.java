package com.atlassian.confluence.plugins.featurediscovery.rest.entity;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The REST answer: whether a feature is new, under the JSON key "isNew".
 */
public class FeatureItem
{
    private boolean isNew;

    public FeatureItem(boolean isNew)
    {
        this.isNew = isNew;
    }

    @JsonProperty("isNew")
    public boolean isNew()
    {
        return isNew;
    }
}
