package com.atlassian.bamboo.configuration;

import java.util.Properties;

/**
 * Stand-in for the Bamboo host: the administration settings, with the system properties the host
 * keeps.
 */
public class AdministrationConfiguration
{
    private final Properties systemProperties = new Properties();

    public String getSystemProperty(String key)
    {
        return systemProperties.getProperty(key);
    }

    public void setSystemProperty(String key, String value)
    {
        systemProperties.setProperty(key, value);
    }
}
