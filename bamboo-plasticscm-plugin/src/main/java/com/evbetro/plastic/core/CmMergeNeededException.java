package com.evbetro.plastic.core;

/**
 * This exception is thrown when an action can't be done because a merge is needed.
 */
public class CmMergeNeededException extends PlasticException
{
    /**
     * Fixed so serialized instances stay compatible while the class shape is unchanged.
     */
    private static final long serialVersionUID = 7845638043217873640L;

    public CmMergeNeededException(String sMessage)
    {
        super(sMessage);
    }
}
