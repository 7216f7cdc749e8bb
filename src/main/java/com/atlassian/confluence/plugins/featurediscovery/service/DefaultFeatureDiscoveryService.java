/*
 * Decides newness for modules and features from installation dates kept by FeatureMetadataManager,
 * and hands out per-plugin discovery services over DiscoveredFeatureManager. Every isNew form
 * resolves its key to a stored date and ends in the private isNew(Date, TimePeriod), using
 * DEFAULT_PERIOD when no period is passed. getNew and getNewFeatures fetch metadata for the whole
 * list at once, then keepNew filters the requested keys. register stamps the current time as the
 * installation date, which starts a feature's newness window, and unregister removes it.
 */
package com.atlassian.confluence.plugins.featurediscovery.service;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.FeatureMetadata;
import com.atlassian.confluence.plugins.featurediscovery.manager.DiscoveredFeatureManager;
import com.atlassian.confluence.plugins.featurediscovery.manager.FeatureMetadataManager;
import com.atlassian.confluence.plugins.featurediscovery.model.DiscoveredFeature;
import com.atlassian.confluence.status.service.SystemInformationService;
import com.atlassian.confluence.user.ConfluenceUser;
import com.atlassian.confluence.util.TimePeriod;
import com.atlassian.plugin.ModuleCompleteKey;
import com.atlassian.plugin.Plugin;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DefaultFeatureDiscoveryService implements FeatureDiscoveryService
{
    /**
     * Seven days, which is 604,800,000 milliseconds once isNew converts it.
     */
    private static final TimePeriod DEFAULT_PERIOD = new TimePeriod(7, TimeUnit.DAYS);

    private final DiscoveredFeatureManager discoveredFeatureManager;
    private final FeatureMetadataManager featureMetadataManager;
    /**
     * Read only for Confluence's own installation date, once on each newness check.
     */
    private final SystemInformationService systemInformationService;

    public DefaultFeatureDiscoveryService(DiscoveredFeatureManager discoveredFeatureManager,
            FeatureMetadataManager featureMetadataManager, SystemInformationService systemInformationService)
    {
        this.discoveredFeatureManager = discoveredFeatureManager;
        this.featureMetadataManager = featureMetadataManager;
        this.systemInformationService = systemInformationService;
    }

    @Override
    public boolean isNew(ModuleCompleteKey moduleCompleteKey)
    {
        return isNew(moduleCompleteKey, DEFAULT_PERIOD);
    }

    @Override
    public boolean isNew(ModuleCompleteKey moduleCompleteKey, TimePeriod period)
    {
        // A module never registered has no date, so it is not new.
        return isNew(getFeatureInstallationDate(moduleCompleteKey), period);
    }

    @Override
    public boolean isNew(String context, String key)
    {
        return isNew(context, key, DEFAULT_PERIOD);
    }

    @Override
    public boolean isNew(String context, String key, TimePeriod period)
    {
        return isNew(getFeatureInstallationDate(context, key), period);
    }

    @Override
    public boolean isNew(Date installationDate)
    {
        return isNew(installationDate, DEFAULT_PERIOD);
    }

    @Override
    public List<ModuleCompleteKey> getNew(List<ModuleCompleteKey> moduleCompleteKeys, TimePeriod period)
    {
        // Module keys are mapped to feature keys so they can be matched against the keys in the
        // metadata.
        return keepNew(moduleCompleteKeys, FeatureCompleteKey::new, featureMetadataManager.getModules(moduleCompleteKeys), period);
    }

    @Override
    public List<FeatureCompleteKey> getNewFeatures(List<FeatureCompleteKey> featureCompleteKeys, TimePeriod period)
    {
        return keepNew(featureCompleteKeys, Function.identity(), featureMetadataManager.getFeatures(featureCompleteKeys), period);
    }

    @Override
    public void register(ModuleCompleteKey moduleCompleteKey)
    {
        // Registering again overwrites the date with now and restarts the window.
        featureMetadataManager.save(new FeatureCompleteKey(moduleCompleteKey), new Date());
    }

    @Override
    public void unregister(ModuleCompleteKey moduleCompleteKey)
    {
        // Without a stored date, the feature is never new afterwards.
        featureMetadataManager.delete(new FeatureCompleteKey(moduleCompleteKey));
    }

    @Override
    public Date getFeatureInstallationDate(FeatureCompleteKey featureCompleteKey)
    {
        return featureMetadataManager.getInstallationDate(featureCompleteKey);
    }

    @Override
    public Date getFeatureInstallationDate(String context, String key)
    {
        return getFeatureInstallationDate(new FeatureCompleteKey(context, key));
    }

    @Override
    public Date getFeatureInstallationDate(ModuleCompleteKey moduleCompleteKey)
    {
        return getFeatureInstallationDate(new FeatureCompleteKey(moduleCompleteKey));
    }

    @Override
    public PluginFeaturesService forPlugin(Plugin plugin)
    {
        // A null plugin is rejected here rather than at a later getKey call. Each call returns a
        // new object that shares this manager.
        return new DefaultPluginFeaturesService(discoveredFeatureManager, Objects.requireNonNull(plugin));
    }

    @Override
    public List<DiscoveredFeature> getFeaturesDiscoveredByUser(ConfluenceUser user)
    {
        return discoveredFeatureManager.listForUser(user.getKey().getStringValue());
    }

    private <K> List<K> keepNew(List<K> keys, Function<K, FeatureCompleteKey> toFeatureKey,
            List<FeatureMetadata> metadata, TimePeriod period)
    {
        // Only metadata with a stored date arrives here, since the metadata manager drops the
        // rest.
        Set<FeatureCompleteKey> newFeatures = metadata.stream()
                .filter(featureMetadata -> isNew(featureMetadata.getInstallationDate(), period))
                .map(FeatureMetadata::getFeatureCompleteKey)
                .collect(Collectors.toSet());
        // Keeps the order and duplicates of the requested keys: keys [A, B, A] with only A new
        // give [A, A].
        return keys.stream().filter(key -> newFeatures.contains(toFeatureKey.apply(key))).collect(Collectors.toList());
    }

    // The one newness rule, for every isNew and getNew form.
    private boolean isNew(Date installationDate, TimePeriod period)
    {
        // At now = 10,000,000,000 ms with seven days, a date must exceed 9,395,200,000 ms and also
        // lie strictly after Confluence's installation. A date exactly on either bound, or null,
        // is not new, while a future date passes the first test.
        return installationDate != null
                && installationDate.getTime() > System.currentTimeMillis() - period.convertTo(TimeUnit.MILLISECONDS)
                && installationDate.after(systemInformationService.getConfluenceInfo().getInstallationDate());
    }
}
