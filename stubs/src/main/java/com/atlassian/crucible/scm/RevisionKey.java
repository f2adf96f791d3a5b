/*
 * Compares and hashes by both path and revision, and prints as path@revision.
 */
package com.atlassian.crucible.scm;

/**
 * Stand-in for the Crucible SCM SPI: a file's path at a revision; equal when both are.
 */
public class RevisionKey
{
    private final String path;
    private final String revision;

    public RevisionKey(String path, String revision)
    {
        this.path = path;
        this.revision = revision;
    }

    public String getPath()
    {
        return path;
    }

    public String getRevision()
    {
        return revision;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RevisionKey))
        {
            return false;
        }
        RevisionKey other = (RevisionKey) o;
        return path.equals(other.path) && revision.equals(other.revision);
    }

    @Override
    public int hashCode()
    {
        return path.hashCode() * 31 + revision.hashCode();
    }

    @Override
    public String toString()
    {
        return path + "@" + revision;
    }
}
