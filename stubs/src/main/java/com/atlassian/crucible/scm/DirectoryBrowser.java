package com.atlassian.crucible.scm;

import com.atlassian.crucible.spi.services.NotFoundException;
import com.cenqua.crucible.model.Principal;

import java.util.List;

/**
 * Stand-in for the Crucible SCM SPI: the folders, files and file histories of a repository.
 */
public interface DirectoryBrowser
{
    List<DirectorySummary> listDirectories(Principal principal, String path) throws NotFoundException;

    List<FileSummary> listFiles(Principal principal, String path) throws NotFoundException;

    FileHistory getFileHistory(Principal principal, String path, String alsoPath)
        throws NotFoundException;
}
