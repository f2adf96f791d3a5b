/*
 * The id and revisions are fixed when built; date, author and comment stay null until set.
 */
package com.atlassian.crucible.scm;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the Crucible SCM SPI: one change set with its file revisions.
 */
public class ChangeSet extends DetailedRevisions
{
    private final String csid;
    private Date date;
    private String author;
    private String comment;

    public ChangeSet(String csid, List<RevisionKey> revisions)
    {
        super(revisions);
        this.csid = csid;
    }

    public String getCsid()
    {
        return csid;
    }

    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
