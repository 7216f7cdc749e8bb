/*
 * Answers GET {context}/{key} with FeatureItem JSON saying whether the feature is new under the
 * service's default period, including for anonymous callers. The newness decision itself is left
 * to FeatureDiscoveryService.isNew(Date).
 */
package com.atlassian.confluence.plugins.featurediscovery.rest;

import com.atlassian.confluence.plugins.featurediscovery.rest.entity.FeatureItem;
import com.atlassian.confluence.plugins.featurediscovery.service.FeatureDiscoveryService;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;

import java.util.Date;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

/**
 * Tells the front end whether a feature is new.
 */
@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@AnonymousAllowed
public class FeatureDiscoveryResource
{
    private final FeatureDiscoveryService featureDiscoveryService;

    public FeatureDiscoveryResource(FeatureDiscoveryService featureDiscoveryService)
    {
        this.featureDiscoveryService = featureDiscoveryService;
    }

    // installationDate in milliseconds; when left out, the feature's recorded one is used.
    @GET
    @Path("{context}/{key}")
    public FeatureItem getFeature(@PathParam("context") String context, @PathParam("key") String key,
            @QueryParam("installationDate") Long installationDate)
    {
        // A given installationDate wins over the recorded one. With neither, date is null and
        // isNew returns false.
        Date date = installationDate == null
                ? featureDiscoveryService.getFeatureInstallationDate(context, key)
                : new Date(installationDate);
        // With Confluence installed an hour ago, installationDate set to now gives true, and one
        // set two hours ago gives false.
        return new FeatureItem(featureDiscoveryService.isNew(date));
    }
}
