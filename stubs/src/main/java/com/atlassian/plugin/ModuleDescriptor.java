package com.atlassian.plugin;

/**
 * Stand-in for the host's plug-in system: a module of a plug-in, with its name and instance.
 */
public class ModuleDescriptor<T>
{
    private final String name;
    private final T module;

    public ModuleDescriptor(String name, T module)
    {
        this.name = name;
        this.module = module;
    }

    public T getModule()
    {
        return module;
    }

    public String getName()
    {
        return name;
    }
}
