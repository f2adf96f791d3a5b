package com.evbetro.plastic.core;

/**
 * This exception is thrown when a command execution fails with User Connection Errors.
 */
public class PlasticConnectionException extends PlasticException
{
    private static final long serialVersionUID = -8065399919635686202L;

    public PlasticConnectionException(String sMessage)
    {
        super(sMessage);
    }
}
