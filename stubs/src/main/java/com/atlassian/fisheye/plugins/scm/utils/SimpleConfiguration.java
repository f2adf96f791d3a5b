package com.atlassian.fisheye.plugins.scm.utils;

import java.io.Serializable;

/**
 * Stand-in for the FishEye host: a named configuration bean, kept by ConfigurableSCMModule.
 */
public class SimpleConfiguration implements Serializable
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
