package com.atlassian.crucible.scm;

import com.cenqua.crucible.model.Principal;

import java.util.List;

/**
 * Stand-in for the Crucible SCM SPI: lists the change sets of a path, a page at a time.
 */
public interface ChangelogBrowser
{
    ChangeSets listChanges(Principal user, String path, String startRev, boolean includeStart,
                           String endRev, boolean includeEnd, int maxResults);

    /**
     * One page of change sets, newest first.
     */
    class ChangeSets
    {
        private final List<ChangeSet> changesets;

        public ChangeSets(boolean newer, boolean older, List<ChangeSet> changesets)
        {
            this.changesets = changesets;
        }

        public List<ChangeSet> getChangesets()
        {
            return changesets;
        }
    }
}
