package com.evbetro.plastic.commontypes;

/** Data structure that stores the three arguments needed to create a branch
 * from a given base.
 */
public class BranchBaseInfo{
    
    //The base types
    /**
     * Create a branch from a branch base
     */
    public static final int TYPE_BRANCH = 0;
    /**
     * Create a branch from a label point
     */
    public static final int TYPE_LABEL = 1;
    /**
     * Create a branch from a changeset
     */
    public static final int TYPE_CHANGESET = 2;
    
    /**Creation of the branch from the last changeset
     */
    public static final int LAST_CSET = -1;

    /** In this case, there is no changeset.
     * 
     */
    public static final int NO_CSET = -2;

    /**
     * Expected to be TYPE_BRANCH, TYPE_LABEL or TYPE_CHANGESET, but the constructor does not check
     * it.
     */
    private int mType;
    private String mName;
    /**
     * Holds a changeset number or one of the markers LAST_CSET (-1) and NO_CSET (-2), so a value
     * of -1 or -2 is read as a marker, not as a changeset.
     */
    private long mCset;
    
    /** Construct a BranchBaseInfo object with the three parameters.
     * 
     * @param Type 
     * @param Name
     * @param Cset
     */
    public BranchBaseInfo(
        int Type, String Name, long Cset
    ){
        mType = Type;
        mName = Name;
        mCset = Cset;
    }

    /** Return the type of the base.
     * 
     * @return type of the branch base
     */
    public int getType()
    {
        return mType;
    }

    /** Return the string name of the base.
     * 
     * @return name of the branch base
     */
    public String getName()
    {
        return mName;
    }

    /** Return the changeset of the base.
     * 
     * @return changeset of the branch base
     */
    public long getCset()
    {
        return mCset;
    }
}
