/*
 * Lets the review tool browse a repository's tree by running cm queries through QueryCommands.
 * Each listing method adds a missing leading slash and loads the items at that path from the /main
 * smart branch. It then keeps either the subdirectories, leaving out the queried directory, or the
 * files, turned into revision keys from each item's changeset and revision spec. File history
 * resolves the path to exactly one item, queries every revision with that item id, and pairs a
 * PlasticRevisionKey with a RevisionData of details for each. Query failures are logged and
 * rethrown as RuntimeException.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.DirectoryBrowser;
import com.atlassian.crucible.scm.DirectorySummary;
import com.atlassian.crucible.scm.FileHistory;
import com.atlassian.crucible.scm.FileSummary;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;
import com.atlassian.crucible.spi.services.NotFoundException;
import com.cenqua.crucible.model.Principal;
import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.commontypes.ItemInfo;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;
import com.evbetro.plastic.query.WhereClauseBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlasticDirectoryBrowser implements DirectoryBrowser {

    private static final Logger log = LoggerFactory.getLogger("atlassian.plugin");

    /**
     * May be null; loadItems then fails in getRepSpec and throws RuntimeException.
     */
    private RepositoryInfo mRepInfo;

    public PlasticDirectoryBrowser(RepositoryInfo repInfo) {
        mRepInfo = repInfo;
    }

    public List<DirectorySummary> listDirectories(Principal principal, String anyPath)
        throws NotFoundException {

        List<DirectorySummary> ret = new ArrayList<DirectorySummary>();

        String findPath = addRootVolumeToPathIfNecessary(anyPath);

        ItemInfo[] items = loadItems(findPath, mRepInfo);

        for (ItemInfo info: items) {
            // An item whose path equals findPath is the queried directory itself, so it is left
            // out of its own subdirectory list.
            if (info.isDirectory() && !isCurrentDir(info.getPath(), findPath)) {
                ret.add(new DirectorySummary(info.getPath()));
            }
        }
        return ret;
    }

    public List<FileSummary> listFiles(Principal principal, String anyPath)
        throws NotFoundException {

        List<FileSummary> ret = new ArrayList<FileSummary>();

        String findPath = addRootVolumeToPathIfNecessary(anyPath);

        ItemInfo[] items = loadItems(findPath, mRepInfo);

        for(ItemInfo info: items) {
            if (info.isDirectory()) {
                continue;
            }

            // Keys come from the shared create factory, so the same path and changeset reuse one
            // cached key and its revision spec.
            PlasticRevisionKey revKey = PlasticRevisionKey.create(info.getPath(),
                    info.getCset(), info.getRevIdSpec());
            ret.add(new FileSummary(revKey));
        }
        return ret;
    }

    public FileHistory getFileHistory(Principal principal, String filePath, String alsoPath)
            throws NotFoundException, RuntimeException {

        final String fileSpec = addRootVolumeToPathIfNecessary(filePath);

        ItemInfo[] items = loadItems(fileSpec, this.mRepInfo);

        // No items and several items both end in NotFoundException, because history is built from
        // a single item.
        if (items.length != 1) {
            throw new NotFoundException("There's something wrong with the path: " + fileSpec);
        }

        ItemInfo item = items[0];

        return buildHistoryForItem(fileSpec, item);
    }

    private String addRootVolumeToPathIfNecessary(final String anyPath) {
        String findPath = anyPath;
        // Example: "src/a.c" becomes "/src/a.c", while "/src/a.c" is returned unchanged.
        if (!findPath.startsWith("/")) {
            findPath = "/" + findPath;
        }
        return findPath;
    }

    private ItemInfo[] loadItems(String path, RepositoryInfo repInfo)
        throws RuntimeException {
        ItemInfo[] items;
        try {
            String repSpec = getRepSpec(repInfo);

            // For repository "code" on server "srv:8087" the selector reads: repository
            // 'code@srv:8087' path '/' smartbranch '/main'.
            String selector = "repository '" + repSpec + "' " +
                    "path '/' " +
                    "smartbranch '/main'";
            items = QueryCommands.GetItemsUsingSelector(path, selector);
        }
        catch(PlasticException pe) {
            String message = "ls failed, path ["+path+"], repository ["+
                "\"repository '" + (repInfo == null ? null : repInfo.getName()) +
                "' path '/' smartbranch '/main'\"]";
            log.error(message);
            // Wrapping lets the checked failure pass through methods that declare only
            // NotFoundException.
            throw new RuntimeException(pe);
        }

        return items;
    }

    private String getRepSpec(RepositoryInfo repInfo)
            throws PlasticException {

        if (repInfo == null) {
            throw new PlasticException("Repository info is not initialized.");
        }

        // A null or empty server gives the bare name; otherwise the result is name@server.
        return (repInfo.getServer() == null ||
                repInfo.getServer().equals("")) ?
                    repInfo.getName() :
                    repInfo.getName() + "@" + repInfo.getServer();
    }

    private FileHistory buildHistoryForItem(String fileSpec, ItemInfo item)
        throws RuntimeException {

        WhereClauseBuilder whereClauseBuilder = new WhereClauseBuilder();
        // Every revision of an item has the same item id, so this clause gathers the item's whole
        // history.
        whereClauseBuilder.addClause("itemid", "=", item.getItemId());
        String repInfo = item.getRepInfo();
        InternalRevisionInfo[] irevs;
        List<RevisionKey> revisionKeyList = new ArrayList<RevisionKey>();
        Map<RevisionKey, RevisionData> detailsMap = new HashMap<RevisionKey, RevisionData>();

        try {
            irevs = QueryCommands.GetRevisions(
                    null, whereClauseBuilder.getWhereString(), repInfo);
        } catch(PlasticException pe) {
            log.error("Error executing: find revisions where itemid="+item.getItemId());
            throw new RuntimeException(pe);
        }

        for (InternalRevisionInfo irev : irevs) {
            String revSpec = irev.getRevIdSpec();
            // Each key pairs the requested fileSpec with the revision's changeset, so all entries
            // share one path.
            PlasticRevisionKey revKey = PlasticRevisionKey.create(
                    fileSpec, irev.getChangeset(), revSpec);

            revisionKeyList.add(revKey);
            RevisionData rdata = new RevisionData();

            rdata.setDetail("commit_date", irev.getTimeStamp());
            rdata.setDetail("changeset", irev.getChangeset());
            rdata.setDetail("branch", irev.getBranch());
            rdata.setDetail("revisionLink", irev.getChangeset());
            // A revision id of -1 is reported as deleted, the same value
            // PlasticRepository.isValidRevId rejects.
            rdata.setDetail("deleted", irev.getRevId() == -1);
            rdata.setDetail("comment", irev.getComment());

            // PlasticRepository.getDiffRevisionKey reads Plastic_parentrevid back from these
            // details to find the revision to diff against.
            rdata.setDetail("Plastic_revid", irev.getRevId());
            rdata.setDetail("Plastic_parentrevid", irev.getParentRevId());
            rdata.setDetail("Plastic_repospec", irev.getRepositorySpec());

            detailsMap.put(revKey, rdata);
        }

        return buildFileHistory(revisionKeyList, detailsMap);
    }

    private FileHistory buildFileHistory(List<RevisionKey> revKeys,
            Map<RevisionKey, RevisionData> details) {

        FileHistory fh = new FileHistory(revKeys);
        fh.addAllDetails(details);

        return fh;
    }

    private boolean isCurrentDir(String itemPath, String findPath) {
        return itemPath.equals(findPath);
    }

}
