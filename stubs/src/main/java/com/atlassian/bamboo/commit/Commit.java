package com.atlassian.bamboo.commit;

import com.atlassian.bamboo.author.AuthorImpl;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Bamboo host: one commit of the changes a build picks up.
 */
public interface Commit
{
    String getChangeSetId();

    AuthorImpl getAuthor();

    Date getDate();

    String getComment();

    List<CommitFile> getFiles();
}
