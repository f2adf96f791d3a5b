package com.evbetro.plastic.core;

/**
 * This exception is thrown when the user issues a command that is not in a workspace.
 */
public class CmNotInWorkspaceException extends PlasticException
{
    /**
     * Fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 1401293389868130133L;

    public CmNotInWorkspaceException(String sMessage)
    {
        super(sMessage);
    }
}
