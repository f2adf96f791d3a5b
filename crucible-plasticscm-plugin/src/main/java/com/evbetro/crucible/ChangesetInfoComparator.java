/*
 * Compares changeset infos by parsing their id strings as longs and passing them to the subclass's
 * sort. Non-numeric ids throw NumberFormatException.
 */
package com.evbetro.crucible;

import com.evbetro.plastic.commontypes.ChangesetInfo;

import java.util.Comparator;

public abstract class ChangesetInfoComparator implements Comparator<ChangesetInfo>
{
    public abstract int sort(long one, long other);

    public int compare(ChangesetInfo one, ChangesetInfo other)
    {
        return sort(Long.parseLong(one.getChangesetId()), Long.parseLong(other.getChangesetId()));
    }
}
