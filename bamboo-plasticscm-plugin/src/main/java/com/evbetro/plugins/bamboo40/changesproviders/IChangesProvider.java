/*
 * Declares what a changes provider offers: gathering commits since the last built revision key
 * into a caller's list while returning a new key, and bringing a workspace directory to a revision
 * key.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.repository.RepositoryException;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface IChangesProvider {

    @NotNull
    String getChangesSinceLastBuilt(@NotNull String lastVcsKeyBuilt, @NotNull List<Commit> commits)
            throws RepositoryException;

    @NotNull
    String updateWorkspace(@NotNull final File workspaceFilePath, @NotNull final String vcsRevisionKey)
            throws RepositoryException;
}
