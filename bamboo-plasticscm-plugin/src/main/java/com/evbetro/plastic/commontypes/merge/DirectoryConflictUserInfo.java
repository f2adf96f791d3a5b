/*
 * Holds the four strings that describe a directory conflict to a user: a title, an explanation,
 * and text for the source and destination operations. DirectoryConflict keeps one of these and
 * returns it from getConflictUserInfo.
 */
package com.evbetro.plastic.commontypes.merge;

public class DirectoryConflictUserInfo {
    private final String mConflictTitle;
    private final String mConflictExplanation;
    private final String mSourceOperation;
    private final String mDestinationOperation;


    /**
     * Strings are stored exactly as passed; no formatting or null check happens here.
     */
    public DirectoryConflictUserInfo(String conflictTitle, String conflictExplanation, String sourceOperation,
                                     String destinationOperation) {
        mConflictTitle = conflictTitle;
        mConflictExplanation = conflictExplanation;
        mSourceOperation = sourceOperation;
        mDestinationOperation = destinationOperation;
    }

    public String getConflictTitle() {
        return mConflictTitle;
    }

    public String getConflictExplanation() {
        return mConflictExplanation;
    }


    public String getSourceOperation() {
        return mSourceOperation;
    }


    public String getDestinationOperation() {
        return mDestinationOperation;
    }
}
