/*
 * Holds the Plastic SCM plugin's configuration keys, defaults and text templates.
 */
package com.evbetro.plugins.bamboo40;

public class Constants
{
  /**
   * Prefixes every administration property key built below.
   */
  private static final String REPO_PREFIX = "custom.repository.plasticscm.";

  public static final String BR_NAME = "BRANCH_NAME";

  static final String PLASTIC_CM_EXE = REPO_PREFIX + "cmExe";

  static final String PLASTIC_REPOSITORY = REPO_PREFIX + "repositoryname";

  static final String PLASTIC_REPOSITORYSERVER = REPO_PREFIX + "repositoryserver";

  static final String PLASTIC_BRANCH_TO_TRACK = REPO_PREFIX + "branch";

  static final String PLASTIC_CM_EXE_FIELD = "cmExePath";

  static final String PLASTIC_DEFAULT_CM_EXE = "cm";

  /**
   * Filled with repository, branch and changeset, in that order, by String.format.
   */
  public static final String PLASTIC_WORKSPACE_SELECTOR_FORMAT =
      "repository \"%s\"\n" + "  path \"/\"\n" +
      "    smartbranch \"%s\" changeset \"%s\"\n";

  static final String NAME = "Plastic SCM";

  static final String PLASTIC_DEFAULT_REPOSITORY_NAME = "default";

  public static final String MAIN = "/main";

}
