/*
 * Immutable value holding a user, a server and a working mode, set once in the constructor and
 * returned unchanged by the getters.
 */
package com.evbetro.plastic.commontypes;

public class ProfileInfo
{
    private final String mUser;
    private final String mServer;
    private final String mWorkingMode;

    /**
     * Arguments are stored without checks, so nulls pass through to the getters.
     */
    public ProfileInfo(String user, String server, String workingMode)
    {
        mUser = user;
        mServer = server;
        mWorkingMode = workingMode;
    }

    public String getUser()
    {
        return mUser;
    }

    public String getServer()
    {
        return mServer;
    }

    public String getWorkingMode()
    {
        return mWorkingMode;
    }
}
