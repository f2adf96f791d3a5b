/*
 * Records one merge difference as an integer type code plus the path it affects. mPath is
 * protected so that subclasses such as DiffMoved can expose it under another name.
 */
package com.evbetro.plastic.commontypes.merge;

public class Difference {
    public static final int ADDED = 2;
    public static final int DELETED = 3;
    public static final int MOVED = 4;
    public static final int CHANGED = 5;
    public static final int FSPROTECTION = 6;

    private final int mType;
    protected final String mPath;

    /**
     * The type is stored without being checked against the constants above.
     */
    public Difference(int type, String path) {
        mType = type;
        mPath = path;
    }

    public int getType() {
        return mType;
    }

    public String getPath() {
        return mPath;
    }
}
