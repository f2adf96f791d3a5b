package com.evbetro.plastic.core;

/**
 * Class that keeps references to external services that the library needs.
 */
public class EnvironmentManager
{
    /**
     * Initializes the needed services to operate with the library.
     */
    public static synchronized void initialize(IProviderInfo provider)
    {
        // Must run before any command; until then getCmExePath throws and getSafeCmExePath returns
        // null.
        providerInfo = provider;
    }

    /**
     * Gets the path where cm.exe (plastic) is installed.
     */
    public static String getCmExePath() throws PlasticException
    {
        IProviderInfo acProviderInfo = getProvider();

        if (acProviderInfo == null)
            throw new PlasticException("ProviderInfo was not initialized. Can't execute Plastic commands.");

        return acProviderInfo.getCmExePath();
    }

    /**
     * Variant for callers that cannot handle exceptions: a missing provider or a failed lookup
     * both give null.
     */
    static String getSafeCmExePath()
    {
        IProviderInfo acProviderInfo = getProvider();

        if (acProviderInfo == null)
            return null;

        try
        {
            return acProviderInfo.getCmExePath();
        }
        catch (PlasticException ex)
        {
            return null;
        }
    }

    /**
     * Synchronized like initialize so a provider set on one thread is visible to readers on
     * others.
     */
    private static synchronized IProviderInfo getProvider()
    {
        return providerInfo;
    }

    /**
     * Provides the environment information, such as the cm path.
     */
    private static IProviderInfo providerInfo = null;
}
