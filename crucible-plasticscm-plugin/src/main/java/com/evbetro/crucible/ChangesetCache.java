/*
 * Caches change sets by numeric changeset id in a synchronized map for one repository, and answers
 * revision-detail lookups from them. Entries are only added or replaced, never removed.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.ChangeSet;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChangesetCache
{
    private Map<Long, ChangeSet> mCache = Collections.synchronizedMap(new HashMap<Long, ChangeSet>());

    /**
     * Returns the live synchronized map, not a copy.
     */
    public Map<Long, ChangeSet> get()
    {
        return mCache;
    }

    public boolean isEmptyCache()
    {
        return mCache.size() == 0;
    }

    public ChangeSet getChangeSet(Long changesetId)
    {
        return mCache.get(changesetId);
    }

    /**
     * The key's revision must parse as a long, otherwise NumberFormatException is thrown. A
     * missing id returns null rather than failing.
     */
    public RevisionData getCachedRevisionData(RevisionKey key)
    {
        Long changesetId = Long.parseLong(key.getRevision());

        if (!mCache.containsKey(changesetId))
            return null;

        ChangeSet changeSet = mCache.get(changesetId);

        if (changeSet == null)
            return null;

        return changeSet.getMaybeDetails(key);
    }

    public void cacheChangeSet(Long changesetId, ChangeSet changeSet)
    {
        mCache.put(changesetId, changeSet);
    }
}
