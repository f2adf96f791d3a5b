/*
 * Pairs the entry for a branch's creation point with a list of its merge entries. Both are
 * supplied by the caller and returned unchanged by the getters.
 */
package com.evbetro.plastic.commontypes.branchhistory;

import java.util.ArrayList;

public class BranchHistory {
    private final BranchHistoryEntry creationPoint;
    /**
     * This list is untyped and nothing here checks what it holds, so callers must cast its
     * elements themselves.
     */
    private final ArrayList mergeEntries;


    public BranchHistory(BranchHistoryEntry creationPoint, ArrayList mergeEntries) {
        this.creationPoint = creationPoint;
        this.mergeEntries = mergeEntries;
    }


    //////////////////////////////////////////////////////////////////////////////
    //                             getters
    //////////////////////////////////////////////////////////////////////////////

    public BranchHistoryEntry getCreationPoint() {
        return creationPoint;
    }

    public ArrayList getMergeEntries() {
        return mergeEntries;
    }
}
