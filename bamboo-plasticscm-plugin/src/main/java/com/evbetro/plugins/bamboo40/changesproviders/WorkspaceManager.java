/*
 * Static helpers that find, create and retarget Plastic workspaces on disk. WorkspaceUpdater calls
 * createWorkspace, isWorkspaceWithChanges and updateWorkspace in that order while holding the lock
 * that getCacheLock returns for the directory. A lookup error is logged and treated as "no
 * workspace", so createWorkspace then attempts a creation. updateWorkspace instead fails when no
 * workspace is found.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.atlassian.bamboo.repository.RepositoryException;
import com.atlassian.util.concurrent.Function;
import com.atlassian.util.concurrent.ManagedLock;
import com.atlassian.util.concurrent.ManagedLocks;
import com.evbetro.plastic.commands.CreateWorkspaceCommand;
import com.evbetro.plastic.commands.GetChangesCommand;
import com.evbetro.plastic.commands.GetWorkspaceFromPathCommand;
import com.evbetro.plastic.commands.SetWorkspaceSelectorCommand;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plugins.bamboo40.Constants;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkspaceManager {

    /**
     * Hands out one lock per File key, so callers passing equal File objects share the same lock;
     * the weak factory lets unused locks be reclaimed.
     */
    private static final Function<File, ManagedLock> cacheLockFactory = ManagedLocks.weakManagedLockFactory();

    private static final Logger log = Logger.getLogger(WorkspaceManager.class);

    @NotNull
    static ManagedLock getCacheLock(final @NotNull File cache) {
        return cacheLockFactory.get(cache);
    }
    
    /**
     * Returns false when a workspace already exists at the path and true after a new one has been
     * created and confirmed.
     */
    static boolean createWorkspace(final @NotNull File workingDir) throws RepositoryException { 
        if (workspaceAlreadyExists(workingDir))
            return false;

        return doCreateWorkspace(workingDir);
    }    

    static void updateWorkspace(@NotNull final File workingDir,
                                @NotNull final String repSpec,
                                @NotNull final String branch,
                                @NotNull final String vcsRevisionKey) throws RepositoryException {
        // The absolute path is used, so a relative File resolves against the process working
        // directory.
        final WorkspaceInfo wkInfo = getWorkspaceInfoFromPath(workingDir.getAbsolutePath()); 
        if (wkInfo == null)
            throw new RepositoryException("No workspace found at " + workingDir.getAbsolutePath());
        
        setWorkspaceSelector(wkInfo, repSpec, branch, vcsRevisionKey);
    }

    /**
     * Only controlled changes are counted; any non-empty result means the workspace has pending
     * changes.
     */
    static boolean isWorkspaceWithChanges(@NotNull final File workspaceFilePath) throws PlasticException {
        final List changes = GetChangesCommand.getChanges(
                workspaceFilePath.getAbsolutePath(), GetChangesCommand.FIND_CONTROLLED_CHANGES);

        return changes.size() != 0;
    }

    /**
     * A null or empty planKey yields baseDir itself; otherwise the result is a subdirectory, so
     * base "b" with key "PLAN-1" gives "b/PLAN-1".
     */
    @NotNull
    public static File getWorkingDir(@NotNull final File baseDir, @Nullable final String planKey) {
        if (planKey == null || planKey.equals(""))
            return baseDir;

        return new File(baseDir, planKey);
    }
    
    private static boolean workspaceAlreadyExists(final @NotNull File workingDir) {
        return getWorkspaceInfoFromPath( workingDir.getAbsolutePath() ) != null;
    }

    @Nullable
    private static WorkspaceInfo getWorkspaceInfoFromPath(final @NotNull String wkPath) {
        try {
            final GetWorkspaceFromPathCommand gwp = new GetWorkspaceFromPathCommand( wkPath );
            return gwp.execute();
        } catch (PlasticException ex) {
            final String message = "Error getting workspace from path: " + ex.getMessage();
            log.warn(message, ex);
        }

        return null;
    }

    private static boolean doCreateWorkspace(final @NotNull File workingDir) throws RepositoryException {
        // Appending a random UUID to the directory name keeps workspace names distinct even when
        // several directories share the same name.
        final String wkName = workingDir.getName() + "_" + UUID.randomUUID().toString();
        final String wkPath = workingDir.getAbsolutePath();
         
        try {         
            final CreateWorkspaceCommand mkwk = new CreateWorkspaceCommand( wkName, wkPath );
            mkwk.Execute();

            // Looking the workspace up again confirms the creation took effect; a null result is
            // reported as failure even though the command itself did not throw.
            final WorkspaceInfo wkInfo = getWorkspaceInfoFromPath( wkPath );

            if (wkInfo == null) {
                final String message = String.format(
                        "Unable to create workspace named '%s' at '%s'", wkName, wkPath);
                log.warn(message);
                throw new RepositoryException(message);
            }

            return true;
        } 
        catch (PlasticException ex) {
            final String message = String.format(
                    "Unable to create workspace named '%s' at '%s': %s",
                    wkName, wkPath, ex.getMessage());
            log.warn(message, ex);
            throw new RepositoryException(message, ex);
        }
    }    
    
    private static void setWorkspaceSelector(final @NotNull WorkspaceInfo wkInfo,
                                             final @NotNull String repSpec,
                                             final @NotNull String branch,
                                             final @NotNull String vcsRevisionKey)
            throws RepositoryException {

        // The format constant receives the repository spec, the branch and the revision key, in
        // that order.
        final String selector = String.format(
            Constants.PLASTIC_WORKSPACE_SELECTOR_FORMAT, repSpec, branch, vcsRevisionKey);

        log.debug(String.format("setting selector: '%s' on path: %s", selector, wkInfo.getClientPath()));
        
        try {
            final SetWorkspaceSelectorCommand cmd = new SetWorkspaceSelectorCommand(wkInfo, selector);
            cmd.execute();
        } catch (PlasticException ex) {
            final String message = "Error setting selector: " + ex.getMessage();

            log.warn(message, ex);

            throw new RepositoryException(message, ex);
        }
    }
}
