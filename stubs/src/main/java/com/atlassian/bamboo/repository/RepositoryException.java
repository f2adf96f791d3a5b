package com.atlassian.bamboo.repository;

/**
 * Stand-in for the Bamboo host: a repository could not do what the host asked.
 */
public class RepositoryException extends Exception
{
    public RepositoryException(String message)
    {
        super(message);
    }

    public RepositoryException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
