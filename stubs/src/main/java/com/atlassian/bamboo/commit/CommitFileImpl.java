package com.atlassian.bamboo.commit;

/**
 * Stand-in for the Bamboo host: a commit file that a repository fills in.
 */
public class CommitFileImpl implements CommitFile
{
    private String name;
    private String revision;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRevision()
    {
        return revision;
    }

    public void setRevision(String revision)
    {
        this.revision = revision;
    }
}
