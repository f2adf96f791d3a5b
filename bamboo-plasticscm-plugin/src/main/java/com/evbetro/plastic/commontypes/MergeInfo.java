/*
 * Holds a merge id and a source changeset as strings, and queryFieldList names those two fields in
 * the same order as the constructor arguments.
 */
package com.evbetro.plastic.commontypes;

public class MergeInfo {

    public static final String[] queryFieldList = { "id", "srcchangeset" };

    private String mId;
    private String mSrcChangeset;

    public MergeInfo(String id, String srcchangeset){
        mId = id;
        mSrcChangeset = srcchangeset;
    }

    public String getId(){
        return mId;
    }

    public String getSrcChangeset(){
        return mSrcChangeset;
    }
}
