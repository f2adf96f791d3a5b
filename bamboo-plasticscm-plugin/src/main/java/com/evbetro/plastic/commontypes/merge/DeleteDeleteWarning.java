package com.evbetro.plastic.commontypes.merge;

/**
 * A DeleteDeleteWarning structure will hold the information of a delete-delete warning.
 */
public class DeleteDeleteWarning {
    /**
     * This is an immutable pair of paths. Neither path is validated or normalized here, and either
     * may be null.
     */
    private final String mSrcPath;
    private final String mDstPath;

    /**
     * DeleteDeleteWarning constructor.
     *
     * @param srcPath Source file path that was deleted.
     * @param dstPath Destination file path.
     */
    public DeleteDeleteWarning(String srcPath, String dstPath) {
        mSrcPath = srcPath;
        mDstPath = dstPath;
    }


    /**
     * Source path of the warning.
     *
     * @return File path of the file that was deleted.
     */
    public String getSourcePath() {
        return mSrcPath;
    }


    /**
     * Destination path of the warning.
     *
     * @return Destination file path.
     */
    public String getDestinationPath() {
        return mDstPath;
    }
}
