package com.evbetro.plugins.bamboo40;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.core.EnvironmentManager;
import com.evbetro.plugins.bamboo40.changesproviders.ChangesProviderFactory;
import com.evbetro.plugins.bamboo40.changesproviders.WorkspaceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The repository that Bamboo creates for a plan: reads the plan's settings and hands the work to
 * the changes provider of the branch setting.
 */
public class PlasticRepository
{
  /**
   * A missing repository setting falls back to the default name. Server and branch are copied as
   * given and may be null.
   */
  public PlasticRepository(Map<String, String> planSettings)
  {
    // Runs on every construction, so the Plastic environment is set up before any provider command
    // below.
    EnvironmentManager.initialize(new PlasticClient());

    mRepositoryData.repository = planSettings.containsKey(Constants.PLASTIC_REPOSITORY)
        ? planSettings.get(Constants.PLASTIC_REPOSITORY)
        : Constants.PLASTIC_DEFAULT_REPOSITORY_NAME;
    mRepositoryData.repositoryserver = planSettings.get(Constants.PLASTIC_REPOSITORYSERVER);
    mRepositoryData.branch = planSettings.get(Constants.PLASTIC_BRANCH_TO_TRACK);
  }

  public String getName()
  {
    return Constants.NAME;
  }

  /**
   * Adds the commits since the last built key and returns the key to build. A plan's first build
   * has no last key: every changeset counts as new, and the key is reported with no commits.
   */
  public String collectChangesSinceLastBuild(String lastVcsRevisionKey, List<Commit> commits)
      throws RepositoryException
  {
    // Bamboo passes null on a plan's first build. The caller's list is swapped for a throwaway
    // one, so it stays empty, and the range starts above changeset 0.
    if (lastVcsRevisionKey == null)
      return ChangesProviderFactory.get().getChangesProvider(mRepositoryData)
          .getChangesSinceLastBuilt(FIRST_CHANGESET, new ArrayList<Commit>());

    return ChangesProviderFactory.get().getChangesProvider(mRepositoryData)
        .getChangesSinceLastBuilt(lastVcsRevisionKey, commits);
  }

  /**
   * Brings the plan's working folder under baseDir to the given key.
   */
  public String retrieveSourceCode(String vcsRevisionKey, File baseDir, String planKey)
      throws RepositoryException
  {
    return ChangesProviderFactory.get().getChangesProvider(mRepositoryData)
        .updateWorkspace(WorkspaceManager.getWorkingDir(baseDir, planKey), vcsRevisionKey);
  }

  /**
   * A bare number, because getCsetNumber parses it with Long.parseLong. A "cs:" prefix here would
   * fail parsing.
   */
  private static final String FIRST_CHANGESET = "0";

  /**
   * Filled once in the constructor. Every call builds a new provider from these same settings.
   */
  private PlasticRepositoryData mRepositoryData = new PlasticRepositoryData();
}
