/*
 * Drives test-branch mode in two steps. getChangesSinceLastBuilt picks the next resolved branch
 * that matches the setting and whose head lies above the last built changeset, adds that branch's
 * newer changesets as commits, and returns the branch head as the key. updateWorkspace then, under
 * the working folder's cache lock, loads the current head of /main and merges that key into it.
 * Branches are therefore built one per cycle, in order of head changeset number.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;
import com.evbetro.plastic.query.WhereClauseBuilder;
import com.evbetro.plugins.bamboo40.Constants;
import com.evbetro.plugins.bamboo40.PlasticRepositoryData;
import com.evbetro.plugins.bamboo40.Utils;
import com.evbetro.plugins.bamboo40.mergeproviders.PlasticMergeProvider;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

/**
 * Test-branch mode: builds, one at a time, each resolved task branch whose name matches the
 * branch setting (BRANCH_NAME stands for any text), merged onto /main.
 */
class PlasticCustomTestBranchModeProvider extends PlasticBaseProvider {

    private static final Logger log = Logger.getLogger(PlasticCustomTestBranchModeProvider.class);

    PlasticCustomTestBranchModeProvider(@NotNull final PlasticRepositoryData repositoryData) {
        super(repositoryData);
    }

    @NotNull
    @Override
    public String getChangesSinceLastBuilt(@NotNull String lastVcsKeyBuilt,
                                           final @NotNull List<Commit> commits) throws RepositoryException {
        // The last key must be a changeset number; it is the lower bound both for choosing the
        // branch and for listing its changesets.
        long lastBuiltCsetNumber = getCsetNumber(lastVcsKeyBuilt);

        BranchInfo branchToTest = getNextBranchToTest(lastBuiltCsetNumber);

        // With no branch waiting, the unchanged key signals that there is nothing new to build.
        if (branchToTest == null)
            return lastVcsKeyBuilt;

        WhereClauseBuilder revClause = new WhereClauseBuilder();
        // Example: last built 3 on the chosen branch gives "where changesetid > 3 and branch =
        // '<branch name>'".
        revClause.addClause("changesetid", ">", lastBuiltCsetNumber);
        revClause.addClause("branch", "=", branchToTest.getName());

        try {
            ChangesetInfo[] changesets = QueryCommands.GetChangesets(null, revClause, mRepSpec);
            commits.addAll(buildCommitList(changesets));
        } catch (PlasticException ex) {
            final String message = String.format("Error getting changesets to be committed: %s", ex.getMessage());
            log.error(message, ex);
            // The cause is only logged here; the RepositoryException carries just the message.
            throw new RepositoryException(message);
        }

        // The key is the branch head, which updateWorkspace later merges onto /main.
        return branchToTest.getChangeset();
    }

    @NotNull
    @Override
    public String updateWorkspace(@NotNull final File workspaceFilePath,
                                  @NotNull final String vcsRevisionKey) throws RepositoryException {
        log.debug(String.format("updateWorkspace - test branch: %s - %s", workspaceFilePath, vcsRevisionKey));
        try {
            // withLock runs the merge on the folder's cache lock. A RepositoryException passes
            // through unchanged, and any other exception is wrapped.
            return WorkspaceManager.getCacheLock(workspaceFilePath).withLock(new Callable<String>() {
                public String call() throws Exception {
                    return mergeOntoMain(workspaceFilePath, vcsRevisionKey);
                }
            });
        } catch (RepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new RepositoryException("An error occurred when updating workspace.", e);
        }
    }

    /**
     * Loads the head of /main, then merges the changeset to test into it.
     */
    private String mergeOntoMain(File workspaceFilePath, String vcsRevisionKey) throws Exception {
        // This copy of the plan data points at /main, so the workspace updater loads /main rather
        // than the task-branch setting.
        PlasticRepositoryData mainData = new PlasticRepositoryData();
        mainData.repository = mRepositoryData.repository;
        mainData.repositoryserver = mRepositoryData.repositoryserver;
        mainData.branch = Constants.MAIN;

        // The head of /main is read at update time, so the merge lands on whatever /main holds
        // then.
        String mainHead = Utils.getBranchInfo(
                Constants.MAIN, mainData.repository, mainData.repositoryserver).getChangeset();
        new WorkspaceUpdater(workspaceFilePath, mainHead, mainData).call();

        PlasticMergeProvider mergeProvider = new PlasticMergeProvider(workspaceFilePath, vcsRevisionKey);

        // With nothing to merge, the folder stays at the head of /main and the key is still
        // returned.
        if (mergeProvider.hasMergeChanges())
            mergeProvider.performMerge();

        return vcsRevisionKey;
    }

    /**
     * Of the resolved branches that match the branch setting, the one with the lowest head above
     * the last built changeset; null when there is none.
     */
    private BranchInfo getNextBranchToTest(long lastBuiltCsetNumber) throws RepositoryException {
        BranchInfo[] resolvedBranches;

        try {
            resolvedBranches = QueryCommands.GetResolvedBranches(mRepSpec);
        } catch (PlasticException ex) {
            final String message = String.format("Error getting the resolved branches: %s", ex.getMessage());
            log.error(message, ex);
            throw new RepositoryException(message);
        }

        Pattern branchPattern = getBranchPattern(mRepositoryData.branch);
        BranchInfo result = null;

        for (BranchInfo branch : resolvedBranches) {
            // Heads are compared as numbers; Long.parseLong throws NumberFormatException on a
            // non-numeric changeset.
            long head = Long.parseLong(branch.getChangeset());

            // matches() needs the whole name to fit the pattern. Skipping heads at or below the
            // last build is what moves the mode on to the next branch after each build.
            if (!branchPattern.matcher(branch.getName()).matches() || head <= lastBuiltCsetNumber)
                continue;

            // Example: last built 3 with matching resolved heads 4 and 6 gives 4; after 4 is
            // built, the next call gives 6.
            if (result == null || head < Long.parseLong(result.getChangeset()))
                result = branch;
        }

        return result;
    }

    private static Pattern getBranchPattern(String branchSetting) {
        StringBuilder regex = new StringBuilder();

        // Limit -1 keeps a trailing empty part, so a placeholder at the end still becomes a
        // trailing .*. Each literal part is quoted so that characters such as / or . match only
        // themselves, and a setting with no placeholder must match exactly.
        for (String part : branchSetting.split(Constants.BR_NAME, -1)) {
            if (regex.length() != 0)
                regex.append(".*");
            regex.append(Pattern.quote(part));
        }

        return Pattern.compile(regex.toString());
    }
}
