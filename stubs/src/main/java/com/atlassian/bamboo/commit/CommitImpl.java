/*
 * A plain bean: each setter stores its value as given, without checks, and its getter returns it.
 */
package com.atlassian.bamboo.commit;

import com.atlassian.bamboo.author.AuthorImpl;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Bamboo host: a commit that a repository fills in.
 */
public class CommitImpl implements Commit
{
    private String changeSetId;
    private AuthorImpl author;
    private Date date;
    private String comment;
    private List<CommitFile> files;

    public String getChangeSetId()
    {
        return changeSetId;
    }

    public void setChangeSetId(String changeSetId)
    {
        this.changeSetId = changeSetId;
    }

    public AuthorImpl getAuthor()
    {
        return author;
    }

    public void setAuthor(AuthorImpl author)
    {
        this.author = author;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public List<CommitFile> getFiles()
    {
        return files;
    }

    public void setFiles(List<CommitFile> files)
    {
        this.files = files;
    }
}
