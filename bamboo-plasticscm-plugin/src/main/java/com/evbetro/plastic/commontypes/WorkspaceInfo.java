/*
 * Immutable description of a workspace: its name, client path, client machine and GUID. Two
 * instances are equal when client path and name both match, with null on both sides counting as a
 * match, while machine and GUID take no part. hashCode hashes the same two fields, so equal
 * instances hash alike and the class can serve as a hash key.
 */
package com.evbetro.plastic.commontypes;

import java.util.Arrays;

public class WorkspaceInfo
{
    private final String mName;
    private final String mClientPath;
    private final String mClientMachine;
    private final String mGuid;

    public WorkspaceInfo(String theName, String theClientPath,
                    String theClientMachine, String theGuid)
    {
        mName = theName;
        mClientPath = theClientPath;
        mClientMachine = theClientMachine;
        mGuid = theGuid;
    }
    
    public String getName()
    {
        return mName;
    }
    
    public String getClientPath()
    {
        return mClientPath;
    }
    
    public String getClientMachine()
    {
        return mClientMachine;
    }

    public String getGuid()
    {
        return mGuid;
    }

    /**
     * Prints name and path, e.g. "build - /home/ws", and null parts appear as "null".
     */
    @Override
    public String toString()
    {
        return mName + " - " + mClientPath;
    }

    /**
     * Hashes the fields that equals compares: the client path and the name.
     */
    @Override
    public int hashCode()
    {
        return Arrays.hashCode(new Object[] { mClientPath, mName });
    }

    /**
     * An exact class match is required, so a subclass instance never equals a plain WorkspaceInfo.
     */
    @Override
    public boolean equals(Object otherObj)
    {
        if (this == otherObj)
            return true;
        if (otherObj == null)
            return false;
        if (getClass() != otherObj.getClass())
            return false;
        WorkspaceInfo other = (WorkspaceInfo) otherObj;
        if (mClientPath == null) {
            if (other.mClientPath != null)
                return false;
        } else if (!mClientPath.equals(other.mClientPath))
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        return true;
    }
}
