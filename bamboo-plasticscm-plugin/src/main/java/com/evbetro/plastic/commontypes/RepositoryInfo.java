/*
 * Describes a repository by id, name, server and owner, and renders it in two text forms:
 * name@server when a server is set, and "name (server)", which toString uses. Identity rests on
 * name plus server only, so equals and hashCode ignore id and owner, and two records for one
 * repository on one server compare equal.
 */
package com.evbetro.plastic.commontypes;

public class RepositoryInfo
{
    private String mId;
    private String mName;
    private String mServer;
    private String mOwner;

    /**
     * Lists the field names in the same order as the constructor arguments.
     */
    public static final String[] queryFieldList = {
        "id", "name", "server", "owner"};

    public static String[] commonFieldsForView = {
        "name", "server", "owner"};

    public RepositoryInfo(String theId, String theName, String theServer, String theOwner)
    {
        mId = theId;
        mName = theName;
        mServer = theServer;
        mOwner = theOwner;
    }

    public String getId()
    {
        return mId;
    }
    
    public String getName()
    {
        return mName;
    }

    public String getServer()
    {
        return mServer;
    }
    
    public String getOwner()
    {
        return mOwner;
    }
    
    @Override
    public String toString()
    {
        return getFullRepositorySpec();
    }
    
    /**
     * Example: name "main" with server "host:8087" gives "main@host:8087", while a null or empty
     * server gives just "main".
     */
    public String getCmReadableRepositorySpec()
    {
        if (mServer == null || mServer.length() == 0) {
            return mName;
        }
        return mName + "@" + mServer;
    }

    /**
     * Unlike the spec above, this does not check the server, so a null server is printed as text,
     * e.g. "main (null)".
     */
    public String getFullRepositorySpec()
    {
        return mName + " (" + mServer + ")";
    }

    @Override
    public boolean equals(Object otherObj)
    {
        if (this == otherObj)
            return true;
        if (otherObj == null)
            return false;
        if (getClass() != otherObj.getClass())
            return false;
        RepositoryInfo other = (RepositoryInfo) otherObj;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mServer == null) {
            if (other.mServer != null)
                return false;
        } else if (!mServer.equals(other.mServer))
            return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mServer == null) ? 0 : mServer.hashCode());
        return result;
    }
}
