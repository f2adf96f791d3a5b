/*
 * Registers the SCM module that builds a PlasticRepository from each stored configuration. The
 * static PlasticContext is created only by the first module constructed. Every instance and every
 * caller of getPlasticContext therefore shares one settings factory and one set of changeset
 * caches, and the factory accessors read and replace that shared factory.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.SCMRepository;
import com.atlassian.fisheye.plugin.configuration.ModuleConfigurationStore;
import com.atlassian.fisheye.plugins.scm.utils.ConfigurableSCMModule;
import com.atlassian.sal.api.pluginsettings.PluginSettingsFactory;

public class PlasticModule extends ConfigurableSCMModule<PlasticConfiguration> {

    public PlasticModule(ModuleConfigurationStore store, PluginSettingsFactory factory) {
        super(store);
        if (plasticContext == null) {
            plasticContext = new PlasticContext(factory);
        }
    }

    public static PlasticContext getPlasticContext() {
        return plasticContext;
    }

    public PluginSettingsFactory getSettingsFactory() {
        return plasticContext.getSettingsFactory();
    }

    public void setSettingsFactory(PluginSettingsFactory factory) {
        plasticContext.setSettingsFactory(factory);
    }

    public String getName() {
        return "Plastic SCM";
    }

    @Override
    protected SCMRepository createRepository(final PlasticConfiguration config) {
        return new PlasticRepository(config);
    }

    private static PlasticContext plasticContext = null;
}
