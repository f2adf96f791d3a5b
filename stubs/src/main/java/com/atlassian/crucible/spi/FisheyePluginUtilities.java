/*
 * A name is in use when any given module's saved configuration has it; the request is ignored.
 */
package com.atlassian.crucible.spi;

import com.atlassian.fisheye.plugins.scm.utils.Configurable;
import com.atlassian.fisheye.plugins.scm.utils.SimpleConfiguration;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the FishEye host: answers from the repositories the host knows, that is the saved
 * configurations of its SCM modules.
 */
public class FisheyePluginUtilities
{
    private final Configurable<? extends List<? extends SimpleConfiguration>>[] modules;

    @SafeVarargs
    public FisheyePluginUtilities(Configurable<? extends List<? extends SimpleConfiguration>>... modules)
    {
        this.modules = modules;
    }

    public boolean isRepoNameInUse(String name, HttpServletRequest request)
    {
        for (Configurable<? extends List<? extends SimpleConfiguration>> module : modules)
        {
            for (SimpleConfiguration config : module.getConfiguration())
            {
                if (config.getName().equals(name))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public String getStaticDir()
    {
        return "/static";
    }
}
