/*
 * Answers Crucible change-log and revision queries for one Plastic repository by running Plastic
 * queries and turning the results into ChangeSet objects. listChanges gets changeset infos from
 * the query builder and builds one change set per changeset from the diffs that match the path. It
 * caches the non-empty ones and returns at most maxResults of them. getRevisionData by key reads
 * the shared cache first; on a miss it loads that one changeset by id and caches it.
 * getRevisionData by spec queries one revision directly and skips the cache. Plastic failures are
 * rethrown unchecked.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.ChangeSet;
import com.atlassian.crucible.scm.ChangelogBrowser;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;
import com.atlassian.crucible.spi.services.NotFoundException;
import com.cenqua.crucible.model.Principal;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;
import com.evbetro.plastic.query.WhereClauseBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ChangelogBrowser for one Plastic repository. The change sets it builds go into that repository's
 * cache, kept in PlasticModule's context.
 */
public class PlasticChangelogBrowser implements ChangelogBrowser
{
    private RepositoryInfo mRepInfo;
    private ChangesetCache mCache;

    public PlasticChangelogBrowser(RepositoryInfo repInfo)
    {
        this.mRepInfo = repInfo;
        mCache = PlasticModule.getPlasticContext().getChangesetCache(repInfo);
    }

    /**
     * startRev and endRev are passed to the builder as its newer and older bounds. The builder may
     * return more than maxResults; createChangesets trims the list.
     */
    public ChangeSets listChanges(Principal user, String path,
                                  String startRev, boolean includeStart,
                                  String endRev, boolean includeEnd, int maxResults)
    {
        PlasticChangesetQueryBuilder queryBuilder =
                new PlasticChangesetQueryBuilder(mRepInfo, mCache);

        ChangesetInfo[] changesets = queryBuilder.loadChangesets(path, startRev, endRev,
                includeStart, includeEnd, maxResults);

        if (changesets.length == 0)
            return new ChangeSets(false, false, new ArrayList<ChangeSet>(0));

        return createChangesets(path, changesets, maxResults, queryBuilder.isDescendantSorted());
    }

    /**
     * The key's revision must be a numeric changeset id, because it is parsed as a long both for
     * the cache key and for the query.
     */
    public RevisionData getRevisionData(RevisionKey key) throws NotFoundException
    {
        if (key == null)
            return null;

        String revSpec = PlasticRevisionKey.getRevSpec(this, key);

        PlasticRevisionKey plastickey = PlasticRevisionKey.create(key.getPath(), key.getRevision(), revSpec);

        RevisionData details = mCache.getCachedRevisionData(plastickey);

        if (details != null)
            return details;

        ChangeSet changeSet = loadChangeset(plastickey);

        if (changeSet == null)
        {
            throw new NotFoundException("The required changeset was not found!");
        }

        mCache.cacheChangeSet(Long.parseLong(plastickey.getRevision()), changeSet);

        return changeSet.getMaybeDetails(plastickey);
    }

    /**
     * Returns null when the spec has no id, has id "-1", or the query finds anything other than
     * exactly one revision.
     */
    public RevisionData getRevisionData(String revSpec)
    {
        if (revSpec == null)
            return null;

        String revId = DiffInfo.getIdFromFullRevisionSpec(revSpec);

        String repSpec = DiffInfo.getRepositoryFromFullRevisionSpec(revSpec);

        if (revId == null || revId.equals("-1"))
            return null;

        InternalRevisionInfo[] revInfo = null;

        try
        {
            revInfo = QueryCommands.GetRevisions(null, "where id=" + revId, repSpec);
        }
        catch (PlasticException e)
        {
            throw new RuntimeException(e);
        }

        if (revInfo.length != 1)
            return null;

        return fillRevisionData(revInfo[0]);
    }

    private RevisionData fillRevisionData(InternalRevisionInfo revInfo)
    {
        RevisionData rd = new RevisionData();

        rd.setDetail("commit_date", revInfo.getTimeStamp());
        rd.setDetail("changeset", revInfo.getChangeset());
        rd.setDetail("branch", revInfo.getBranch());
        rd.setDetail("revisionLink", revInfo.getChangeset());

        rd.setDetail("Plastic_revid", revInfo.getRevId());
        rd.setDetail("Plastic_parentrevid", revInfo.getParentRevId());
        rd.setDetail("Plastic_repospec", revInfo.getRepositorySpec());

        return rd;
    }

    /**
     * Only change sets with at least one matching revision are counted, cached and returned.
     * Example: with maxResults 2 and changesets 9, 8, 7, where 8 touches no matching file, the
     * result is 9 and 7. Ascending input is reversed, so the returned list is always highest id
     * first.
     */
    private ChangeSets createChangesets(String filePath,
                                        ChangesetInfo[] changesets,
                                        int maxResults,
                                        boolean bDescendantSortOrder)
    {
        List<ChangeSet> sets = new ArrayList<ChangeSet>();
        int resultsCreated = 0;

        for (ChangesetInfo cset : changesets)
        {
            if (resultsCreated < maxResults)
            {
                RevisionKey revKey = new RevisionKey(filePath, cset.getChangesetId());

                ChangeSet changeSet = createChangeSet(
                        PlasticRevisionKey.create(filePath,
                                cset.getChangesetId(),
                                PlasticRevisionKey.getRevSpec(this, revKey)),
                        cset, true);

                if (changeSet.getRevisions().size() > 0)
                {
                    mCache.cacheChangeSet(Long.parseLong(changeSet.getCsid()), changeSet);
                    sets.add(changeSet);

                    resultsCreated++;
                }
            }
        }

        if (!bDescendantSortOrder)
            Collections.reverse(sets);

        return new ChangeSets(true, true, sets);
    }

    /**
     * Queries the repository named in the key's rev spec, not this browser's repository, and uses
     * the first match. Returns null when nothing matches.
     */
    private ChangeSet loadChangeset(PlasticRevisionKey key) throws NotFoundException
    {
        WhereClauseBuilder filter = new WhereClauseBuilder();

        filter.addClause("changesetid", "=", Long.parseLong(key.getRevision()));

        ChangesetInfo[] changesets = null;

        try
        {
            changesets = QueryCommands.GetChangesets(null, filter, getRepSpec(key));
        }
        catch (PlasticException e)
        {
            throw new RuntimeException(e);
        }

        if (changesets == null || changesets.length == 0)
            return null;

        return createChangeSet(key, changesets[0], false);
    }

    private String getRepSpec(PlasticRevisionKey key) throws PlasticException
    {
        String revSpec = PlasticRevisionKey.getRevSpec(key);

        return DiffInfo.getRepositoryFromFullRevisionSpec(revSpec);
    }

    /**
     * When listing, the repository spec is this browser's name@server. Otherwise it comes from the
     * key's rev spec, and an invalid rev spec returns null. A file is kept when the requested path
     * ends with its normalized diff path, or when the requested path is empty, which keeps every
     * file.
     */
    private ChangeSet createChangeSet(PlasticRevisionKey key, ChangesetInfo info, boolean bListing)
    {
        String repSpec = mRepInfo.getName() + "@" + mRepInfo.getServer();

        if (!bListing)
        {
            String revSpec = PlasticRevisionKey.getRevSpec(key);

            if(!isValidRev(revSpec))
                return null;

            repSpec = DiffInfo.getRepositoryFromFullRevisionSpec(revSpec);
        }

        DiffInfo[] diffs = calculateDiffs(info, repSpec);

        String fileName = key.getPath();

        Map<RevisionKey, RevisionData> details = new HashMap<RevisionKey, RevisionData>();
        List<RevisionKey> revisions = new ArrayList<RevisionKey>();

        for (DiffInfo diffInfo : diffs)
        {
            // directories and xlinks are not files (see getFileType)
            if (diffInfo == null || diffInfo.getType() == DiffInfo.DiffType.XLINK
                || diffInfo.getType() == DiffInfo.DiffType.DIR)
                continue;

            String diffName = PlasticRevisionKey.normalizeKeyPath(diffInfo.getPath());

            if (this.matchFound(fileName, diffName) || fileName.equals(""))
            {
                RevisionKey revisionKey = createRevisionKey(info, diffInfo, fileName, diffName);
                revisions.add(revisionKey);
                details.put(revisionKey, fillRevisionData(diffInfo, info, fileName, diffName));
            }
        }

        return fillChangeSet(info, revisions, details);
    }

    /**
     * Treats a missing id or "-1" as invalid.
     */
    private boolean isValidRev(String aFullRevSpec)
    {
        String revId = DiffInfo.getIdFromFullRevisionSpec(aFullRevSpec);

        if(revId == null || revId.equals("-1"))
            return false;

        return true;
    }

    /**
     * Changeset "0" yields no diffs, so its change set has no revisions and listing drops it.
     * Otherwise the content spec is built as id@repository, for example "42@name@server".
     */
    private DiffInfo[] calculateDiffs(ChangesetInfo info, String repSpec)
    {
        try
        {
            String cset = info.getChangesetId();

            if (cset.equals("0")) //first changeset special case
            {
                return new DiffInfo[0];
            }

            return QueryCommands.GetChangesetContent(cset + "@" + repSpec);
        }
        catch (PlasticException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Suffix match: "/proj/src/A.java" matches the diff path "/src/A.java".
     */
    private boolean matchFound(String keyPath, String infoPath)
    {
        return keyPath.endsWith(infoPath);
    }

    /**
     * With an empty requested path, each revision is keyed by its own diff path. The rev spec
     * always comes from the diff.
     */
    private RevisionKey createRevisionKey(ChangesetInfo info, DiffInfo diff, String keyPath, String diffPath)
    {
        String path = keyPath;

        if (keyPath.equals(""))
            path = diffPath;

        return PlasticRevisionKey.create(path, info.getChangesetId(), diff.getFullRevSpec());
    }

    /**
     * Combines changeset-wide fields (author, comment, date, branch) with per-file Plastic ids and
     * the status and binary flags.
     */
    private RevisionData fillRevisionData(DiffInfo diffInfo, ChangesetInfo info, String keyPath, String diffPath)
    {
        RevisionData rd = new RevisionData();

        rd.setDetail("author", info.getOwner());
        rd.setDetail("comment", info.getComments());
        rd.setDetail("commit_date", info.getDate());
        rd.setDetail("changeset", info.getChangesetId());
        rd.setDetail("branch", info.getChangesetBranch());
        rd.setDetail("revisionLink", info.getChangesetId());
        rd.setDetail("filetype", getFileType(diffInfo));

        rd.setDetail("Plastic_revid", diffInfo.getRevId());
        rd.setDetail("Plastic_parentrevid", diffInfo.getParentRevId());
        rd.setDetail("Plastic_repospec", diffInfo.getRepositorySpec());

        setStatus(rd, diffInfo.getStatus());
        setTextOrBinary(rd, diffInfo.getType());

        return rd;
    }

    /**
     * Sets only the flag whose constant equals the status. Any other status adds no flag.
     */
    private void setStatus(RevisionData aRd, int aStatus)
    {
        if (aStatus == DiffInfo.DiffStatus.DELETED)
            aRd.setDetail("deleted", true);

        if (aStatus == DiffInfo.DiffStatus.CHANGED)
            aRd.setDetail("modified", true);

        if (aStatus == DiffInfo.DiffStatus.ADDED)
            aRd.setDetail("added", true);

        if (aStatus == DiffInfo.DiffStatus.MOVED)
            aRd.setDetail("moved", true);
    }

    private void setTextOrBinary(RevisionData aRd, int aType)
    {
        // Only binaries are flagged. Other types get no text or binary detail.
        if(aType == DiffInfo.DiffType.BIN)
            aRd.setDetail("binary", true);
    }

    private String getFileType(DiffInfo diff)
    {
        // createChangeSet skips xlinks and directories before calling here, so on that path this
        // always returns "file".
        int type = diff.getType();

        if (type == DiffInfo.DiffType.XLINK || type == DiffInfo.DiffType.DIR)
            return "dir";
        else
            return "file";
    }

    /**
     * Revisions keep the order of the diffs they came from.
     */
    private ChangeSet fillChangeSet(ChangesetInfo info, List<RevisionKey> revisions, Map<RevisionKey, RevisionData> details)
    {
        ChangeSet cs = new ChangeSet(info.getChangesetId(), revisions);

        cs.setDate(info.getDate());
        cs.setAuthor(info.getOwner());
        cs.setComment(info.getComments());
        cs.addAllDetails(details);

        return cs;
    }
}
