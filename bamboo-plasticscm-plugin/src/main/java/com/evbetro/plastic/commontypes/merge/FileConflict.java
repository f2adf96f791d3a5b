package com.evbetro.plastic.commontypes.merge;

/**
 * A FileConflict will hold the file conflict information between 2 changesets.
 */
public class FileConflict {
    /**
     * Only these two type codes are defined. getType returns whatever was passed, so other values
     * go through unchecked.
     */
    public static final int MODIFIED_SOURCE = 0; /* modified on source */
    public static final int MODIFIED_SOURCE_DESTINATION = 1; /* modified on source and destination */

    /**
     * Every changeset is kept as text. The base changeset is the common ancestor of source and
     * destination.
     */
    private final String mPath;
    private final String mBaseCset;
    private final String mSrcCset;
    private final String mDstCset;
    private int mType;
    private final String mItemId;


    /**
     * FileConflict constructor
     *
     * @param path          file path
     * @param baseChangeset common ancestor changeset.
     * @param srcChangeset  merge source changeset
     * @param dstChangeset  merge dest changeset
     * @param type          conflict type.
     * @param itemId        item identifier
     */
    public FileConflict(String path, String baseChangeset, String srcChangeset, String dstChangeset,
                        int type,
                        String itemId) {
        mPath = path;
        mBaseCset = baseChangeset;
        mSrcCset = srcChangeset;
        mDstCset = dstChangeset;
        mType = type;
        mItemId = itemId;
    }


    /**
     * Gets the file path
     *
     * @return File path.
     */
    public String getPath() {
        return mPath;
    }


    /**
     * Gets the common ancestor changeset.
     *
     * @return Changeset of the common ancestor.
     */
    public String getBaseChangeset() {
        return mBaseCset;
    }

    /**
     * Gets the merge source.
     *
     * @return Changeset of the merge source.
     */
    public String getSrcChangeset() {
        return mSrcCset;
    }

    /**
     * Gets the changeset destination.
     *
     * @return Changeset of the destination merge
     */
    public String getDstChangeset() {
        return mDstCset;
    }

    /**
     * Gets the conflict type.
     *
     * @return The conflict type.
     */
    public int getType() {
        return mType;
    }


    public String getItemId() {
        return mItemId;
    }
}
