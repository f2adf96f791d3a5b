/*
 * Names one changeset in a repository on a server and converts between that triple and spec text
 * of the form "cs:<changeset>@rep:<repository>@repserver:<server>". getChangesetSpec and toString
 * produce the spec, toShortString gives a form without prefixes, and fromSpec parses a spec back
 * into an entry.
 */
package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.PlasticException;

public class WorkspaceStatusEntry
{
    private String mRepository;
    private String mChangeset;
    private String mServer;

    public WorkspaceStatusEntry(String changeset, String repository, String server)
    {
        mChangeset = changeset;
        mRepository = repository;
        mServer = server;
    }

    public String getRepository()
    {
        return mRepository;
    }

    public void setRepository(String repository)
    {
        mRepository = repository;
    }

    public String getChangeset()
    {
        return mChangeset;
    }

    public void setChangeset(String changeset)
    {
        mChangeset = changeset;
    }

    public String getServer()
    {
        return mServer;
    }

    public void setServer(String server)
    {
        mServer = server;
    }

    public String toShortString()
    {
        return mChangeset + "@" + mRepository + "@" + mServer;
        
    }
    
    public String getChangesetSpec()
    {
        return "cs:" + mChangeset + "@"
            + "rep:" + mRepository + "@"
            + "repserver:" + mServer;

    }

    @Override
    public String toString()
    {
        return getChangesetSpec();
    }

    public static WorkspaceStatusEntry fromSpec(String spec) throws PlasticException
    {
        try {
            if (!spec.startsWith("cs:")) {
                throw new PlasticException("Invalid changeset spec: " + spec);
            }

            // Splitting on @ must give exactly three parts, so a name containing @ is rejected;
            // e.g. "cs:7@rep:main@repserver:host:8087" gives changeset "7", repository "main" and
            // server "host:8087".
            String[] atTokens = spec.split("@");

            if (atTokens.length != 3) {
                throw new PlasticException("Invalid changeset spec: " + spec);
            }

            // replaceFirst removes the first occurrence of each prefix wherever it appears, and a
            // part that lacks the rep: or repserver: prefix is accepted unchanged.
            String changeset = atTokens[0].replaceFirst("cs:", "");
            String repository = atTokens[1].replaceFirst("rep:", "");
            String repserver = atTokens[2].replaceFirst("repserver:", "");

            // the server part must carry a port
            if (repserver.indexOf(":") < 0) {
                throw new PlasticException("Invalid changeset spec: " + spec);
            }

            return new WorkspaceStatusEntry(changeset, repository, repserver);

        } catch (Exception ex) {
            // Every failure above, including a null spec, ends here and is rethrown as a new
            // PlasticException with the same message, so the cause is dropped.
            throw new PlasticException("Invalid changeset spec: " + spec);
        }
    }
}
