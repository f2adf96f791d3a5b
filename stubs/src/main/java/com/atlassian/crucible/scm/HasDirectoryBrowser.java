package com.atlassian.crucible.scm;

/**
 * Stand-in for the Crucible SCM SPI: a repository whose folders can be browsed.
 */
public interface HasDirectoryBrowser
{
    DirectoryBrowser getDirectoryBrowser();
}
