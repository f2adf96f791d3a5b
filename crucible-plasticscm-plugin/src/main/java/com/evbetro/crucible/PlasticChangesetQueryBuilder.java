/*
 * Builds and runs Plastic changeset queries whose date window widens by one month per round.
 * loadChangesets rebuilds the filter each round and stops once the result count reaches maxResults
 * or stops growing, then sorts. The filter chosen depends on the given revisions and on whether
 * the cache is empty. Building it also sets the sort direction, which callers read through
 * isDescendantSorted after loading. The cache supplies the date of the boundary changeset.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.ChangeSet;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;
import com.evbetro.plastic.query.WhereClauseBuilder;
import com.sun.jersey.api.NotFoundException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlasticChangesetQueryBuilder
{
    private RepositoryInfo mRepInfo;
    private ChangesetCache mCache;
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Set while building clauses and never reset, so read it only after loadChangesets returns.
     */
    private boolean bMustSortDescendant = false;

    public PlasticChangesetQueryBuilder(RepositoryInfo aRepInfo,
                                        ChangesetCache aCsetCache)
    {
        mRepInfo = aRepInfo;
        mCache = aCsetCache;
    }

    public boolean isDescendantSorted()
    {
        return bMustSortDescendant;
    }

    /**
     * Example with maxResults 10: round 1 finds 5, so it continues; round 2 finds 5 again, so it
     * stops and returns 5. The result can exceed maxResults.
     */
    public ChangesetInfo[] loadChangesets(String path, String startRev, String endRev, boolean includeStart, boolean includeEnd, int maxResults)
    {
        // Created before any clause is built, because both date clause builders format with it.
        mSimpleDateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ss");

        ChangesetInfo[] result = null;

        int pages = 0;

        int maxRet = 0;

        while (result == null || maxRet < maxResults)
        {
            pages++;
            WhereClauseBuilder filter = buildQueryClause(startRev, endRev, includeStart, includeEnd, pages);

            result = doQueryChangesets(filter);

            if (newResultsFound(maxRet, result.length))
            {
                maxRet = result.length;
                continue;
            }
            else
            {
                break;
            }
        }

        sortChangesets(result);

        return result;
    }

    private boolean newResultsFound(int previous, int current)
    {
        return (previous != current);
    }

    /**
     * When the revisions are not both null and the cache is not empty, at least one of them is
     * non-null, so every filter gets clauses. A newer bound takes precedence over an older one.
     * Example with pages 2 and an older changeset dated in March: the filter is id below it and
     * date after January, sorted descending.
     */
    private WhereClauseBuilder buildQueryClause(String newer, String older, boolean includeNewer, boolean includeOlder, int pages)
    {
        WhereClauseBuilder filter = new WhereClauseBuilder();

        if (isFirstLoad(newer, older))
        {
            buildFirstLoadClause(filter, pages);

            bMustSortDescendant = true;
        }
        else if (mustLoadNewerCsets(newer))
        {
            String operation = includeNewer ? ">=" : ">";

            buildChangesetIdClause(filter, Integer.parseInt(newer), operation);

            buildDateClause(filter, newer, "<", pages);
        }
        else if (mustLoadOlderCsets(older))
        {
            String operation = includeOlder ? "<=" : "<";

            buildChangesetIdClause(filter, Integer.parseInt(older), operation);

            buildDateClause(filter, older, ">", pages);

            bMustSortDescendant = true;
        }

        return filter;
    }

    /**
     * An empty cache forces a first load even when revisions are given, because the date clauses
     * need a cached changeset.
     */
    private boolean isFirstLoad(String newer, String older)
    {
        return (newer == null && older == null) || mCache.isEmptyCache();
    }

    private boolean mustLoadNewerCsets(String newer)
    {
        return newer != null;
    }

    private boolean mustLoadOlderCsets(String older)
    {
        return older != null;
    }

    private void buildChangesetIdClause(WhereClauseBuilder builder, Integer changesetId, String operation)
    {
        builder.addClause("changesetid", operation, changesetId);
    }

    private void buildFirstLoadClause(WhereClauseBuilder builder, int aPages)
    {
        Calendar now = Calendar.getInstance();

        now.add(Calendar.MONTH, this.calculateOppositeNumber(aPages));

        builder.addClause("date", ">", mSimpleDateFormat.format(now.getTime()));
    }

    /**
     * Throws the unchecked Jersey NotFoundException when the boundary changeset is not cached. "<"
     * moves the date forward by pages months, and ">" moves it back.
     */
    private void buildDateClause(WhereClauseBuilder builder, String changesetId, String operation, int pages) throws NotFoundException
    {
        ChangeSet changeSet = mCache.getChangeSet(Long.parseLong(changesetId));

        if (changeSet == null)
        {
            throw new NotFoundException("The changeset was not found in the cache!");
        }

        int next = operation.equals("<") ? pages : this.calculateOppositeNumber(pages);

        Calendar c = new GregorianCalendar();
        c.setTime(changeSet.getDate());
        c.add(Calendar.MONTH, next);
        Date nextDate = c.getTime();

        builder.addClause("date", operation, mSimpleDateFormat.format(nextDate));
    }

    private ChangesetInfo[] doQueryChangesets(WhereClauseBuilder builder)
    {
        try
        {
            return QueryCommands.GetChangesets(null, builder, mRepInfo);
        }
        catch (PlasticException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sorts in place, descending when a first load or older bound chose it, ascending otherwise.
     */
    private void sortChangesets(ChangesetInfo[] aList)
    {
        ChangesetInfoComparator comparator = bMustSortDescendant ? new ChangesetInfoDescendantComparator() : new ChangesetInfoAscendentComparator();

        Arrays.sort(aList, comparator);
    }

    private int calculateOppositeNumber(int aNumber)
    {
        return ((-1) * aNumber);
    }
}
