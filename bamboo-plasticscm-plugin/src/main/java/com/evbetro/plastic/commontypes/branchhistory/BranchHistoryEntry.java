/*
 * Describes one event in a branch's history: a kind code, an owner, source and destination
 * changeset text, and a date. The date string is parsed once, at construction, through
 * RepositoryObject.getDateObject. getKindText turns the four kind codes into display labels.
 */
package com.evbetro.plastic.commontypes.branchhistory;

import com.evbetro.plastic.commontypes.RepositoryObject;

import java.util.Date;

public class BranchHistoryEntry {
    /**
     * Kind codes are plain ints and the constructor accepts any value; getKindText returns an
     * empty string for a code outside 1 to 4, such as 0 or 5.
     */
    public static final int KIND_CREATION_POINT = 1;
    public static final int KIND_MERGE_FROM = 2;
    public static final int KIND_MERGE_TO = 3;
    public static final int KIND_REBASE_FROM = 4;

    private final int kind;
    private final String owner;
    private final String srcCsetText;
    private final String dstCsetText;
    private final Date date;


    public BranchHistoryEntry(int kind,
                              String owner,
                              String srcCsetText,
                              String dstCsetText,
                              String date) {
        this.kind = kind;
        this.owner = owner;
        this.srcCsetText = srcCsetText;
        this.dstCsetText = dstCsetText;
        // The date is converted here, so getDate returns the stored Date without parsing again;
        // what a malformed string yields depends on getDateObject.
        this.date = RepositoryObject.getDateObject(date);
    }

    //////////////////////////////////////////////////////////////////////////////
    //                             getters
    //////////////////////////////////////////////////////////////////////////////

    public int getKind() {
        return kind;
    }


    public String getKindText() {
        if (this.kind == KIND_CREATION_POINT)
            return "Creation point";

        if (this.kind == KIND_MERGE_FROM)
            return "Merge from";

        if (this.kind == KIND_MERGE_TO)
            return "Merge to";

        if (this.kind == KIND_REBASE_FROM)
            return "Rebase from";

        return "";
    }

    public String getOwner() {
        return owner;
    }


    public String getSourceChangesetText() {
        return srcCsetText;
    }


    public String getDestinationChangesetText() {
        return dstCsetText;
    }


    public Date getDate() {
        return date;
    }
}
