package com.evbetro.plastic.commontypes.merge;

/**
 * Class to hold the contributor information.
 */
public class ContributorInfo {
    /**
     * The changeset number, spec and branch name are all kept as the text received. Nothing here
     * parses or checks them.
     */
    private final String mCsetId;
    private final String mCsetSpec;
    private final String mBranchName;

    /**
     * ContributorInfo constructor
     *
     * @param changesetNumber Contributor changeset ID.
     * @param changesetSpec   Contributor changeset spec.
     * @param branchName      Branch name.
     */
    public ContributorInfo(String changesetNumber, String changesetSpec, String branchName) {
        mCsetId = changesetNumber;
        mCsetSpec = changesetSpec;
        mBranchName = branchName;
    }


    /**
     * Returns the changeset ID of this contributor.
     *
     * @return Changeset ID
     */
    public String getChangesetNumber() {
        return mCsetId;
    }

    /**
     * Returns the changeset spec of this contributor.
     *
     * @return Changeset spec
     */
    public String getChangesetSpec() {
        return mCsetSpec;
    }

    /**
     * Returns the contributor branch name.
     *
     * @return Branch name.
     */
    public String getBranchName() {
        return mBranchName;
    }
}
