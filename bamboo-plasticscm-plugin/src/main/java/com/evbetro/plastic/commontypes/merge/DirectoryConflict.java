/*
 * Bundles one directory conflict from a merge: its type code, the source and destination
 * Difference operations involved, user-facing text, the item id, and whether the item is a
 * directory. allowsRenameAction derives its answer from the type code alone.
 */
package com.evbetro.plastic.commontypes.merge;

public class DirectoryConflict {
    /**
     * These codes run from 10 to 20. Nothing checks that a constructed conflict uses one of them.
     */
    public static final int ADD_MOVE_CONFLICT = 10;
    public static final int CHANGE_DELETE_CONFLICT = 11;
    public static final int CYCLE_MOVE_CONFLICT = 12;
    public static final int DELETE_CHANGE_CONFLICT = 13;
    public static final int DELETE_MOVE_CONFLICT = 14;
    public static final int DIVERGENT_MOVE_CONFLICT = 15;
    public static final int EVIL_TWIN_CONFLICT = 16;
    public static final int LOADED_TWICE_CONFLICT = 17;
    public static final int MOVE_ADD_CONFLICT = 18;
    public static final int MOVE_DELETE_CONFLICT = 19;
    public static final int MOVE_EVIL_TWIN_CONFLICT = 20;

    private final int mType;
    private final Difference mSrcDiff;
    private final Difference mDstDiff;
    private final DirectoryConflictUserInfo mUserInfo;
    private final String mItemId;
    private final boolean mbIsDirectory;


    /**
     * All arguments are stored as given without null checks, so either Difference or the user info
     * can be null if the caller passes null.
     */
    public DirectoryConflict(int type, DirectoryConflictUserInfo userInfo, Difference srcDiff,
                             Difference dstDiff,
                             String id, boolean isDir) {
        mType = type;
        mSrcDiff = srcDiff;
        mDstDiff = dstDiff;
        mUserInfo = userInfo;
        mItemId = id;
        mbIsDirectory = isDir;
    }

    public int getConflictType() {
        return mType;
    }

    public Difference getSourceOperation() {
        return mSrcDiff;
    }


    public Difference getDestinationOperation() {
        return mDstDiff;
    }


    public DirectoryConflictUserInfo getConflictUserInfo() {
        return mUserInfo;
    }


    /**
     * True only for ADD_MOVE, MOVE_ADD, EVIL_TWIN and MOVE_EVIL_TWIN. For example, type 16 gives
     * true, while type 11 (CHANGE_DELETE) gives false.
     */
    public boolean allowsRenameAction() {
        return getConflictType() == ADD_MOVE_CONFLICT || getConflictType() == MOVE_ADD_CONFLICT ||
                getConflictType() == EVIL_TWIN_CONFLICT || getConflictType() == MOVE_EVIL_TWIN_CONFLICT;
    }


    public String getItemId() {
        return mItemId;
    }


    public boolean isDirectory() {
        return mbIsDirectory;
    }


}
