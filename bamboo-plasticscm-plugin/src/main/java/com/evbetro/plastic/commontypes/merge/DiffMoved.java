/*
 * A Difference for a move that also records the source path. The inherited path is the
 * destination, and getDstPath returns it.
 */
package com.evbetro.plastic.commontypes.merge;

public class DiffMoved extends Difference {
    private final String mSrcPath;


    public DiffMoved(int type, String srcPath, String path) {
        super(type, path);
        mSrcPath = srcPath;
    }

    public String getSrcPath() {
        return mSrcPath;
    }


    public String getDstPath() {
        return mPath;
    }
}
