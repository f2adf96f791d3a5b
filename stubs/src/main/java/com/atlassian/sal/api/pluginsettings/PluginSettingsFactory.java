package com.atlassian.sal.api.pluginsettings;

import java.io.File;

/**
 * Stand-in for the host's plug-in settings: the global settings live in one file of the host's
 * data folder.
 */
public class PluginSettingsFactory
{
    private final File folder;

    public PluginSettingsFactory(File folder)
    {
        this.folder = folder;
    }

    public PluginSettings createGlobalSettings()
    {
        return new PluginSettings(new File(folder, "global-settings.properties"));
    }
}
