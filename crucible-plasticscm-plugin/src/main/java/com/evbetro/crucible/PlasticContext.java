/*
 * Holds the settings factory and the per-repository changeset caches shared by the plugin, and
 * works out which cm executable to run. The constructor passes itself to
 * EnvironmentManager.initialize, so the path lookup is reached through the IProviderInfo
 * interface. getCmExePath reads the global setting on every call. When the value differs from the
 * last one seen, it ends the running shell so the next command starts one with the new path.
 */
package com.evbetro.crucible;

import com.atlassian.sal.api.pluginsettings.PluginSettings;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.EnvironmentManager;
import com.evbetro.plastic.core.IProviderInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.HashMap;
import java.util.Map;

public class PlasticContext implements IProviderInfo {

    public PlasticContext(PluginSettingsFactory settingsFactory) {
        this.settingsFactory = settingsFactory;
        EnvironmentManager.initialize(this);
    }

    public PluginSettingsFactory getSettingsFactory() {
        return this.settingsFactory;
    }

    public void setSettingsFactory(PluginSettingsFactory factory) {
        this.settingsFactory = factory;
    }

    /**
     * Falls back to the built-in default when no factory is set or the setting is absent;
     * last_cmExePath is not updated in that case.
     */
    public String getCmExePath() throws PlasticException {
        if (null != this.settingsFactory) {
            PluginSettings settings = settingsFactory.createGlobalSettings();
            String cmPath = (String)settings.get(Constants.PLASTIC_CM_EXE_PATH_KEY);
            if (cmPath != null) {
                if ((!cmPath.equals(last_cmExePath))) {
                    last_cmExePath = cmPath;
                    PlasticShell.endShell();
                }
                return (cmPath);
            }
        }

        return (Constants.PLASTIC_DEFAULT_CM_EXE_PATH);
    }

    private PluginSettingsFactory settingsFactory = null;
    private String last_cmExePath = null;

    /**
     * One cache per repository, since changeset ids repeat from one repository to another.
     */
    public synchronized ChangesetCache getChangesetCache(RepositoryInfo repInfo) {
        // A null repository maps to the empty-string key, so all such callers share one cache.
        String repSpec = (repInfo == null) ? "" : repInfo.getCmReadableRepositorySpec();
        ChangesetCache cache = mChangesetCaches.get(repSpec);
        if (cache == null) {
            cache = new ChangesetCache();
            mChangesetCaches.put(repSpec, cache);
        }
        return cache;
    }

    private Map<String, ChangesetCache> mChangesetCaches = new HashMap<String, ChangesetCache>();

}
