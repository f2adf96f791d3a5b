package com.evbetro.plastic.core;

/**
 * Provides the environment information that the library needs, such as the cm path.
 */
public interface IProviderInfo
{
    /**
     * Callers must handle a PlasticException when no path is available.
     */
    String getCmExePath() throws PlasticException;
}
