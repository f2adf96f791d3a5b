/*
 * Subtype thrown when a client executable path fails the name check.
 */
package com.evbetro.plastic.core;

public class PlasticInvalidCmException extends PlasticException
{
    private static final long serialVersionUID = 3316717943099776184L;
    
    public PlasticInvalidCmException(String message)
    {
        super(message);
    }
}
