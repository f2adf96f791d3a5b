/*
 * Shared base for the providers, turning Plastic changeset records into Bamboo commits. Each
 * commit carries a file list fetched by running one diff command per changeset against the
 * repository spec, which the constructor computes once. Subclasses implement both interface
 * methods and lean on buildCommitList and getCsetNumber. Changeset 0 yields no files. Parse and
 * diff failures surface as RepositoryException.
 */
package com.evbetro.plugins.bamboo40.changesproviders;

import com.atlassian.bamboo.author.AuthorImpl;
import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.commit.CommitFile;
import com.atlassian.bamboo.commit.CommitFileImpl;
import com.atlassian.bamboo.commit.CommitImpl;
import com.atlassian.bamboo.repository.RepositoryException;
import com.evbetro.plastic.commands.DiffCommand;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plugins.bamboo40.PlasticRepositoryData;
import com.evbetro.plugins.bamboo40.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

abstract class PlasticBaseProvider implements IChangesProvider {

    static final Logger log = Logger.getLogger(PlasticBaseProvider.class);

    protected PlasticRepositoryData mRepositoryData;

    protected String mRepSpec;

    PlasticBaseProvider(@NotNull final PlasticRepositoryData repositoryData) {
        this.mRepositoryData = repositoryData;
        // Computed once here, so later changes to repositoryData do not reach the diff specs built
        // from mRepSpec.
        this.mRepSpec = Utils.getRepositorySpec(repositoryData);
    }

    @Override
    @NotNull
    public abstract String getChangesSinceLastBuilt(@NotNull String lastVcsKeyBuilt,
                                                    @NotNull List<Commit> commits)
            throws RepositoryException;

    @Override
    @NotNull
    public abstract String updateWorkspace(@NotNull final File workspaceFilePath,
                                           @NotNull final String vcsRevisionKey)
            throws RepositoryException;

    @NotNull
    protected List<Commit> buildCommitList(final @NotNull ChangesetInfo[] changesets)
            throws RepositoryException {
        List<Commit> result = new ArrayList<Commit>();

        for (ChangesetInfo changeset : changesets) {
            result.add(buildCommit(changeset));
        }

        return result;
    }

    @NotNull
    private Commit buildCommit(final @NotNull ChangesetInfo changeset) throws RepositoryException {
        final CommitImpl result = new CommitImpl();

        // Bamboo sees the changeset id with a "cs:" prefix, so id 42 becomes "cs:42".
        result.setChangeSetId("cs:" + changeset.getChangesetId());
        result.setAuthor(new AuthorImpl(changeset.getOwner()));
        result.setDate(changeset.getDate());
        result.setComment(changeset.getComments());
        // Runs an external diff for this changeset, so a list of N changesets costs up to N diff
        // commands.
        List<CommitFile> files = getFiles(changeset.getChangesetId());
        result.setFiles(files);

        return result;
    }

    @NotNull
    private List<CommitFile> getFiles(final @NotNull String csId)
            throws RepositoryException {
        List<CommitFile> files = new ArrayList<CommitFile>();

        List<DiffInfo> diffs = new ArrayList<DiffInfo>(Arrays.asList(getChanges(csId)));

        // Sorting by status code, then path, keeps the file list in a stable order from build to
        // build.
        Collections.sort(diffs, new DiffInfoComparator());

        for (DiffInfo diffInfo : diffs) {
            CommitFileImpl commitFile = new CommitFileImpl();
            commitFile.setName(getDiffPath(diffInfo));
            // Combines the status letter with the changeset spec; an added file in changeset 42
            // with repository spec R reads "A [cs:42@R]".
            commitFile.setRevision(getReadableDiffType(diffInfo) +
                    " [" + buildCsetSpec(csId, mRepSpec) + "]");
            files.add(commitFile);
        }

        return files;
    }

    /**
     * Accepts only a plain decimal string: "42" gives 42, while "cs:42" fails Long.parseLong, is
     * logged and is rethrown as RepositoryException with the cause attached.
     */
    protected long getCsetNumber(final @NotNull String csetNumber)
            throws RepositoryException{
        try {
            return Long.parseLong(csetNumber);
        } catch (Exception ex) {
            final String message = String.format(
                    "Error parsing the last changeset build (from vcsRevisionKey) repositories: %s", ex.getMessage());

            log.error(message, ex);

            throw new RepositoryException(message, ex);
        }
    }

    @NotNull
    private String getDiffPath(@NotNull final DiffInfo diffInfo) {
        // A moved entry shows both locations as "source -> destination"; every other status shows
        // just the current path.
        if (diffInfo.getStatus() == DiffInfo.DiffStatus.MOVED)
            return diffInfo.getSrcPath()+" -> "+diffInfo.getPath();

        return diffInfo.getPath();
    }

    @NotNull
    private DiffInfo[] getChanges(final @NotNull String csId)
            throws RepositoryException {
        // Changeset 0, written as "0" or "cs:0", skips the diff command entirely and contributes
        // an empty file list.
        if (isFirstChangeset(csId))
            return new DiffInfo[]{};

        log.info("Retrieving differences for changeset: " + csId);

        String csetSpec = buildCsetSpec(csId, mRepSpec);

        try {
            final DiffCommand cmd = new DiffCommand(csetSpec);

            cmd.execute();

            return cmd.getResultDiffs();
        } catch (Exception ex) {
            // Only the message of the original exception is kept; it is not chained as the cause.
            final String msg = "Changes from " + csetSpec + " to its parent couldn't be retrieved: " + ex.getMessage();
            log.error(msg);
            throw new RepositoryException(msg);
        }
    }

    private boolean isFirstChangeset(String csId) {
        return "cs:0".equals(csId) || "0".equals(csId);
    }

    @NotNull
    private String buildCsetSpec(final String csetId, final String repSpec) {
        final String result = csetId + "@" + repSpec;

        // Adds "cs:" only when it is missing, so both "42" and "cs:42" become "cs:42@R".
        if (result.startsWith("cs:"))
            return result;

        return "cs:" + result;
    }

    @NotNull
    private String getReadableDiffType(final DiffInfo diffInfo) {
        // Maps each known status to a single letter and any other status to "-".
        switch (diffInfo.getStatus()) {
            case DiffInfo.DiffStatus.ADDED:
                return "A";
            case DiffInfo.DiffStatus.CHANGED:
                return "C";
            case DiffInfo.DiffStatus.DELETED:
                return "D";
            case DiffInfo.DiffStatus.MOVED:
                return "M";
            default:
                return "-";
        }
    }

    class DiffInfoComparator implements Comparator<DiffInfo> {
        @Override
        public int compare(final DiffInfo x, final DiffInfo y) {
            // Orders by ascending numeric status code and breaks ties by lexicographic path
            // comparison.
            final int statusResult = x.getStatus() - y.getStatus();

            if (statusResult != 0)
                return statusResult;

            return x.getPath().compareTo(y.getPath());
        }
    }
}
