package com.atlassian.bamboo.commit;

/**
 * Stand-in for the Bamboo host: one file of a commit.
 */
public interface CommitFile
{
    String getName();

    String getRevision();
}
