/*
 * End-to-end tests through PlasticRepository. A one-off setup registers an administration
 * configuration whose cm path is a generated shell script that runs ../stubs/cm against a data
 * file describing one repository. Each test builds a repository for a branch setting and checks
 * the returned keys, the commits and the workspace files. The data fixes the expectations: /main
 * holds changesets 1, 2, 3 and 7; task1 and task3 are resolved and task2 is not; and changeset 6
 * on task3 edits a.c, which 7 also edits on /main.
 */
package com.evbetro.plugins.bamboo40;

import com.atlassian.bamboo.commit.Commit;
import com.atlassian.bamboo.commit.CommitFile;
import com.atlassian.bamboo.configuration.AdministrationConfiguration;
import com.atlassian.bamboo.configuration.AdministrationConfigurationManager;
import com.atlassian.bamboo.repository.RepositoryException;
import com.atlassian.bamboo.spring.ComponentAccessor;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The capability type, the cm path, changes, checkout and test-branch mode, through the
 * repository that Bamboo creates, against stubs/cm.
 */
public class BambooTest
{
    /**
     * Shared by all tests, and restored by the cm path test after it swaps in an empty
     * configuration.
     */
    private static final AdministrationConfiguration ADMINISTRATION = new AdministrationConfiguration();
    private static File data;

    @BeforeClass
    public static void registerHost() throws Exception
    {
        // Must be registered before any PlasticRepository is made, since PlasticClient takes the
        // cm path from this configuration, as the cm path test shows.
        ComponentAccessor.register("administrationConfigurationManager",
            new AdministrationConfigurationManager(ADMINISTRATION));
        data = Files.createTempDirectory("data").toFile();
        // Changeset lines are followed by their file operations. The asserts rely on a.c reading
        // two at 2 and four at 7, on b.c moving to lib at 2 and being deleted at 3, and on 4
        // adding the guide.
        Files.write(new File(data, "data.txt").toPath(), Arrays.asList(
            "repository code localhost:8087 admin",
            "branch /main",
            "branch /main/task1 status=RESOLVED",
            "branch /main/task2",
            "branch /main/task3 status=RESOLVED",
            "changeset 1 /main 0 ana -9d First",
            "add /src/a.c one",
            "add /src/b.c bee",
            "changeset 2 /main 1 bob -8d Second",
            "change /src/a.c two",
            "move /src/b.c /lib/b.c",
            "changeset 3 /main 2 ana -7d Third",
            "delete /lib/b.c",
            "changeset 4 /main/task1 3 carol -6d Docs",
            "add /doc/guide.txt guide",
            "changeset 5 /main/task2 3 dan -5d Unresolved",
            "add /src/c.c sea",
            "changeset 6 /main/task3 3 erin -4d Conflict",
            "change /src/a.c three",
            "add /src/d.c dee",
            "changeset 7 /main 3 ana -3d Fourth",
            "change /src/a.c four"));
        File cm = new File(Files.createTempDirectory("bin").toFile(), "cm");
        // The script puts the data folder in the environment and execs ../stubs/cm with every
        // argument; that path is resolved from the working folder the tests run in.
        Files.write(cm.toPath(), ("#!/bin/sh\nCM_STANDIN_HOME='" + data + "' exec '"
            + new File("../stubs/cm").getCanonicalPath() + "' \"$@\"\n").getBytes("UTF-8"));
        cm.setExecutable(true);
        ADMINISTRATION.setSystemProperty(Constants.PLASTIC_CM_EXE, cm.getPath());
    }

    private static PlasticRepository repository(String branch)
    {
        Map<String, String> plan = new HashMap<String, String>();
        plan.put(Constants.PLASTIC_REPOSITORY, "code");
        plan.put(Constants.PLASTIC_REPOSITORYSERVER, "localhost:8087");
        plan.put(Constants.PLASTIC_BRANCH_TO_TRACK, branch);
        return new PlasticRepository(plan);
    }

    private static String read(File folder, String path) throws Exception
    {
        return new String(Files.readAllBytes(new File(folder, path).toPath()), "UTF-8");
    }

    @Test
    public void capabilityDescription()
    {
        assertEquals("The SSH client that cm uses, for example /usr/bin/ssh.",
            new PlasticCapabilityTypeModule().getExecutableDescription("system.plastic.executable.ssh"));
    }

    @Test
    public void cmPathFromSystemPropertyOrDefault() throws Exception
    {
        AdministrationConfiguration unset = new AdministrationConfiguration();
        // With no property set, the client falls back to plain "cm"; the finally block restores
        // the shared configuration so later tests still reach the script.
        ComponentAccessor.register("administrationConfigurationManager", new AdministrationConfigurationManager(unset));
        try
        {
            assertEquals("cm", new PlasticClient().getCmExePath());
        }
        finally
        {
            ComponentAccessor.register("administrationConfigurationManager",
                new AdministrationConfigurationManager(ADMINISTRATION));
        }
        assertTrue(new PlasticClient().getCmExePath().endsWith("/cm"));
    }

    @Test
    public void changesSinceLastBuild() throws Exception
    {
        List<Commit> commits = new ArrayList<Commit>();
        // From key 1 on /main the new changesets are 2, 3 and 7, so the key is 7; task-branch
        // changesets are left out.
        assertEquals("7", repository("/main").collectChangesSinceLastBuild("1", commits));

        assertEquals(Arrays.asList("cs:2", "cs:3", "cs:7"), Arrays.asList(commits.get(0).getChangeSetId(),
            commits.get(1).getChangeSetId(), commits.get(2).getChangeSetId()));
        assertEquals("bob", commits.get(0).getAuthor().getName());
        List<String> files = new ArrayList<String>();
        for (CommitFile file : commits.get(0).getFiles())
            files.add(file.getName() + " " + file.getRevision());
        // Each file shows its path, a change letter (C, M, D, or A in a later test) and the
        // changeset spec; a move shows the old path -> the new path.
        assertEquals(Arrays.asList("/src/a.c C [cs:2@code@localhost:8087]",
            "/src/b.c -> /lib/b.c M [cs:2@code@localhost:8087]"), files);
        assertEquals("/lib/b.c D [cs:3@code@localhost:8087]",
            commits.get(1).getFiles().get(0).getName() + " " + commits.get(1).getFiles().get(0).getRevision());

        List<Commit> firstBuild = new ArrayList<Commit>();
        // First build: with no last key, nothing is added to the commits, but the head 7 is still
        // returned.
        assertEquals("7", repository("/main").collectChangesSinceLastBuild(null, firstBuild));
        assertTrue(firstBuild.isEmpty());
    }

    @Test
    public void lastKeyThatIsNotANumberFails()
    {
        try
        {
            // Keys must be bare changeset numbers; the cs: form used in commits is refused.
            repository("/main").collectChangesSinceLastBuild("cs:1", new ArrayList<Commit>());
            fail("accepted cs:1");
        }
        catch (RepositoryException expected)
        {
        }
    }

    @Test
    public void checkoutCreatesThenUpdatesTheWorkspace() throws Exception
    {
        File base = Files.createTempDirectory("build").toFile();
        File folder = new File(base, "PLAN");
        PlasticRepository repository = repository("/main");

        // The first call creates the workspace in base/PLAN at changeset 2, where b.c has already
        // moved to lib.
        assertEquals("2", repository.retrieveSourceCode("2", base, "PLAN"));
        assertEquals("two", read(folder, "src/a.c"));
        assertEquals("bee", read(folder, "lib/b.c"));

        // a pending change that the update must take back first
        Files.write(new File(folder, ".plastic/workspace.txt").toPath(),
            Arrays.asList("pending AD /src/added.c"), java.nio.file.StandardOpenOption.APPEND);
        Files.write(new File(folder, "src/added.c").toPath(), "added".getBytes("UTF-8"));

        // Updating to 7 must undo the pending add, which removes added.c, and must apply the
        // delete of lib/b.c.
        repository.retrieveSourceCode("7", base, "PLAN");
        assertEquals("four", read(folder, "src/a.c"));
        assertFalse(new File(folder, "lib/b.c").exists());
        assertFalse(new File(folder, "src/added.c").exists());
    }

    @Test
    public void resolvedBranchIsBuiltMergedOntoMain() throws Exception
    {
        PlasticRepository repository = repository("/main/BRANCH_NAME");
        List<Commit> commits = new ArrayList<Commit>();
        // From 3, task1 with head 4 is the lowest resolved matching head, so the key is 4 with its
        // one commit.
        assertEquals("4", repository.collectChangesSinceLastBuild("3", commits));
        assertEquals(1, commits.size());
        assertEquals("/doc/guide.txt A [cs:4@code@localhost:8087]",
            commits.get(0).getFiles().get(0).getName() + " " + commits.get(0).getFiles().get(0).getRevision());

        File base = Files.createTempDirectory("build").toFile();
        // Merging 4 onto the head 7 of /main yields both the guide from task1 and a.c as four from
        // /main.
        repository.retrieveSourceCode("4", base, "PLAN");
        assertEquals("guide", read(new File(base, "PLAN"), "doc/guide.txt"));
        assertEquals("four", read(new File(base, "PLAN"), "src/a.c"));
    }

    @Test
    public void unresolvedBranchIsSkipped() throws Exception
    {
        // From 4, task2 with head 5 is unresolved and skipped, so task3 at 6 comes next.
        assertEquals("6", repository("/main/BRANCH_NAME").collectChangesSinceLastBuild("4", new ArrayList<Commit>()));
    }

    @Test
    public void conflictingBranchFailsAndLeavesMain() throws Exception
    {
        File base = Files.createTempDirectory("build").toFile();
        try
        {
            // Changeset 6 changes a.c, which /main also changed at 7, so the merge conflicts.
            repository("/main/BRANCH_NAME").retrieveSourceCode("6", base, "PLAN");
            fail("conflicting merge accepted");
        }
        catch (RepositoryException ex)
        {
            assertEquals("Non-automatic conflicts appeared during the merge operation.", ex.getMessage());
        }
        // After the failure the folder still holds the head of /main, with no task3 file and no
        // pending change in the workspace file.
        assertEquals("four", read(new File(base, "PLAN"), "src/a.c"));
        assertFalse(new File(base, "PLAN/src/d.c").exists());
        assertFalse(read(new File(base, "PLAN"), ".plastic/workspace.txt").contains("pending"));
    }
}
