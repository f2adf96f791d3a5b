/*
 * Builds the repository spec from a plan's repository and server, and looks up a branch in it,
 * turning a query failure or a missing branch into a RepositoryException for Bamboo.
 */
package com.evbetro.plugins.bamboo40;

import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;

public class Utils
{
  /**
   * "repository@server", or the repository name alone when no server is set.
   */
  public static String getRepositorySpec(PlasticRepositoryData repositoryData)
  {
    return getRepositorySpec(repositoryData.repository, repositoryData.repositoryserver);
  }

  public static BranchInfo getBranchInfo(
      String branch, String repository, String repositoryserver) throws RepositoryException
  {
    String repSpec = getRepositorySpec(repository, repositoryserver);
    BranchInfo branchInfo;

    try
    {
      branchInfo = QueryCommands.GetBranchInfo(repSpec, branch);
    }
    catch (PlasticException ex)
    {
      // The cm error text goes into the new message, and the PlasticException is kept as the
      // cause.
      throw new RepositoryException(
          String.format("Error getting the branch %s of %s: %s", branch, repSpec, ex.getMessage()), ex);
    }

    // A null result means the query ran but found no such branch.
    if (branchInfo == null)
      throw new RepositoryException(
          String.format("The branch %s does not exist in %s", branch, repSpec));

    return branchInfo;
  }

  private static String getRepositorySpec(String repository, String repositoryserver)
  {
    // A null or empty server gives the bare name, e.g. "code"; otherwise "code@localhost:8087".
    if (repositoryserver == null || repositoryserver.length() == 0)
      return repository;

    return repository + "@" + repositoryserver;
  }
}
