package com.atlassian.bamboo.author;

/**
 * Stand-in for the Bamboo host: the author of a commit.
 */
public class AuthorImpl
{
    private final String name;

    public AuthorImpl(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
