/*
 * Adapts one configured repository to the review tool's SCM interface. The constructor asks the
 * server for the configured repository name and hands the RepositoryInfo it finds to a changelog
 * browser and a directory browser. Availability is checked again on demand. To find the other side
 * of a diff, the code reads a revision's parent id from its details and turns it into a key for
 * the parent revision. File contents are fetched with a cm get into a temp file, which is then
 * copied to the caller's stream.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.ChangelogBrowser;
import com.atlassian.crucible.scm.DirectoryBrowser;
import com.atlassian.crucible.scm.HasChangelogBrowser;
import com.atlassian.crucible.scm.HasDirectoryBrowser;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;
import com.atlassian.crucible.scm.SCMRepository;
import com.atlassian.crucible.spi.services.NotFoundException;
import com.atlassian.fisheye.plugins.scm.utils.repository.RepositoryState;
import com.cenqua.crucible.model.Principal;
import com.evbetro.plastic.commands.GetFileCommand;
import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.query.QueryCommands;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlasticRepository implements SCMRepository, HasChangelogBrowser, HasDirectoryBrowser {

    /**
     * Ten minutes in milliseconds: 60 * 10 * 1000 = 600000.
     */
    private static final long MIN_REPO_CHECK_TIME = 60*10*1000L;

    private final PlasticConfiguration mConfig;
    private RepositoryState mState;
    private long mRepoCheckTime;
    private RepositoryInfo mRepInfo;
    private PlasticChangelogBrowser mChangelogBrowser;
    private PlasticDirectoryBrowser mDirectoryBrowser;

    private static final Logger log = LoggerFactory.getLogger("atlassian.plugin");

    public PlasticRepository(PlasticConfiguration config) {
        mConfig = config;
        mState = RepositoryState.UNKNOWN;

        // Runs before the browsers are built, so they receive the repository info found here, or
        // null if the repository was not listed or the query failed.
        checkRepoState();

        mChangelogBrowser = new PlasticChangelogBrowser(mRepInfo);
        mDirectoryBrowser = new PlasticDirectoryBrowser(mRepInfo);
    }

    private void checkRepoState() {
        long now = System.currentTimeMillis();

        PlasticShell.endShell();

        // UNKNOWN is always checked again; other states wait until more than ten minutes have
        // passed since the last successful find, and mRepoCheckTime stays 0 until the first one.
        if (mState == RepositoryState.UNKNOWN ||
                (now - mRepoCheckTime) > MIN_REPO_CHECK_TIME) {

            try {
                String repServerSpec = mConfig.getRepServerSpec();
                RepositoryInfo[] repos = QueryCommands.GetRepositories(repServerSpec);

                // A repository the server no longer lists is no longer available.
                mState = RepositoryState.UNKNOWN;
                for (RepositoryInfo repoInfo : repos) {
                    if (repoInfo.getName().equals(mConfig.getRepositoryName())) {
                        mState = RepositoryState.AVAILABLE;
                        mRepInfo = repoInfo;
                        mRepoCheckTime = now;
                    }
                }
            }
            catch (PlasticException e) {
                // A failed query leaves mRepInfo and mRepoCheckTime as they were.
                mState = RepositoryState.UNAVAILABLE;
            }
        }
    }

    public String getDescription() {
        return this.getName() + " at " +
            mConfig.getHostname() + ":" + mConfig.getPort();
    }

    public RevisionKey getDiffRevisionKey(Principal user, RevisionKey from)
        throws NotFoundException {

        if (from == null) {
            return null;
        }

        RevisionData rdata = getRevisionData(user, from);
        if (rdata == null) {
            return null;
        }

        // The cast expects a String; a missing detail gives null, which the next check turns into
        // a null result.
        String parentRevId = (String)rdata.getDetails().get("Plastic_parentrevid");

        // Null, non-numeric or -1 parent ids give null instead of a key.
        if (!isValidRevId(parentRevId)) {
            return null;
        }

        // The parent is looked up in the repository named in this key's own full revision spec,
        // falling back to the configured repository.
        String repSpec = getRepositorySpec(from);
        if (repSpec == null) {
            repSpec = this.mRepInfo.getCmReadableRepositorySpec();
        }

        String revisionSpec = DiffInfo.getFullRevSpec(parentRevId, repSpec);
        if (revisionSpec == null) {
            return null;
        }

        RevisionData revisionData = mChangelogBrowser.getRevisionData(revisionSpec);
        if (revisionData == null) {
            return null;
        }

        String changeSetNum = (String)revisionData.getDetails().get("changeset");
        if (changeSetNum == null) {
            return null;
        }

        // The key keeps the caller's path but carries the parent's changeset and spec; create
        // caches it for later lookups by path and changeset.
        return PlasticRevisionKey.create(from.getPath(), changeSetNum, revisionSpec);
    }

    private String getRepositorySpec(RevisionKey revKey) {
        // Uses the spec held by the key or found in PlasticRevisionKey's cache; keys never created
        // there give null.
        String currentRevSpec = PlasticRevisionKey.getRevSpec(mChangelogBrowser, revKey);
        if (currentRevSpec == null) {
            return null;
        }

        String repSpec = DiffInfo.getRepositoryFromFullRevisionSpec(currentRevSpec);
        if (repSpec == null) {
            return null;
        }
        return repSpec;
    }

    private boolean isValidRevId(String revId) {
        if (revId == null) {
            return false;
        }
        try {
            // Example: "-1" and "abc" give false, while "42" gives true.
            if (Long.parseLong(revId) == -1) {
                return false;
            }
        } catch(Exception e) {
            return false;
        }

        return true;
    }

    public String getDisplayName() {
        String plasticSuffix = "(Plastic SCM)";
        if (mConfig == null) {
            return plasticSuffix;
        }

        return mConfig.getName() + " ("
            + mConfig.getRepositoryName()
            + "@" + mConfig.getRepServerSpec()
            + ") " + plasticSuffix;
    }

    public String getName() {
        return mConfig.getName();
    }

    public RevisionData getRevisionData(Principal user, RevisionKey revKey)
        throws NotFoundException {

        return this.mChangelogBrowser.getRevisionData(revKey);
    }

    public String getStateDescription() {
        return mState.getDescription();
    }

    public boolean isAvailable(Principal user) {
        checkRepoState();
        // Each availability query may trigger a server lookup through checkRepoState.
        return mState == RepositoryState.AVAILABLE;
    }

    public void streamContents(Principal user, RevisionKey revKey, OutputStream os)
        throws IOException, NotFoundException {
        if (revKey == null) {
            return;
        }

        // Keys unknown to PlasticRevisionKey give no spec, and nothing is written to the stream.
        String revSpec = PlasticRevisionKey.getRevSpec(mChangelogBrowser, revKey);

        if (revSpec == null) {
            return;
        }

        revSpec = "revid:" + revSpec;

        /* The revision is written to a temp file, which is then copied to the output stream */
        File tempFile = File.createTempFile("plastictmp" + Long.toString(System.currentTimeMillis()), "cat");
        // Also marked for removal at JVM exit in case the delete below is not reached, for example
        // when the copy throws.
        tempFile.deleteOnExit();

        GetFileCommand getFileCommand;
        try {
            getFileCommand = new GetFileCommand(revSpec, tempFile.getPath());
            getFileCommand.execute();
        } catch (PlasticException e) {
            tempFile.delete();
            throw new IOException(e);
        }
        FileInputStream fis = new FileInputStream(tempFile);

        try {
            IOUtils.copy(fis, os);
        } finally {
            // Closes the input even when copying fails; the caller's stream is left open.
            fis.close();
        }

        /* Deleting temp file */
        try {
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } catch (Exception e) {
            log.error("PlasticSCMRepository - An error ocurred removing contents temp file:" + e.getMessage());
        }
    }

    public ChangelogBrowser getChangelogBrowser() {
        return mChangelogBrowser;
    }

    public DirectoryBrowser getDirectoryBrowser() {
        return mDirectoryBrowser;
    }
}
