/*
 * Checked exception that carries only a message; the shell code throws it for failures.
 */
package com.evbetro.plastic.core;

public class PlasticException extends Exception
{
    private static final long serialVersionUID = 3848192425267434613L;

    public PlasticException(String message)
    {
        super(message);
    }
}
