/*
 * Merges a Plastic SCM changeset into the workspace that contains a given directory and reports an
 * error when the merge leaves conflicts that were not resolved automatically. The constructor
 * resolves the workspace and builds the "cs:" source spec once, and both public methods reuse
 * these two fields. performMerge runs a forced, non-interactive merge and then calls
 * hasMergeChanges again. If the merge throws, or merges are still pending afterwards, the
 * workspace changes are undone and a RepositoryException is raised. Plastic errors are logged and
 * rethrown as RepositoryException throughout.
 */
package com.evbetro.plugins.bamboo40.mergeproviders;

import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.commands.FindMergeCommand;
import com.evbetro.plastic.commands.GetWorkspaceFromPathCommand;
import com.evbetro.plastic.commands.MergeAllCommand;
import com.evbetro.plastic.commands.UndoCheckoutCommand;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.commontypes.merge.MergeResult;
import com.evbetro.plastic.core.PlasticException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class PlasticMergeProvider {
    private static final Logger log = Logger.getLogger(PlasticMergeProvider.class);

    private static final String MERGE_RESULT_PREFIX = "merge_result_";
    private static final String SOLVED_CONFLICTS_PREFIX = "solved_conflicts_";

    private String mSourceChangeset;
    private WorkspaceInfo mWkInfo;

    public PlasticMergeProvider(File wkPath, String targetRevision)
            throws RepositoryException {
        // targetRevision is treated as a changeset id, so "42" becomes "cs:42", the spec passed to
        // both the find-merge and merge commands.
        mSourceChangeset = "cs:" + targetRevision;
        mWkInfo = getWorkspaceInfoFromPath(wkPath.getAbsolutePath());
    }

    public boolean hasMergeChanges() throws RepositoryException {
        log.info("Retrieving merge changes list");

        try {
            // Each call to the file getters creates a new temp file, so this query and the merge
            // itself never write to the same result files.
            int resultStatus = FindMergeCommand.FindMerges(
                    mWkInfo, mSourceChangeset,
                    getMergeResultFile(),
                    getSolvedConflictsFile()).getStatus();

            // No merges, not needed and already connected are reported as having no merge changes
            return resultStatus != MergeResult.STATUS_NO_MERGES &&
                   resultStatus != MergeResult.STATUS_NOT_NEEDED &&
                   resultStatus != MergeResult.STATUS_ALREADY_CONNECTED;
        } catch (PlasticException ex) {
            String msg = "Unable to check for merge conflicts: "
                    + ex.getMessage();

            log.error(msg);
            throw new RepositoryException(msg, ex);
        }
    }

    public void performMerge() throws RepositoryException {
        try {
            doPerformMerge();
        } catch (PlasticException ex) {
            // Rollback runs before the error is wrapped. If the rollback itself fails, its
            // RepositoryException propagates instead of the merge error.
            rollbackChanges();

            String msg = "The actual merge operation couldn't be performed: "
                    + ex.getMessage();

            log.error(msg);
            throw new RepositoryException(msg, ex);
        }

        // A second query after a successful forced merge reports whether any merges are still
        // pending. No pending merges means the merge completed and the changes stay in the
        // workspace.
        if (!hasMergeChanges())
            return;

        // Pending merges at this point mean some conflicts were not resolved, so the partial
        // result is undone before the failure is reported.
        rollbackChanges();

        String msg = "Non-automatic conflicts appeared during the merge operation.";

        log.error(msg);
        throw new RepositoryException(msg);
    }

    private WorkspaceInfo getWorkspaceInfoFromPath(String path)
            throws RepositoryException {
        GetWorkspaceFromPathCommand getWkCmd = new GetWorkspaceFromPathCommand(
                path);
        try {
            return getWkCmd.execute();
        } catch (PlasticException ex) {
            String msg = "Couldn't retrieve the current workspace for path "
                    + path + ": " + ex.getMessage();

            log.error(msg);
            throw new RepositoryException(msg, ex);
        }
    }

    private void doPerformMerge() throws PlasticException, RepositoryException {
        MergeAllCommand mergeCommand = new MergeAllCommand(
                mWkInfo,
                mSourceChangeset,
                getMergeResultFile(),
                getSolvedConflictsFile(),
                new String[] { 
                    "--mergetype=forced", 
                    "--nointeractiveresolution" });

        mergeCommand.execute();
    }

    private String getMergeResultFile() throws RepositoryException {
        return createTempFile(MERGE_RESULT_PREFIX).toString();
    }

    private String getSolvedConflictsFile() throws RepositoryException {
        return createTempFile(SOLVED_CONFLICTS_PREFIX).toString();
    }

    private File createTempFile(String prefix) throws RepositoryException {
        try {
            File result = File.createTempFile(
                    prefix + Long.toString(System.currentTimeMillis()), ".tmp");

            // The files are removed only when the JVM exits, so they remain on disk until then.
            result.deleteOnExit();

            return result;
        } catch (IOException ex) {
            String msg = "Temporary files for merge operation couldn't be created: "
                    + ex.getMessage();

            log.error(msg);
            throw new RepositoryException(msg, ex);
        }
    }

    private void rollbackChanges() throws RepositoryException {
        log.debug("Rolling back changes at workspace: " + mWkInfo.getClientPath());

        try {
            // Undo targets the workspace's client path as a whole, not individual files from this
            // merge.
            UndoCheckoutCommand.undoAllChanges(mWkInfo.getClientPath());
        } catch (PlasticException ex) {
            String msg = "Unable to rollback merge changes: " + ex.getMessage();

            log.error(msg);
            throw new RepositoryException(msg, ex);
        }
    }
}
