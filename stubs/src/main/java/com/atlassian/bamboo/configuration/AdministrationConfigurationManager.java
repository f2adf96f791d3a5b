package com.atlassian.bamboo.configuration;

/**
 * Stand-in for the Bamboo host: gives the administration settings.
 */
public class AdministrationConfigurationManager
{
    private final AdministrationConfiguration configuration;

    public AdministrationConfigurationManager(AdministrationConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public AdministrationConfiguration getAdministrationConfiguration()
    {
        return configuration;
    }
}
