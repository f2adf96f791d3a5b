package com.evbetro.plugins.bamboo40;

/**
 * The plan's repository settings: repository name, its server and the branch to build.
 */
public class PlasticRepositoryData
{
  public String repository;

  /**
   * Null or empty means no server, so the spec is the repository name alone.
   */
  public String repositoryserver;

  public String branch;
}
