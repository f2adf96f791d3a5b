package com.atlassian.fisheye.plugins.scm.utils.repository;

/**
 * Stand-in for the FishEye host: the state of a repository.
 */
public enum RepositoryState
{
    UNKNOWN("Unknown"),
    AVAILABLE("Available"),
    UNAVAILABLE("Unavailable");

    private final String description;

    RepositoryState(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }
}
