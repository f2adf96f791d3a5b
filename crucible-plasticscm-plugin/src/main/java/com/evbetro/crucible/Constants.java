/*
 * Holds shared settings: a common key prefix, the key for the Plastic command path, and defaults
 * of "cm" and port 8087.
 */
package com.evbetro.crucible;

public class Constants
{
    public static final String REPO_PREFIX = "com.evbetro.crucible.PlasticSCM.config.";

    public static final String PLASTIC_CM_EXE_PATH_KEY = REPO_PREFIX + "cmExePath";
    public static final String PLASTIC_DEFAULT_CM_EXE_PATH = "cm";
    public static final String DEFAULT_PLASTIC_PORT = "8087";
}
