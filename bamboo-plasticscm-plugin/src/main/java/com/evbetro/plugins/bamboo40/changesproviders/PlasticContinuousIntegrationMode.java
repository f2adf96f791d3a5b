/*
 * Continuous-integration provider. It reports every changeset on the configured branch that is
 * newer than the last built one, up to the branch head. It also updates workspaces while holding a
 * per-directory lock. The branch head changeset is returned as the new revision key whether or not
 * any commits were found.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;
import com.evbetro.plastic.query.WhereClauseBuilder;
import com.evbetro.plugins.bamboo40.PlasticRepositoryData;
import com.evbetro.plugins.bamboo40.Utils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

class PlasticContinuousIntegrationMode extends PlasticBaseProvider {

    private static final Logger log = Logger.getLogger(PlasticContinuousIntegrationMode.class);

    PlasticContinuousIntegrationMode(@NotNull final PlasticRepositoryData repositoryData) {
        super(repositoryData);
    }

    @NotNull
    @Override
    public String getChangesSinceLastBuilt(@NotNull String lastVcsKeyBuilt,
                                           final @NotNull List<Commit> commits) throws RepositoryException {
        BranchInfo branchInfo = Utils.getBranchInfo(
                mRepositoryData.branch, mRepositoryData.repository, mRepositoryData.repositoryserver);

        // This head changeset id becomes the returned revision key and the upper bound of the
        // query.
        String lastCsetOnRep = branchInfo.getChangeset();

        ChangesetInfo[] changesets = getChangesetsToBeCommited(branchInfo, lastVcsKeyBuilt);

        // With nothing new, the caller's list is left untouched but the head is still reported.
        if (changesets.length == 0)
            return lastCsetOnRep;

        commits.addAll(buildCommitList(changesets));

        return lastCsetOnRep;
    }

    @NotNull
    @Override
    public String updateWorkspace(@NotNull final File workspaceFilePath,
                                  @NotNull final String vcsRevisionKey) throws RepositoryException {
        log.debug(String.format("updateWorkspace - CI: %s - %s", workspaceFilePath, vcsRevisionKey));
        try {
            final Callable<String> workspaceUpdater = new WorkspaceUpdater(
                    workspaceFilePath, vcsRevisionKey, mRepositoryData);

            // The lock is keyed by the workspace File, so two builds sharing a directory cannot
            // interleave the create, undo and selector steps.
            return WorkspaceManager.getCacheLock(workspaceFilePath).withLock(workspaceUpdater);
        } catch (RepositoryException e) { 
            throw e;
        } catch (Exception e) { 
            throw new RepositoryException("An error occurred when updating workspace.", e);
        }
    }

    @NotNull
    private ChangesetInfo[] getChangesetsToBeCommited(final @NotNull BranchInfo brInfo,
                                                      final @NotNull String lastBuiltCset)
            throws RepositoryException {
        // The last built key must be numeric here, so a "cs:"-prefixed key fails before any query
        // runs.
        long lastBuiltCsetNumber = getCsetNumber(lastBuiltCset);

        WhereClauseBuilder revClause = new WhereClauseBuilder();
        // Selects the half-open range above the last build: last built 40 and head 45 give
        // changesets 41 to 45 on this branch.
        revClause.addClause("changesetid", ">", lastBuiltCsetNumber);
        revClause.addClause("changesetid", "<=", Long.parseLong(brInfo.getChangeset()));
        revClause.addClause("branch", "=", brInfo.getName());

        try {
            return QueryCommands.GetChangesets(null, revClause, mRepSpec);
        } catch (PlasticException ex) {
            final String message = String.format("Error getting changesets to be committed: %s", ex.getMessage());
            log.error(message, ex);
            throw new RepositoryException(message);
        }
    }
}
