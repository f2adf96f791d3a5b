package com.atlassian.fisheye.plugins.scm.utils;

import com.atlassian.crucible.scm.SCMRepository;
import com.atlassian.fisheye.plugin.configuration.ModuleConfigurationStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FishEye host: an SCM module whose list of configurations is kept in its
 * store, with one repository per saved configuration.
 */
public abstract class ConfigurableSCMModule<T extends SimpleConfiguration>
    implements Configurable<List<T>>
{
    private final ModuleConfigurationStore store;

    protected ConfigurableSCMModule(ModuleConfigurationStore store)
    {
        this.store = store;
    }

    protected abstract SCMRepository createRepository(T config);

    @SuppressWarnings("unchecked")
    public List<T> getConfiguration()
    {
        Object saved = store.load();
        return saved == null ? new ArrayList<T>() : (List<T>) saved;
    }

    public void setConfiguration(List<T> configuration)
    {
        store.save(new ArrayList<T>(configuration));
    }

    /**
     * What the host does with the module: one repository per saved configuration.
     */
    public List<SCMRepository> getRepositories()
    {
        List<SCMRepository> repositories = new ArrayList<SCMRepository>();
        for (T config : getConfiguration())
        {
            repositories.add(createRepository(config));
        }
        return repositories;
    }
}
