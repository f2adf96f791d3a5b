package com.atlassian.crucible.scm;

import java.util.List;

/**
 * Stand-in for the Crucible SCM SPI: the revisions of one file.
 */
public class FileHistory extends DetailedRevisions
{
    public FileHistory(List<RevisionKey> revisions)
    {
        super(revisions);
    }
}
