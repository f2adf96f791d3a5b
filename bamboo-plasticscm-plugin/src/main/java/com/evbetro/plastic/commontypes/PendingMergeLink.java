/*
 * Read-only record of a merge link between a source and a destination changeset, with the merge
 * type, both branch names, the repository and the server, all kept as strings set once by the
 * constructor. The only logic is hasDestinationChangeset, which treats the id "-1" as meaning
 * there is no destination changeset.
 */
package com.evbetro.plastic.commontypes;

public class PendingMergeLink
{
    private String mMergeType;
    private String mSourceChangesetId;
    private String mDestinationChangesetId;
    private String mSourceBranchName;
    private String mDestinationBranchName;
    private String mRepository;
    private String mServer;

    public PendingMergeLink(
        String mergeType,
        String sourceChangesetId,
        String destinationChangesetId,
        String sourceBranchName,
        String destinationBranchName,
        String repository,
        String server)
    {
        mMergeType = mergeType;
        mSourceChangesetId = sourceChangesetId;
        mDestinationChangesetId = destinationChangesetId;
        mSourceBranchName = sourceBranchName;
        mDestinationBranchName = destinationBranchName;
        mRepository = repository;
        mServer = server;
    }

    public String getMergeType()
    {
        return mMergeType;
    }

    public String getSourceChangesetId()
    {
        return mSourceChangesetId;
    }

    public String getDestinationChangesetId()
    {
        return mDestinationChangesetId;
    }

    public String getSourceBranchName()
    {
        return mSourceBranchName;
    }

    public String getDestinationBranchName()
    {
        return mDestinationBranchName;
    }

    public String getRepository()
    {
        return mRepository;
    }

    public String getServer()
    {
        return mServer;
    }

    /**
     * Compares against the literal "-1" only, so text such as "-01" or " -1" counts as a present
     * changeset, and a null destination id throws NullPointerException here.
     */
    public boolean hasDestinationChangeset()
    {
        return !mDestinationChangesetId.equals("-1");
    }
}
