package com.atlassian.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's plug-in system: the enabled modules, by complete key
 * (plug-in key:module key).
 */
public class PluginAccessor
{
    private final Map<String, ModuleDescriptor<?>> modules = new HashMap<String, ModuleDescriptor<?>>();

    public void enable(String completeKey, ModuleDescriptor<?> descriptor)
    {
        modules.put(completeKey, descriptor);
    }

    public ModuleDescriptor<?> getEnabledPluginModule(String completeKey)
    {
        return modules.get(completeKey);
    }
}
