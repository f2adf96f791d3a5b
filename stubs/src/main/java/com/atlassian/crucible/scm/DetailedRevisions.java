package com.atlassian.crucible.scm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Crucible SCM SPI: a list of revisions with the details of each.
 */
public class DetailedRevisions
{
    private final List<RevisionKey> revisions;
    private final Map<RevisionKey, RevisionData> details = new HashMap<RevisionKey, RevisionData>();

    public DetailedRevisions(List<RevisionKey> revisions)
    {
        this.revisions = revisions;
    }

    public List<RevisionKey> getRevisions()
    {
        return revisions;
    }

    public void addAllDetails(Map<RevisionKey, RevisionData> moreDetails)
    {
        details.putAll(moreDetails);
    }

    public RevisionData getMaybeDetails(RevisionKey key)
    {
        return details.get(key);
    }
}
