/*
 * Stores one setting per feature, holding its installation date as a decimal string of epoch
 * milliseconds under a key built by settingsKey. getFeatures looks keys up one at a time through
 * getInstallationDate and keeps only those with a date. getModules converts module keys first and
 * then does the same. save overwrites any earlier date, and delete drops the setting.
 */
package com.atlassian.confluence.plugins.featurediscovery.manager;

import com.atlassian.confluence.plugins.featurediscovery.FeatureCompleteKey;
import com.atlassian.confluence.plugins.featurediscovery.FeatureMetadata;
import com.atlassian.plugin.ModuleCompleteKey;
import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Keeps each feature's installation date, in milliseconds, in the global plugin settings.
 */
public class DefaultFeatureMetadataManager implements FeatureMetadataManager
{
    private static final String KEY_PREFIX = "com.atlassian.confluence.plugins.featurediscovery.installation-date:";

    private final PluginSettingsFactory pluginSettingsFactory;

    public DefaultFeatureMetadataManager(PluginSettingsFactory pluginSettingsFactory)
    {
        this.pluginSettingsFactory = pluginSettingsFactory;
    }

    @Override
    public Date getInstallationDate(FeatureCompleteKey featureCompleteKey)
    {
        // The cast holds for values written by save, which stores a String.
        String millis = (String) settings().get(settingsKey(featureCompleteKey));
        return millis == null ? null : new Date(Long.parseLong(millis));
    }

    @Override
    public List<FeatureMetadata> getModules(List<ModuleCompleteKey> moduleCompleteKeys)
    {
        // Module ("p", "m") becomes feature ("p", "m"), the same key that register saves under.
        return getFeatures(moduleCompleteKeys.stream().map(FeatureCompleteKey::new).collect(Collectors.toList()));
    }

    @Override
    public List<FeatureMetadata> getFeatures(List<FeatureCompleteKey> featureCompleteKeys)
    {
        // Input order is kept and a key with no stored date is dropped: with ("plugin", "module")
        // saved and ("plugin", "other") not, the result is one entry.
        return featureCompleteKeys.stream()
                .map(featureCompleteKey -> new FeatureMetadata(featureCompleteKey, getInstallationDate(featureCompleteKey)))
                .filter(metadata -> metadata.getInstallationDate() != null)
                .collect(Collectors.toList());
    }

    @Override
    public void save(FeatureCompleteKey featureCompleteKey, Date installationDate)
    {
        settings().put(settingsKey(featureCompleteKey), String.valueOf(installationDate.getTime()));
    }

    @Override
    public void delete(FeatureCompleteKey featureCompleteKey)
    {
        settings().remove(settingsKey(featureCompleteKey));
    }

    private PluginSettings settings()
    {
        return pluginSettingsFactory.createGlobalSettings();
    }

    private static String settingsKey(FeatureCompleteKey featureCompleteKey)
    {
        // For example, ("plugin", "module") gives the prefix followed by "plugin:module".
        return KEY_PREFIX + featureCompleteKey.getContext() + ":" + featureCompleteKey.getKey();
    }
}
