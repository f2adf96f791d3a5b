package com.atlassian.crucible.spi.services;

/**
 * Stand-in for the Crucible host: what was asked for does not exist.
 */
public class NotFoundException extends Exception
{
    public NotFoundException(String message)
    {
        super(message);
    }
}
