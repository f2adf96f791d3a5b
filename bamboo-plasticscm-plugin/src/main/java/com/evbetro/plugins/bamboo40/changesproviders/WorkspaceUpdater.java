/*
 * Callable that brings a workspace to a revision. It creates the workspace if missing, discards
 * pending changes, then points its selector at the repository, branch and revision key. The
 * continuous-integration provider runs it under the directory lock.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.evbetro.plastic.commands.UndoCheckoutCommand;
import com.evbetro.plugins.bamboo40.PlasticRepositoryData;
import com.evbetro.plugins.bamboo40.Utils;

import java.io.File;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

/** 
 * CreateWorkspace 
 * UpdateWorkspace 
 * 
 * does it in atomic way 
 */
class WorkspaceUpdater implements Callable<String> 
{
    WorkspaceUpdater(final @NotNull File wkPath, 
                     final @NotNull String csetSpec, 
                     final @NotNull PlasticRepositoryData repositoryData)
    {
        mWkPath = wkPath;
        mCsetSpec = csetSpec; 
        mRepData = repositoryData;
    }

    @Override
    public String call() throws Exception { 
        
        WorkspaceManager.createWorkspace(mWkPath);

        final String repSpec = Utils.getRepositorySpec(mRepData);
        
        // Undo runs only when pending changes exist, so a clean workspace skips that command.
        if (WorkspaceManager.isWorkspaceWithChanges(mWkPath))
            UndoCheckoutCommand.undoAllChanges(mWkPath.getAbsolutePath());
 
        WorkspaceManager.updateWorkspace(mWkPath, repSpec, mRepData.branch, mCsetSpec);
        // Returns the revision key it was given, unchanged.
        return mCsetSpec;
    }

    private File mWkPath;
    private String mCsetSpec;
    private PlasticRepositoryData mRepData;
}
