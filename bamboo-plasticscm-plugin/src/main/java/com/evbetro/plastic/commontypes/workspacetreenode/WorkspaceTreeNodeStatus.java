/*
 * Wraps an int of status bit flags for a workspace tree node and answers each query by testing
 * bits through FlagsOperator.containsAny. A query is true when any of the bits it tests is set.
 */
package com.evbetro.plastic.commontypes.workspacetreenode;

import com.evbetro.plastic.core.FlagsOperator;

public class WorkspaceTreeNodeStatus
{
    /**
     * PRIVATE is zero, so it can't be tested as a bit; a node counts as private when it has none
     * of the three control bits.
     */
    public static final int PRIVATE             = 0x00;
    public static final int CHECKEDOUT          = 0x01;
    public static final int CONTAINS_CHANGES    = 0x02;
    public static final int CHECKED_IN          = 0x04;
    public static final int IGNORED             = 0x08;

    public WorkspaceTreeNodeStatus(int iStatus)
    {
        mStatus = iStatus;
    }

    public boolean isIgnored()
    {
        return FlagsOperator.containsAny(mStatus, IGNORED);
    }

    public boolean isPrivate()
    {
        return !isControlled();
    }

    public boolean isControlled()
    {
        // IGNORED is not in this mask, so a status of IGNORED alone (0x08) is private, while 0x09
        // (ignored plus checked out) is controlled.
        return FlagsOperator.containsAny(mStatus, CHECKEDOUT | CONTAINS_CHANGES | CHECKED_IN);
    }

    public boolean isCheckedOut()
    {
        return FlagsOperator.containsAny(mStatus, CHECKEDOUT);
    }

    public boolean isCheckedIn()
    {
        return FlagsOperator.containsAny(mStatus, CHECKED_IN);
    }

    public boolean containsChanges()
    {
        return FlagsOperator.containsAny(mStatus, CONTAINS_CHANGES);
    }

    private int mStatus;
}
