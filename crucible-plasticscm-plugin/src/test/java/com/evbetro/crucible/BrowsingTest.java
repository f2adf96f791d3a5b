/*
 * Writes a data file holding two repositories, points the global cm path at a script for it, saves
 * three repository entries and tests the repositories the module builds from them. It covers
 * availability and names, changelog paging, revision details and diff base, file content, folder
 * listing and file history. setup runs once per class and fills the static fields repo (first
 * entry) and other (third entry). The second entry names a repository absent from the data, so it
 * is expected to be unavailable. Expected ids, paths, authors and comments all come from the data
 * lines.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.ChangeSet;
import com.atlassian.crucible.scm.ChangelogBrowser;
import com.atlassian.crucible.scm.DirectoryBrowser;
import com.atlassian.crucible.scm.DirectorySummary;
import com.atlassian.crucible.scm.FileHistory;
import com.atlassian.crucible.scm.FileSummary;
import com.atlassian.crucible.scm.RevisionData;
import com.atlassian.crucible.scm.RevisionKey;
import com.atlassian.crucible.scm.SCMRepository;
import com.atlassian.crucible.spi.services.NotFoundException;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The repositories the host creates from the saved settings, browsed against stubs/cm.
 */
public class BrowsingTest
{
    /**
     * The entry named main over the repository code; other below is the entry over the repository
     * of that name.
     */
    private static PlasticRepository repo;
    private static PlasticRepository other;

    @BeforeClass
    public static void saveSettings() throws Exception
    {
        File data = TestHost.tempDir("data");
        // Per the test's own comment, -5d on code's changeset 3 is its age in days. Code's
        // changesets (40, 20, 5 days) fall between other's (75, 50, 25, 1), which is what lets the
        // paging test tell the two repositories apart. In code, changeset 3 moves b.c into /lib
        // and deletes the binary l.png that addbin added.
        Files.write(new File(data, "data.txt").toPath(), Arrays.asList(
            "repository code localhost:8087 admin",
            "branch /main",
            "changeset 1 /main 0 ana -40d First",
            "add /src/a.c one",
            "addbin /img/l.png 0001",
            "changeset 2 /main 1 bob -20d Second",
            "change /src/a.c two",
            "add /src/b.c bee",
            "changeset 3 /main 2 ana -5d Third",
            "move /src/b.c /lib/b.c",
            "delete /img/l.png",
            "repository other localhost:8087 admin",
            "branch /main",
            "changeset 1 /main 0 ana -75d Other first",
            "add /o/1 x",
            "changeset 2 /main 1 ana -50d Other second",
            "add /o/2 x",
            "changeset 3 /main 2 ana -25d Other third",
            "add /o/3 x",
            "changeset 4 /main 3 ana -1d Other fourth",
            "add /o/4 x"));
        // Stores the path of a cm script bound to this class's data folder as the global cm path.
        TestHost.SETTINGS.createGlobalSettings().put(Constants.PLASTIC_CM_EXE_PATH_KEY, TestHost.cmFor(data));
        TestHost.MODULE.setConfiguration(new ArrayList<PlasticConfiguration>(Arrays.asList(
            config("main", "code"), config("missing", "nosuch"), config("other", "other"))));

        // The list keeps the saved order: 0 is main, 1 is missing, 2 is other.
        List<SCMRepository> repos = TestHost.MODULE.getRepositories();
        repo = (PlasticRepository)repos.get(0);
        other = (PlasticRepository)repos.get(2);
        // the host lists the changes before it asks for revisions
        repo.getChangelogBrowser().listChanges(null, "", null, false, null, false, 10);
    }

    /**
     * Sets only name, hostname and repository name; no port is given.
     */
    private static PlasticConfiguration config(String name, String repositoryName)
    {
        PlasticConfiguration config = new PlasticConfiguration();
        config.setName(name);
        config.setHostname("localhost");
        config.setRepositoryName(repositoryName);
        return config;
    }

    /**
     * Changeset ids in page order, so that whole pages can be compared with a list.
     */
    private static List<String> ids(ChangelogBrowser.ChangeSets sets)
    {
        List<String> ids = new ArrayList<String>();
        for (ChangeSet cs : sets.getChangesets())
            ids.add(cs.getCsid());
        return ids;
    }

    @Test
    public void repositoriesFromSavedSettings()
    {
        assertTrue(repo.isAvailable(null));
        assertEquals("main (code@localhost:8087) (Plastic SCM)", repo.getDisplayName());
        assertEquals("Available", repo.getStateDescription());

        // The repository nosuch does not exist in the data, so this entry is not available.
        SCMRepository missing = TestHost.MODULE.getRepositories().get(1);
        assertFalse(missing.isAvailable(null));
    }

    @Test
    public void changelogNewestFirstWithPaging()
    {
        ChangelogBrowser browser = repo.getChangelogBrowser();
        // A limit of 2 over changesets 3, 2 and 1 gives the newest two, newest first.
        ChangelogBrowser.ChangeSets first = browser.listChanges(null, "", null, false, null, false, 2);
        assertEquals(Arrays.asList("3", "2"), ids(first));

        ChangeSet third = first.getChangesets().get(0);
        assertEquals("ana", third.getAuthor());
        Map<String, Object> moved = third.getMaybeDetails(new RevisionKey("lib/b.c", "3")).getDetails();
        assertEquals(true, moved.get("moved"));
        Map<String, Object> deleted = third.getMaybeDetails(new RevisionKey("img/l.png", "3")).getDetails();
        assertEquals(true, deleted.get("deleted"));
        assertEquals(true, deleted.get("binary"));

        // An id in the fifth argument asks for older changes: older than 2 leaves only 1. An id in
        // the third argument asks for newer ones: newer than 1 gives 3 and 2, within the limit.
        assertEquals(Arrays.asList("1"), ids(browser.listChanges(null, "", null, false, "2", false, 2)));
        assertEquals(Arrays.asList("3", "2"), ids(browser.listChanges(null, "", "1", false, null, false, 2)));
    }

    @Test
    public void changelogPagesFromItsOwnRepositorysChangesets()
    {
        ChangelogBrowser browser = other.getChangelogBrowser();
        assertEquals(Arrays.asList("4", "3", "2", "1"), ids(browser.listChanges(null, "", null, false, null, false, 10)));
        // code has a changeset 3 too, 5 days old: the page older than other's 3 starts from other's own
        repo.getChangelogBrowser().listChanges(null, "", null, false, null, false, 10);
        // If code's changeset 3 (5 days old) were taken as the boundary, other's 3 (25 days) would
        // also count as older and the page would be 3, 2, 1. Using other's own 3 gives 2, 1.
        assertEquals(Arrays.asList("2", "1"), ids(browser.listChanges(null, "", null, false, "3", false, 10)));
    }

    @Test
    public void revisionDetailsAndDiffBase() throws Exception
    {
        // a.c changed in changeset 2, which bob made, so this revision is modified and its author
        // is bob.
        RevisionKey key = new RevisionKey("src/a.c", "2");
        RevisionData data = repo.getRevisionData(null, key);
        assertEquals(true, data.getDetails().get("modified"));
        assertEquals("bob", data.getDetails().get("author"));

        // The diff base is the file's previous revision, at changeset 1.
        assertEquals(new RevisionKey("src/a.c", "1"), repo.getDiffRevisionKey(null, key));
    }

    @Test(expected = NotFoundException.class)
    public void missingChangesetIsNotFound() throws Exception
    {
        // Builds a real revision spec from the parent revision id plus repository@server, then
        // pairs it with changeset 99, which the data does not have.
        String revSpec = (String)repo.getRevisionData(null, new RevisionKey("src/a.c", "2"))
            .getDetails().get("Plastic_parentrevid") + "@code@localhost:8087";
        repo.getRevisionData(null, PlasticRevisionKey.create("src/a.c", "99", revSpec));
    }

    @Test
    public void fileContentAtEachChangeset() throws Exception
    {
        // The content follows the data: one after changeset 1, two after changeset 2.
        assertEquals("one", content("src/a.c", "1"));
        assertEquals("two", content("src/a.c", "2"));
    }

    private static String content(String path, String changeset) throws Exception
    {
        // Streams the revision into memory and decodes it as UTF-8 for comparison.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        repo.streamContents(null, new RevisionKey(path, changeset), out);
        return out.toString("UTF-8");
    }

    @Test
    public void foldersAndFiles() throws Exception
    {
        DirectoryBrowser browser = repo.getDirectoryBrowser();
        List<String> folders = new ArrayList<String>();
        for (DirectorySummary dir : browser.listDirectories(null, "/"))
            folders.add(dir.getPath());
        // At the head, /img is still listed although its only file was deleted, and /lib exists
        // because of the move.
        assertEquals(Arrays.asList("/img", "/lib", "/src"), folders);

        List<FileSummary> files = browser.listFiles(null, "/src");
        assertEquals(1, files.size());
        // After b.c moved out, /src holds only a.c, keyed at changeset 2, the last change to it.
        assertEquals(new RevisionKey("src/a.c", "2"), files.get(0).getRevisionKey());
    }

    @Test
    public void fileHistory() throws Exception
    {
        FileHistory history = repo.getDirectoryBrowser().getFileHistory(null, "/src/a.c", null);
        // Changeset 3 does not touch a.c, so its history stops at 2, oldest first.
        assertEquals(Arrays.asList(new RevisionKey("src/a.c", "1"), new RevisionKey("src/a.c", "2")),
            history.getRevisions());
        // The revision at changeset 2 carries that changeset's comment.
        assertEquals("Second", history.getMaybeDetails(history.getRevisions().get(1)).getDetails().get("comment"));
    }

    @Test(expected = NotFoundException.class)
    public void historyOfAFolderIsNotFound() throws Exception
    {
        // The root is a folder, not a file, so it has no history.
        repo.getDirectoryBrowser().getFileHistory(null, "/", null);
    }
}
