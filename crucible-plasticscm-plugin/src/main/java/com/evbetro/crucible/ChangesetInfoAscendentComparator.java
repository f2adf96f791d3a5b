/*
 * Orders ids lowest first: it returns -1 when one is smaller than other.
 */
package com.evbetro.crucible;

class ChangesetInfoAscendentComparator extends ChangesetInfoComparator
{
    @Override
    public int sort(long one, long other)
    {
        long value = (other - one);
        if (value > 0) return -1;
        if (value < 0) return 1;
        return 0;
    }
}
