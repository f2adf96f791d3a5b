/*
 * Records what a workspace works on: a mode number, the name of the branch, label or changeset,
 * and a repository spec, all final. The constructor accepts any int, not only the three mode
 * constants. toString joins name and spec with @.
 */
package com.evbetro.plastic.commontypes;

public class WorkspaceWorkingInfo
{
    public static final int BRANCH_WORKING_MODE = 1;
    public static final int LABEL_WORKING_MODE = 2;
    public static final int CHANGESET_WORKING_MODE = 3;

    private final int mWorkingMode;
    private final String mWorkingObjectName;
    private final String mRepositorySpec;

    public WorkspaceWorkingInfo(int workingMode, String workingObjectName, String repositorySpec)
    {
        mWorkingMode = workingMode;
        mWorkingObjectName = workingObjectName;
        mRepositorySpec = repositorySpec;
    }

    public int getWorkingMode()
    {
        return mWorkingMode;
    }

    public String getWorkingObjectName()
    {
        return mWorkingObjectName;
    }

    public String getRepositorySpec()
    {
        return mRepositorySpec;
    }

    @Override
    public String toString()
    {
        return mWorkingObjectName + "@" + mRepositorySpec;
    }
}
