package com.atlassian.crucible.scm;

/**
 * Stand-in for the Crucible SCM SPI: a repository with a changelog.
 */
public interface HasChangelogBrowser
{
    ChangelogBrowser getChangelogBrowser();
}
