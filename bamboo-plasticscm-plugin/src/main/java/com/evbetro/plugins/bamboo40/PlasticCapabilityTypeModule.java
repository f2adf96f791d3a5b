/*
 * Describes the Plastic SCM command-line client as a Bamboo agent capability type. Bamboo reads
 * these overrides to find and label the executable: the capability kind and error message keys,
 * the mandatory system key plus one extra ssh key, a single default Windows search folder, the
 * executable file name and a per-key description. All values come from the private constants at
 * the end of the class.
 */
package com.evbetro.plugins.bamboo40;

import com.atlassian.bamboo.v2.build.agent.capability.AbstractMultipleExecutableCapabilityTypeModule;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PlasticCapabilityTypeModule extends AbstractMultipleExecutableCapabilityTypeModule
{
  @Override
  public String getExecutableKindKey()
  {
    return EXECUTABLE_CAPABILITY_KIND;
  }

  @Override
  public String getCapabilityUndefinedKey()
  {
    return UNDEFINED_CAPABILITY;
  }

  @Override
  public String getCapabilityKindUndefinedKey()
  {
    return UNDEFINED_KIND_CAPABILITY;
  }

  @Override
  public String getMandatoryCapabilityKey()
  {
    return MANDATORY_CAPABILITY;
  }

  @NotNull
  @Override
  public List<String> getAdditionalCapabilityKeys()
  {
    // A new list on every call, holding only the ssh capability key.
    List<String> additionalCapabilities = new ArrayList<String>();
    additionalCapabilities.add(ADDITIONAL_CAPABILITY_KEY);
    return additionalCapabilities;
  }

  @NotNull
  @Override
  public List<String> getDefaultWindowPaths()
  {
    // Only one default Windows folder is offered.
    List<String> defaults = new ArrayList<String>();
    defaults.add(DEFAULT_WINDOWS_PATHS);
    return defaults;
  }

  @NotNull
  @Override
  public String getExecutableFilename()
  {
    return EXECUTABLE_FILENAME;
  }

  @NotNull
  @Override
  public String getExecutableDescription(String key)
  {
    // For key "foo" the text key becomes "agent.capability.type.foo.description", looked up with
    // SSH_PATHS as its arguments.
    return getText(
        String.format(EXECUTABLE_DESCRIPTION_FORMAT, "agent.capability.type.", key), SSH_PATHS);
  }

  private static final String EXECUTABLE_CAPABILITY_KIND = "PlasticSCMExecutableKind";
  private static final String UNDEFINED_CAPABILITY = "agent.capability.type.plastic.error.undefinedExecutable";
  private static final String UNDEFINED_KIND_CAPABILITY = "agent.capability.type.plastic.error.undefinedExecutableKind";
  private static final String MANDATORY_CAPABILITY = "system.plastic.executable";
  private static final String ADDITIONAL_CAPABILITY_KEY = "system.plastic.executable.ssh";
  /**
   * Backslashes are Java escapes, so the value holds single separators.
   */
  private static final String DEFAULT_WINDOWS_PATHS = "C:\\Program Files\\PlasticSCM4\\client";
  private static final String EXECUTABLE_FILENAME = "cm.exe";
  private static final String EXECUTABLE_DESCRIPTION_FORMAT = "%s%s.description";
  /**
   * Passed as the message arguments for descriptions, not searched as executable paths.
   */
  private static final String[] SSH_PATHS = new String[]{ "/usr/bin/ssh"};
}
