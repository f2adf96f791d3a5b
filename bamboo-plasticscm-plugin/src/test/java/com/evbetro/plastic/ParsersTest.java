/*
 * Unit tests for the output parsers and the shell runner. Query parsers are each fed one record
 * built from fields, diff and status lines are parsed as given, and one test runs a shell command
 * through PlasticShell. parseOne and record build the input that most of these tests use.
 */
package com.evbetro.plastic;

import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.DiffParser;
import com.evbetro.plastic.core.parsers.UndoCheckOutParser;
import com.evbetro.plastic.core.parsers.UpdateParser;
import com.evbetro.plastic.core.parsers.WorkspaceInfoParser;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;
import com.evbetro.plastic.query.queryparsers.BranchQueryParser;
import com.evbetro.plastic.query.queryparsers.ChangesetQueryParser;
import com.evbetro.plastic.query.queryparsers.InternalRevInfoQueryParser;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class ParsersTest
{
    private static Object parseOne(BaseQueryParser parser, String line) throws PlasticException
    {
        // setContent takes a list of lines; parse returns one object per record, and only the
        // first is checked.
        parser.setContent(new ArrayList(Arrays.asList(line)));
        return parser.parse().get(0);
    }

    private static String record(String... fields)
    {
        // Joins the fields with the separator and wraps them in the start and end markers, the
        // record layout these parsers are shown to accept.
        return "start@_@line" + String.join("def#_#sep", fields) + "new@_@line";
    }

    @Test
    public void queryParsersTurnRecordsIntoObjects() throws PlasticException
    {
        // A changeset record has ten fields; the asserts show the second is the id, the third the
        // branch and the last the parent.
        ChangesetInfo cs = (ChangesetInfo)parseOne(new ChangesetQueryParser(), record(
            "101", "7", "/main", "2026-12-01T10:00:00", "ana", "code", "localhost:8087",
            "fix parser", "guid-7", "6"));
        assertEquals("7", cs.getChangesetId());
        assertEquals("/main", cs.getChangesetBranch());
        assertEquals("6", cs.getParentChangesetId());

        // The last field is read as the branch head, and the full name gains the br: prefix.
        BranchInfo br = (BranchInfo)parseOne(new BranchQueryParser(), record(
            "12", "/main/task1", "/main", "2026-12-01T10:00:00", "ana", "code", "localhost:8087",
            "", "T", "9"));
        assertEquals("9", br.getChangeset());
        assertEquals("br:/main/task1", br.getFullBranchName());

        // The parent id comes back as a number. The revision spec joins the first field with the
        // repository and server fields: "55@code@localhost:8087".
        InternalRevisionInfo rev = (InternalRevisionInfo)parseOne(new InternalRevInfoQueryParser(),
            record("55", "54", "2026-12-01T10:00:00", "br:/main", "7", "code", "localhost:8087",
                "/src/a.c", "7", "fix", "ana"));
        assertEquals(54, rev.getParentRevId());
        assertEquals("br:/main", rev.getBranch());
        assertEquals("55@code@localhost:8087", rev.getRevIdSpec());
    }

    @Test
    public void queryParsersRefuseWrongFieldCount()
    {
        BaseQueryParser[] parsers = { new ChangesetQueryParser(), new BranchQueryParser(),
            new InternalRevInfoQueryParser() };

        for (BaseQueryParser parser : parsers)
        {
            try
            {
                // Three fields are fewer than any of these parsers takes, so each must throw; fail
                // runs only if parsing got through.
                parseOne(parser, record("1", "2", "3"));
                fail(parser.getClass().getSimpleName() + " accepted three fields");
            }
            catch (PlasticException expected)
            {
            }
        }
    }

    @Test
    public void diffParserReadsChangesAndMoves() throws PlasticException
    {
        // The second status letter gives the status (C for changed here, M for moved below), and
        // the first letter gives the type; the quoted fields hold the repository, path, source
        // path and owner.
        DiffInfo changed = (DiffInfo)parseOne(new DiffParser(),
            "FC 21 20 -1 \"code@localhost:8087\" \"/src/a.c\" \"\" \"NOACTION\" \"NOACTION\""
            + " \"ana\" \"2026-12-01T10:00:00\"");
        assertEquals(DiffInfo.DiffStatus.CHANGED, changed.getStatus());
        assertEquals(DiffInfo.DiffType.TXT, changed.getType());
        assertEquals("/src/a.c", changed.getPath());
        assertEquals("20", changed.getParentRevId());
        assertEquals("ana", changed.getOwner());

        // For a move, the third quoted field, empty on the changed line, holds the source path.
        DiffInfo moved = (DiffInfo)parseOne(new DiffParser(),
            "BM 22 19 -1 \"code@localhost:8087\" \"/img/b.png\" \"/b.png\" \"NOACTION\" \"NOACTION\""
            + " \"ana\" \"2026-12-01T10:00:00\"");
        assertEquals(DiffInfo.DiffStatus.MOVED, moved.getStatus());
        assertEquals("/b.png", moved.getSrcPath());
        assertEquals("ana", moved.getOwner());
    }

    @Test(expected = PlasticException.class)
    public void diffParserRefusesBadStatusLetter() throws PlasticException
    {
        // Z is not a status letter the parser accepts, so parse throws.
        parseOne(new DiffParser(),
            "FZ 21 20 -1 \"code@localhost:8087\" \"/src/a.c\" \"\" \"\" \"\" \"ana\" \"2026-12-01T10:00:00\"");
    }

    @Test
    public void workspacesEqualByNameAndPathHashAlike() throws PlasticException
    {
        WorkspaceInfoParser parser = new WorkspaceInfoParser();
        // The two workspaces differ only in the last field, yet they are equal and collapse to one
        // set entry, so equals and hashCode ignore that field.
        parser.parse(record("build", "/tmp/build", "agent", "guid-1"), null, true);
        WorkspaceInfo first = parser.getWorkspaceInfo();
        parser = new WorkspaceInfoParser();
        parser.parse(record("build", "/tmp/build", "agent", "guid-2"), null, true);
        WorkspaceInfo second = parser.getWorkspaceInfo();

        assertEquals(first, second);
        assertEquals(1, new HashSet<WorkspaceInfo>(Arrays.asList(first, second)).size());
    }

    @Test
    public void updateStatusLineOfZeroIsSuccess() throws PlasticException
    {
        UpdateParser parser = new UpdateParser();
        // The number after the brackets is read as the return value.
        parser.parse("[]0", null, true);
        assertEquals(0, parser.getReturnValue());
    }

    @Test(timeout = 20000)
    public void simpleExecutionReadsStdoutWhileStderrFillsItsPipe() throws PlasticException
    {
        ArrayList output = new ArrayList();
        // The command writes 300000 bytes to stderr as 3000 lines of 100 characters, then "done"
        // to stdout. The asserts show a false result and 3001 lines with "done" first; a run
        // stalled on a full stderr pipe would hit the 20 second timeout.
        boolean ok = PlasticShell.simpleExecution(new ArrayList(Arrays.asList("sh", "-c",
            "head -c 300000 /dev/zero | tr '\\0' e | fold -w 100 >&2; echo done")), ".", output);
        assertFalse(ok);
        assertEquals("done", output.get(0));
        assertEquals(3001, output.size());
    }

    @Test
    public void machineReadableErrorRecordThrows()
    {
        try
        {
            // A record whose first field is ERROR makes the parser throw, with the second field as
            // the message.
            new UndoCheckOutParser().parse(record("ERROR", "The item is locked"), null, true);
            fail("ERROR record accepted");
        }
        catch (PlasticException ex)
        {
            assertEquals("The item is locked", ex.getMessage());
        }
    }
}
