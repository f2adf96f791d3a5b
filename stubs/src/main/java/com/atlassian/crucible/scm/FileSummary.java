package com.atlassian.crucible.scm;

/**
 * Stand-in for the Crucible SCM SPI: a file in a listing, at its latest revision.
 */
public class FileSummary
{
    private final RevisionKey revisionKey;

    public FileSummary(RevisionKey revisionKey)
    {
        this.revisionKey = revisionKey;
    }

    public RevisionKey getRevisionKey()
    {
        return revisionKey;
    }
}
