package com.atlassian.fisheye.plugins.scm.utils;

/**
 * Stand-in for the FishEye host: a module whose configuration the admin screens read and store.
 */
public interface Configurable<X>
{
    X getConfiguration();

    void setConfiguration(X configuration);
}
