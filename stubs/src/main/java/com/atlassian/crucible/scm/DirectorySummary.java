package com.atlassian.crucible.scm;

/**
 * Stand-in for the Crucible SCM SPI: a folder in a listing.
 */
public class DirectorySummary
{
    private final String path;

    public DirectorySummary(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }
}
