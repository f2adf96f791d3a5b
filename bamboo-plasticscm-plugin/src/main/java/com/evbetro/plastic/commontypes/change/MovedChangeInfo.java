package com.evbetro.plastic.commontypes.change;

/**
 * MovedChangeInfo class will hold the information about a moved change.
 */
public class MovedChangeInfo extends ChangeInfo {
    private final String mSrcPath;
    private final String mSimilarityPercentStr;
    public static final String FULL_SIMILARITY_STRING = "100%";


    /**
     * The inherited path is the destination, and the source path is kept separately.
     */
    public MovedChangeInfo(int types, String srcPath, String destPath, String similarityPercent, boolean bIsDir) {
        super(types, destPath, bIsDir);
        mSrcPath = srcPath;
        // Similarity is kept as text, such as FULL_SIMILARITY_STRING, and is never parsed here.
        mSimilarityPercentStr = similarityPercent;
    }

    /**
     * Gets the source path of the moved file.
     *
     * @return The source path of the moved file.
     */
    public String getSrcPath() {
        return mSrcPath;
    }


    /**
     * Gets the destination path of the moved file.
     *
     * @return The destination path of the moved file.
     */
    public String getDstPath() {
        return mPath;
    }

    /**
     * Gets the similarity between the source file and the destination file.
     *
     * @return The similarity percent as a string.
     */
    public String getSimilarityPerunit() {
        return mSimilarityPercentStr;
    }

}
