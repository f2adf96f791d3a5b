/*
 * Finds the Plastic command-line client path for the plugin. It reads the administration system
 * property under Constants.PLASTIC_CM_EXE and falls back to the bare name "cm" when none is set.
 * The configuration manager comes from a shared lazy component reference.
 */
package com.evbetro.plugins.bamboo40;

import com.atlassian.bamboo.configuration.AdministrationConfiguration;
import com.atlassian.bamboo.configuration.AdministrationConfigurationManager;
import com.atlassian.bamboo.spring.ComponentAccessor;
import com.evbetro.plastic.core.IProviderInfo;
import com.evbetro.plastic.core.PlasticException;
import com.google.common.base.Supplier;

class PlasticClient implements IProviderInfo
{
  public String getCmExePath() throws PlasticException
  {
    AdministrationConfigurationManager configurationManager =
        CONFIGURATION_ACCESSOR.get();

    AdministrationConfiguration configs =
        configurationManager.getAdministrationConfiguration();

    // Read again on every call, so admin changes apply without a restart.
    String plasticCmExe = configs.getSystemProperty(Constants.PLASTIC_CM_EXE);

    if (plasticCmExe != null)
      return plasticCmExe;

    return Constants.PLASTIC_DEFAULT_CM_EXE;
  }

  /**
   * Resolved by bean name on get, not when the class loads.
   */
  private static final Supplier<AdministrationConfigurationManager>
      CONFIGURATION_ACCESSOR =
      ComponentAccessor.newLazyComponentReference("administrationConfigurationManager");

}
