/*
 * Maps integer command ids to CoreCommand descriptors and turns a request into the argument list
 * or the quoted string for that command. Each descriptor holds a command-line verb, its fixed
 * arguments and, for some, an output parser. The table is filled once, in the private constructor
 * of the shared instance that Get creates on first use, and every public lookup goes through
 * getCommandObject. A command line is always assembled as verb, fixed arguments, comments-file
 * argument, then caller parameters. Comments reach the tool through a UTF-8 temporary file:
 * createCommentsTempFile supplies the path, and removeCommentsTempFile deletes the file
 * afterwards.
 */
package com.evbetro.plastic.core;

import com.evbetro.plastic.commontypes.AnnotatedLine;
import com.evbetro.plastic.commontypes.ChangedElement;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.core.parsers.AddParser;
import com.evbetro.plastic.core.parsers.ChangesParser;
import com.evbetro.plastic.core.parsers.CheckInParser;
import com.evbetro.plastic.core.parsers.CheckOutParser;
import com.evbetro.plastic.core.parsers.DescribeBranchParser;
import com.evbetro.plastic.core.parsers.DoMergeParser;
import com.evbetro.plastic.core.parsers.GetFileParser;
import com.evbetro.plastic.core.parsers.GetStatusParser;
import com.evbetro.plastic.core.parsers.GetStatusWithRevInfoParser;
import com.evbetro.plastic.core.parsers.GetWorkspaceWorkingInfoParser;
import com.evbetro.plastic.core.parsers.IOutputParser;
import com.evbetro.plastic.core.parsers.IsDynamicWorkspaceParser;
import com.evbetro.plastic.core.parsers.LsParser;
import com.evbetro.plastic.core.parsers.MergeParser;
import com.evbetro.plastic.core.parsers.PendingLinksParser;
import com.evbetro.plastic.core.parsers.RemoveParser;
import com.evbetro.plastic.core.parsers.UncoUnchangedParser;
import com.evbetro.plastic.core.parsers.UndoChangesParser;
import com.evbetro.plastic.core.parsers.UndoCheckOutParser;
import com.evbetro.plastic.core.parsers.UpdateParser;
import com.evbetro.plastic.core.parsers.WorkspaceInfoParser;
import com.evbetro.plastic.core.parsers.WorkspaceTreeNodeStatusParser;
import com.evbetro.plastic.query.QueryCommands;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Hashtable;

public class CommandManager
{
	/**
	 * Command ids used as Hashtable keys. Only uniqueness of the values matters, and the numbering
	 * has gaps at 26, 68 and 69. An id has behaviour only if the constructor registers a
	 * CoreCommand for it. For any other id the lookups return null, and needCheckConenction
	 * returns true.
	 */
	public static final int GETSTATUS = 0;
	public static final int ADD = 1;
	public static final int CHECKIN = 2;
	public static final int CHECKOUT = 3;
	public static final int UNDOCHECKOUT = 4;
	public static final int UPDATE = 5;
	public static final int REMOVE = 6;
	public static final int DIFF = 7;
	public static final int TREE = 8;
	public static final int CREATEWORKSPACE = 9;
	public static final int MOVE = 10;
	public static final int GET_WORKSPACE_FROM_PATH = 11;
	public static final int GET_SELECTOR = 12;
	public static final int SET_SELECTOR = 13;
	public static final int QUERY = 14;
	public static final int SWITCH_TO_BRANCH = 15;
	public static final int GET_WORKSPACE_WORKING_INFO = 16;
	public static final int HISTORY = 17;
	public static final int GETFILE = 18;
	public static final int LS = 19;
	public static final int MERGE = 20;
	public static final int DOMERGE = 21;
	public static final int CREATE_BRANCH = 22;
	public static final int CREATE_LABEL = 23;
	public static final int APPLY_LABEL = 24;
	public static final int LS_NON_RECURSIVE = 25;
	public static final int DESCRIBE_BRANCH_BASE = 27;
	public static final int RENAME_BRANCH = 28;
	public static final int FINDCO = 29;
	public static final int DATEFORMAT = 30;
	public static final int GETSTATUS_DETAILED = 31;
	public static final int GETCONFIG = 32;
	public static final int FINDCHANGED = 33;
	public static final int FINDPRIVATE = 34;
	public static final int LS_WITHOUT_PARAMS = 35;
	public static final int UNCOUNCHANGED = 36;
	public static final int UNDOCHANGEDANDCO = 37;
	public static final int CHANGE_WORKSPACE = 38;
	public static final int ANNOTATE = 39;
	public static final int GETSTATUS_DETAILED_WITHREVINFO = 40;
	public static final int LIST_WORKSPACES = 41;
	public static final int LIST_REPOSITORIES = 42;
	public static final int GET_WORKSPACE_STATUS = 43;
	public static final int RM_WORKSPACE = 44;
	public static final int LOG = 45;
	public static final int GET_MAIN_BRANCH = 46;
	public static final int GETTASKBRANCHES = 47;
	public static final int LINKTASK = 48;
	public static final int GETMERGENEEDEDBRANCHES = 49;
	public static final int CHECK_SELECTOR_SYNTAX = 50;
	public static final int MANIPULATE_SELECTOR = 51;
	public static final int CREATEREPOSITORY = 52;
	public static final int FINDONLYCHANGED = 53;
	public static final int RESOLVE_CONFLICT = 54;
	public static final int SWITCH_TO_LABEL = 55;
	public static final int DO_MERGE_PATHS = 56;
	public static final int GET_CHANGES = 57;

	// shell custom additions
	public static final int SHELL_CUSTOM_WKSERVER = 58;

	public static final int DESCRIBE_BRANCH_HISTORY = 59;
	public static final int SHOW_PENDING_LINKS = 60;
	public static final int BRANCH_EXPLORER = 61;
	public static final int GENERIC_SWITCH_TO = 62;
	public static final int RM_REPOSITORY = 63;
	public static final int GET_WORKSPACETREENODESTATUS = 64;
	public static final int ADD_IGNORE_PATTERN = 65;
	public static final int LS_RECURSIVE_EMPTYFORMAT = 66;
	public static final int APPLY_LOCAL_CHANGES = 67;

	/**
	 * Numbering resumes at 70 after the gap. These values are plain keys like the ones above and
	 * carry no ordering meaning.
	 */
	public static final int CHECK_CONNECTION = 70;
	public static final int LOCATION = 71;
	public static final int SET_CURRENT_DIRECTORY = 72;
	public static final int VERSION = 73;
	public static final int SET_ATTRIBUTE = 74;
	public static final int CREATE_ATTRIBUTE = 75;

	public static final int ISSUE_TRACKER = 76;

	public static final int IS_DYNAMIC_WORKSPACE = 77;

	/**
	 * Marker strings given to the tool as start-line, end-line and field separators in the
	 * machine-readable argument sets below. DEFAULT_SEPARATOR is also spliced into one format
	 * template. Output produced with these options is delimited by exactly these strings, so
	 * changing a value here changes every command that uses it.
	 */
	public static final String DEFAULT_SEPARATOR = "def#_#sep";
	public static final String START_LINE_SEPARATOR = "start@_@line";
	public static final String NEW_LINE_SEPARATOR = "new@_@line";
	/**
	 * These two markers are used only in the item format of the log command.
	 */
	public static final String CHANGED_ELEMENT_SEPARATOR = "ce#_#sep";
	public static final String CHANGED_FILE_SEPARATOR = "file#_#sep";

	/**
	 * Option prefixes exposed for callers to append a value to. Three of them have the identical
	 * text --file= but keep separate names per command.
	 */
	public static final String SET_SELECTOR_TMP_FILE_OPTION = "--file=";
	public static final String GETFILE_TMP_FILE_OPTION = "--file=";
	public static final String CHECK_SELECTOR_SYNTAX_TMP_FILE_OPTION = "--file=";
	public static final String MANIPULATE_SELECTOR_ATDATE_OPTION = "--atdate=";
	public static final String MERGE_RESULT_FILE_OPTION = "--mergeresultfile=";
	public static final String SOLVED_CONFLICTS_FILE_OPTION = "--solvedconflictsfile=";

	/**
	 * addComments joins this prefix to the comments value with no space, so the tool receives a
	 * single argument such as -commentsfile=/tmp/123.tmp.
	 */
	private static final String CMD_COMMENTSFILE_PARAM = "-commentsfile=";

	/**
	 * The numbered brace placeholders in these templates are not filled in by this class;
	 * getCommandArray passes the template text through as a single argument.
	 */
	private static final String[] CMD_GETSTATUS_PARAMS = { "--format=<{0}>{1}" };

	private static final String[] CMD_GETSTATUS_DETAILED_PARAMS = {
			"--withfullinfo", "--format=<{0}>{1}" };

	/**
	 * The format joins seven fields, {0} to {6}, with six DEFAULT_SEPARATOR markers. Field {4}
	 * carries a date pattern: year-month-day, a literal T, then hours, minutes and seconds, with
	 * the dashes, T and colons quoted as literals.
	 */
	private static final String[] CMD_GETSTATUS_DETAILED_WITHREVINFO_PARAMS = {
			"--withfullinfo",
			"--withrevinfo",
			"--format={0}" + DEFAULT_SEPARATOR + "{1}" + DEFAULT_SEPARATOR
					+ "{2}" + DEFAULT_SEPARATOR + "{3}" + DEFAULT_SEPARATOR
					+ "{4:yyyy'-'MM'-'dd'T'HH':'mm':'ss}" + DEFAULT_SEPARATOR
					+ "{5}" + DEFAULT_SEPARATOR + "{6}"
	};

	private static final String[] CMD_ADD_PARAMS = { "--format=<{0}>{1}",
			"--errorformat=<{0}>{1}", "--coparent", "--addprivateparents",
			"--noinfo" };

	/**
	 * Check-in asks for machine-readable output using all three separator markers. The same
	 * four-option block recurs in several sets below.
	 */
	private static final String[] CMD_CHECKIN_PARAMS = { "--applychanged",
			"--noinfo", "--machinereadable",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	private static final String[] CMD_CHECKOUT_PARAMS = { "--format=<{0}>",
			"--resultformat={1}", "--noinfo" };

	/**
	 * Uses the same machine-readable separator block as check-in, so its output is delimited the
	 * same way.
	 */
	private static final String[] CMD_UNDOCHECKOUT_PARAMS = {
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	private static final String[] CMD_UPDATE_SILENT_PARAMS = {
			"--ignorechanges", "--machinereadable", "--silent",
			"--dontmerge", "--errorformat=[{0}]{1}" };

	private static final String[] CMD_REMOVE_PARAMS = { "--format=<{0}>{1}",
			"--errorformat=<{0}>{1}" };

	private static final String[] CMD_MOVE_PARAMS = { "--format=<{0}><{1}>{2}",
			"--errorformat=<{0}><{1}>{2}", "--nomoveondisk" };

	/**
	 * Argument set for gwp with all three separators. IS_DYNAMIC_WORKSPACE uses the same verb with
	 * a different set, so the id chosen decides both the arguments and the parser.
	 */
	private static final String[] CMD_GWP_PARAMS = { "--machinereadable",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	/**
	 * Differs from CMD_GWP_PARAMS in two ways: it sets no field separator and it adds
	 * --checkdynamic.
	 */
	private static final String[] IS_DYNAMIC_WORKSPACE_PARAMS = {
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR, "--checkdynamic" };

	private static final String[] CMD_LIST_WORKSPACES_PARAMS = {
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	/**
	 * A single-element array; the trailing comma is legal Java. This array is also reused as the
	 * argument set for GENERIC_SWITCH_TO.
	 */
	private static final String[] CMD_SET_SELECTOR_PARAMS = { "--ignorechanges", };

	private static final String[] CMD_QUERY_PARAMS = { "--nototal" };

	private static final String[] CMD_SWITCH_TO_BRANCH_PARAMS = { "--ignorechanges" };

	private static final String[] CMD_GET_WORKSPACE_WORKING_INFO_PARAMS = {
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	/**
	 * A shared zero-length array. getCommandArray adds nothing for it, so commands registered with
	 * it get only the verb, an optional comments argument and the caller parameters.
	 */
	private static final String[] CMD_EMPTY_PARAMS = {};

	/**
	 * The recursive ls with a format. The other ls ids (LS_NON_RECURSIVE, LS_WITHOUT_PARAMS,
	 * LS_RECURSIVE_EMPTYFORMAT) use the same verb with CMD_EMPTY_PARAMS.
	 */
	private static final String[] CMD_LS_PARAMS = { "-R", "--format=<{7}>{3}" };

	/**
	 * Three sets are used with the mb verb. This one only prints contributors, the next adds
	 * --resolveconflict, and the third adds --merge plus non-interactive options.
	 */
	private static final String[] CMD_MERGE_PARAMS = { "--printcontributors",
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	private static final String[] CMD_RESOLVE_CONFLICT_PARAMS = {
			"--printcontributors", "--resolveconflict", "--machinereadable",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	private static final String[] CMD_DOMERGE_PARAMS = {
			"--merge",
			"--nointeractivedirectoryresolution",
			"--noprintoperations",
			"--machinereadable", "--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	private static final String[] CMD_APPLY_LABEL_PARAMS = {};

	private static final String[] CMD_FINDCHANGED_PARAMS = { "-R" };

	private static final String[] CMD_FINDONLYCHANGED_PARAMS = { "--onlychanged", "-R" };

	private static final String[] CMD_FINDPRIVATE_PARAMS = { "-R" };

	private static final String[] CMD_UNCOUNCHANGED_PARAMS = {
			"--format=<{0}>{1}", "--silent" };

	private static final String[] CMD_UNDOCHANGEDANDCO_PARAMS = {
			"--format=<{0}>{1}", "--errorformat=<{0}>{1}" };

	/**
	 * Computed once, at class initialisation, by QueryCommands from AnnotatedLine's field list, so
	 * its exact text depends on those classes.
	 */
	private static final String[] CMD_ANNOTATE_PARAMS = { QueryCommands
			.getFormatArgument(AnnotatedLine.queryFieldList) };

	private static final String[] CMD_DIFF_PARAMS = { "--fp" };

	/**
	 * Holds two format arguments built by QueryCommands at class initialisation, one for
	 * changesets and one for items, followed by --fp. The item format is given the changed-element
	 * and changed-file separators.
	 */
	private static final String[] CMD_LOG_PARAMS = {
			QueryCommands.getFormatArgument("--csFormat",
					ChangesetInfo.queryFieldListWithDateFormat),
			QueryCommands.getFormatArgument("--itemFormat",
					ChangedElement.queryFieldList, "",
					CHANGED_ELEMENT_SEPARATOR, CHANGED_FILE_SEPARATOR), "--fp" };

	private static final String[] CMD_CHECK_SELECTOR_SYNTAX_PARAMS = {};

	private static final String[] CMD_CHECK_CONNECTION_PARAMS = { "--silent" };

	/**
	 * GET_WORKSPACE_STATUS and GET_CHANGES both use the status verb and differ only in these
	 * argument sets and in the parser.
	 */
	private static final String[] GET_WORKSPACE_STATUS_PARAMS = { "--nochanges",
			"--compact" };

	private static final String[] GET_CHANGES_PARAMS = { "--nostatus",
			"--machinereadable", "--nomergesinfo",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	/**
	 * Its --dateformat pattern matches the date layout of field {4} in
	 * CMD_GETSTATUS_DETAILED_WITHREVINFO_PARAMS.
	 */
	private static final String[] CMD_DESCRIBE_BRANCH_PARAMS = {
			"--machinereadable",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR,
			"--dateformat=yyyy'-'MM'-'dd'T'HH':'mm':'ss" };

	private static final String[] CMD_SHOW_PENDING_LINKS_PARAMS = {
			"--machinereadable",
			"--startlineseparator=" + START_LINE_SEPARATOR,
			"--endlineseparator=" + NEW_LINE_SEPARATOR,
			"--fieldseparator=" + DEFAULT_SEPARATOR };

	/**
	 * Keys are boxed Integer ids and values are CoreCommand objects. Entries are added only in the
	 * constructor; afterwards the table is only read. Lookup works on Integer equality, so a
	 * freshly boxed id finds the stored entry.
	 */
	private Hashtable mCommands = new Hashtable();

	private static CommandManager mInstance = null;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call,
	 * so the command table is built once.
	 */
	public static CommandManager Get()
	{
		if (mInstance == null)
		{
			mInstance = new CommandManager();
		}
		return mInstance;
	}

	/**
	 * Registers one CoreCommand per supported id. Anonymous subclasses override getParser to pick
	 * the output parser, and a few override needCheckConnection to return false. Entries without
	 * overrides keep CoreCommand's own behaviour. Putting an existing key again would replace the
	 * earlier entry.
	 */
	private CommandManager()
	{
		// Each getParser override in this constructor returns a new parser object per call, so two
		// runs of the same command never share a parser instance.
		mCommands.put(new Integer(GETSTATUS), new CoreCommand("gs",
				CMD_GETSTATUS_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new GetStatusParser();
			}
		});

		// Uses the same gs verb as GETSTATUS but adds --withfullinfo, and reports that no
		// connection check is needed.
		mCommands.put(new Integer(GETSTATUS_DETAILED), new CoreCommand("gs",
				CMD_GETSTATUS_DETAILED_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new GetStatusParser();
			}

			@Override
			public boolean needCheckConnection()
			{
				return false;
			}
		});

		// Pairs the seven-field format with GetStatusWithRevInfoParser. This entry also reports
		// that no connection check is needed.
		mCommands.put(new Integer(GETSTATUS_DETAILED_WITHREVINFO),
				new CoreCommand("gs", CMD_GETSTATUS_DETAILED_WITHREVINFO_PARAMS,
						true)
				{
					@Override
					public IOutputParser getParser()
					{
						return new GetStatusWithRevInfoParser();
					}

					@Override
					public boolean needCheckConnection()
					{
						return false;
					}
				});

		mCommands.put(new Integer(ADD), new CoreCommand("add",
				CMD_ADD_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new AddParser();
			}
		});

		mCommands.put(new Integer(CHECKIN), new CoreCommand("ci",
				CMD_CHECKIN_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new CheckInParser();
			}
		});

		mCommands.put(new Integer(CHECKOUT), new CoreCommand("co",
				CMD_CHECKOUT_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new CheckOutParser();
			}
		});

		mCommands.put(new Integer(UNDOCHECKOUT), new CoreCommand("unco",
				CMD_UNDOCHECKOUT_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new UndoCheckOutParser();
			}
		});

		mCommands.put(new Integer(UPDATE), new CoreCommand("update",
				CMD_UPDATE_SILENT_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new UpdateParser();
			}
		});

		mCommands.put(new Integer(REMOVE), new CoreCommand("rm",
				CMD_REMOVE_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new RemoveParser();
			}
		});

		// DIFF and many later entries override nothing, so createCommandParser and
		// needCheckConenction get CoreCommand's defaults for them.
		mCommands.put(new Integer(DIFF), new CoreCommand("diff",
				CMD_DIFF_PARAMS, true));

		mCommands.put(new Integer(TREE), new CoreCommand("tree",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(CREATEWORKSPACE), new CoreCommand("mkwk",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(MOVE), new CoreCommand("mv", CMD_MOVE_PARAMS));

		// GET_WORKSPACE_FROM_PATH and IS_DYNAMIC_WORKSPACE both run gwp without a connection
		// check; they differ in argument set and parser.
		mCommands.put(new Integer(GET_WORKSPACE_FROM_PATH), new CoreCommand(
				"gwp", CMD_GWP_PARAMS)
				{
					@Override
					public IOutputParser getParser()
					{
						return new WorkspaceInfoParser();
					}

					@Override
					public boolean needCheckConnection()
					{
						return false;
					}
				});

		mCommands.put(new Integer(IS_DYNAMIC_WORKSPACE), new CoreCommand(
				"gwp", IS_DYNAMIC_WORKSPACE_PARAMS)
				{
					@Override
					public IOutputParser getParser()
					{
						return new IsDynamicWorkspaceParser();
					}

					@Override
					public boolean needCheckConnection()
					{
						return false;
					}
				});

		mCommands.put(new Integer(GET_SELECTOR), new CoreCommand("ss",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(SET_SELECTOR), new CoreCommand("sts",
				CMD_SET_SELECTOR_PARAMS, true));

		mCommands.put(new Integer(QUERY), new CoreCommand("find",
				CMD_QUERY_PARAMS, true));

		mCommands.put(new Integer(SWITCH_TO_BRANCH), new CoreCommand("stb",
				CMD_SWITCH_TO_BRANCH_PARAMS,true));

		// The switch verb reuses the set-selector argument array.
		mCommands.put(new Integer(GENERIC_SWITCH_TO),
				new CoreCommand("switch", CMD_SET_SELECTOR_PARAMS,true));

		mCommands.put(new Integer(RM_REPOSITORY), new CoreCommand("rmrep",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(GET_WORKSPACE_WORKING_INFO),
				new CoreCommand("wi", CMD_GET_WORKSPACE_WORKING_INFO_PARAMS)
		{
					@Override
					public IOutputParser getParser()
					{
						return new GetWorkspaceWorkingInfoParser();
					}

					@Override
					public boolean needCheckConnection()
					{
						return false;
					}
				});

		mCommands.put(new Integer(HISTORY), new CoreCommand("hist",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(GETFILE), new CoreCommand("gf",
				CMD_EMPTY_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new GetFileParser();
			}
		});

		mCommands.put(new Integer(LS), new CoreCommand("ls", CMD_LS_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new LsParser();
			}
		});

		// Four ids map to the ls verb; only LS carries -R and a format, and only LS has a parser
		// override.
		mCommands.put(new Integer(LS_RECURSIVE_EMPTYFORMAT), new CoreCommand("ls", CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(CHECK_CONNECTION), new CoreCommand("cc",
				CMD_CHECK_CONNECTION_PARAMS));

		mCommands.put(new Integer(LOCATION), new CoreCommand("location",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(SET_CURRENT_DIRECTORY), new CoreCommand("scd",
				CMD_EMPTY_PARAMS));
		mCommands.put(new Integer(VERSION), new CoreCommand("version",
				CMD_EMPTY_PARAMS));
		mCommands.put(new Integer(LS_NON_RECURSIVE), new CoreCommand("ls",
				CMD_EMPTY_PARAMS));

		// MERGE and RESOLVE_CONFLICT share MergeParser; DOMERGE uses DoMergeParser.
		mCommands.put(new Integer(MERGE), new CoreCommand("mb",
				CMD_MERGE_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new MergeParser();
			}
		});

		mCommands.put(new Integer(DESCRIBE_BRANCH_HISTORY),
				new CoreCommand("dbh", CMD_DESCRIBE_BRANCH_PARAMS, true)
				{
					@Override
					public IOutputParser getParser()
					{
						return new DescribeBranchParser();
					}
				});

		mCommands.put(new Integer(RESOLVE_CONFLICT), new CoreCommand("mb",
				CMD_RESOLVE_CONFLICT_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new MergeParser();
			}
		});

		mCommands.put(new Integer(DOMERGE), new CoreCommand("mb",
				CMD_DOMERGE_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new DoMergeParser();
			}
		});

		mCommands.put(new Integer(CREATE_BRANCH), new CoreCommand("mkbr",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(CREATE_LABEL), new CoreCommand("mklb",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(APPLY_LABEL), new CoreCommand("lb",
				CMD_APPLY_LABEL_PARAMS, true));

		mCommands.put(new Integer(DESCRIBE_BRANCH_BASE), new CoreCommand("dbb",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(RENAME_BRANCH), new CoreCommand("rnbr",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(FINDCO),
				new CoreCommand("findco", CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(DATEFORMAT), new CoreCommand("dateformat",
				CMD_EMPTY_PARAMS));

		// getconfig is the one entry without machine-readable separators that reports no
		// connection check.
		mCommands.put(new Integer(GETCONFIG), new CoreCommand("getconfig",
				CMD_EMPTY_PARAMS)
		{
			@Override
			public boolean needCheckConnection()
			{
				return false;
			}
		});

		mCommands.put(new Integer(FINDCHANGED), new CoreCommand("findchanged",
				CMD_FINDCHANGED_PARAMS));

		mCommands.put(new Integer(FINDPRIVATE), new CoreCommand("findprivate",
				CMD_FINDPRIVATE_PARAMS));

		mCommands.put(new Integer(LS_WITHOUT_PARAMS), new CoreCommand("ls",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(UNCOUNCHANGED), new CoreCommand("unuc",
				CMD_UNCOUNCHANGED_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new UncoUnchangedParser();
			}
		});

		mCommands.put(new Integer(UNDOCHANGEDANDCO), new CoreCommand("unc",
				CMD_UNDOCHANGEDANDCO_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new UndoChangesParser();
			}
		});

		mCommands.put(new Integer(CHANGE_WORKSPACE), new CoreCommand("cwk",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(ANNOTATE), new CoreCommand("ann",
				CMD_ANNOTATE_PARAMS, true));

		// Reuses WorkspaceInfoParser, the same parser as GET_WORKSPACE_FROM_PATH, with the same
		// separator set. Unlike that entry, it keeps the default connection-check behaviour.
		mCommands.put(new Integer(LIST_WORKSPACES), new CoreCommand("lwk",
				CMD_LIST_WORKSPACES_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new WorkspaceInfoParser();
			}
		});

		mCommands.put(new Integer(LIST_REPOSITORIES), new CoreCommand("lrep",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(GET_WORKSPACE_STATUS),
				new CoreCommand("status", GET_WORKSPACE_STATUS_PARAMS));

		mCommands.put(new Integer(RM_WORKSPACE), new CoreCommand("rmwk",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(LOG), new CoreCommand("log", CMD_LOG_PARAMS,
				true));

		mCommands.put(new Integer(GET_MAIN_BRANCH), new CoreCommand("gmb",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(GETTASKBRANCHES), new CoreCommand("gtb",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(LINKTASK), new CoreCommand("lt",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(GETMERGENEEDEDBRANCHES), new CoreCommand(
				"gmnb", CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(CHECK_SELECTOR_SYNTAX), new CoreCommand(
				"css", CMD_CHECK_SELECTOR_SYNTAX_PARAMS));

		mCommands.put(new Integer(MANIPULATE_SELECTOR), new CoreCommand("ms",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(CREATEREPOSITORY), new CoreCommand("mkrep",
				CMD_EMPTY_PARAMS, true));

		mCommands.put(new Integer(FINDONLYCHANGED), new CoreCommand("fc",
				CMD_FINDONLYCHANGED_PARAMS));

		// Uses the same status verb as GET_WORKSPACE_STATUS, but with the machine-readable
		// separators and ChangesParser.
		mCommands.put(new Integer(GET_CHANGES), new CoreCommand("status",
				GET_CHANGES_PARAMS)
		{
			@Override
			public IOutputParser getParser()
			{
				return new ChangesParser();
			}
		});

		// Runs the same cc verb as CHECK_CONNECTION, but without --silent.
		mCommands.put(new Integer(SHELL_CUSTOM_WKSERVER), new CoreCommand("cc",
				CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(SHOW_PENDING_LINKS), new CoreCommand("spl",
				CMD_SHOW_PENDING_LINKS_PARAMS, true)
		{
			@Override
			public IOutputParser getParser()
			{
				return new PendingLinksParser();
			}
		});

		mCommands.put(new Integer(BRANCH_EXPLORER), new CoreCommand("brex",
				CMD_EMPTY_PARAMS, true));

		// This entry is registered with null arguments, not an empty array. getCommandArray checks
		// for null, so only the verb and the caller's values are emitted.
		mCommands.put(new Integer(GET_WORKSPACETREENODESTATUS), new CoreCommand(
				"wktreenodestatus", null)
		{
			@Override
			public IOutputParser getParser()
			{
				return new WorkspaceTreeNodeStatusParser();
			}
		});

		mCommands.put(new Integer(ADD_IGNORE_PATTERN), new CoreCommand(
				"addignorepattern", CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(APPLY_LOCAL_CHANGES), new CoreCommand(
				"applylocal", CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(SET_ATTRIBUTE),
				new CoreCommand("setattribute", CMD_EMPTY_PARAMS));

		mCommands.put(new Integer(CREATE_ATTRIBUTE), new CoreCommand(
				"makeattribute", CMD_EMPTY_PARAMS));
                
        mCommands.put(new Integer(ISSUE_TRACKER), new CoreCommand(
        		"issuetracker", CMD_EMPTY_PARAMS));
	}

	/**
	 * Returns the verb of the registered CoreCommand, or null when the id has no entry.
	 */
	public String getCommandName(int command)
	{
		CoreCommand commandObject = getCommandObject(command);
		if (commandObject != null)
		{
			return commandObject.getCommandName();
		}
		return null;
	}

	/**
	 * Passes null comments, so the result never contains a -commentsfile argument.
	 */
	public String getCommandString(PlasticCommand command)
	{
		return getCommandString(command.getCommandId(), null,
				command.getParameters());
	}

	/**
	 * Wraps each element of getCommandArray in double quotes and separates them with single
	 * spaces. For example, the list ls, -R becomes "ls" "-R", with no trailing space after the
	 * last element.
	 */
	public String getCommandString(int command, String comments,
			String[] parameters)
	{
		StringBuffer commandLine = new StringBuffer();
		ArrayList commandArray = getCommandArray(command, comments, parameters);
		for (int i = 0; i < commandArray.size(); i++)
		{
			commandLine.append(quote((String) commandArray.get(i)));
			if (i < commandArray.size() - 1)
			{
				commandLine.append(" ");
			}
		}
		return commandLine.toString();
	}

	/**
	 * Adds a double quote on each side and leaves the inner text unchanged; for example, a b
	 * becomes "a b".
	 */
	public static String quote(String str)
	{
		return "\"" + str + "\"";
	}

	/**
	 * Builds the list in a fixed order: verb, the CoreCommand's fixed arguments,
	 * -commentsfile=comments if comments is non-empty, then each caller parameter. Null or empty
	 * arguments and parameters add nothing. An unregistered id returns null rather than an empty
	 * list.
	 */
	public ArrayList getCommandArray(int command, String comments,
			String[] parameters)
	{
		ArrayList commandArray = new ArrayList();
		CoreCommand commandObject = getCommandObject(command);
		if (commandObject != null)
		{
			commandArray.add(commandObject.getCommandName());
			String[] arguments = commandObject.getCommandArguments();
			if (arguments != null && arguments.length > 0)
			{
				for (int i = 0; i < arguments.length; i++)
				{
					commandArray.add(arguments[i]);
				}
			}
			// The comments value is used as-is after the option prefix, so callers pass a file
			// path such as the one createCommentsTempFile returns, not the comment text itself.
			if (comments != null && comments.length() > 0)
			{
				addComments(commandArray, comments);
			}
			if (parameters != null && parameters.length > 0)
			{
				for (int i = 0; i < parameters.length; i++)
				{
					commandArray.add(parameters[i]);
				}
			}
		}
		else
		{
			commandArray = null;
		}

		return commandArray;
	}

	/**
	 * Appends one argument made of the prefix and the value, so the comments option always lands
	 * between the fixed arguments and the caller parameters.
	 */
	private void addComments(ArrayList commandArray, String comments)
	{
		String commentsParameter = CMD_COMMENTSFILE_PARAM + comments;
		commandArray.add(commentsParameter);
	}

	/**
	 * Writes the comments to a new temporary file and returns its absolute path. Null or empty
	 * comments return null without creating a file. Any failure surfaces as a PlasticException
	 * that carries only the original message.
	 */
	public String createCommentsTempFile(String comments)
			throws PlasticException
	{
		if (comments != null && comments.length() > 0)
		{
			try
			{
				// The prefix is the current millisecond count, which meets createTempFile's
				// minimum of three characters; createTempFile adds its own characters to make the
				// name unique.
				File tmpFile = File.createTempFile(
						Long.toString(System.currentTimeMillis()), ".tmp");
				// Registers deletion at JVM exit as a backstop, in case removeCommentsTempFile is
				// never called or fails.
				tmpFile.deleteOnExit();
				// The charset is fixed to UTF-8, so the file content does not depend on the
				// platform default encoding.
				OutputStreamWriter writer = new OutputStreamWriter(
						new FileOutputStream(tmpFile),
						Charset.forName("UTF-8"));
				try
				{
					writer.write(comments, 0, comments.length());
				}
				finally
				{
					// Closing in finally releases the file handle even when the write throws; that
					// exception then reaches the catch below.
					writer.close();
				}
				return tmpFile.getAbsolutePath();
			}
			catch (Exception ex)
			{
				throw new PlasticException(ex.getMessage());
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Deletes the file named by commentsFile. It does nothing for a null or empty name, or for a
	 * file that does not exist. The delete result is ignored and any exception is swallowed, so a
	 * failed delete leaves the file in place; a file from createCommentsTempFile is still deleted
	 * at JVM exit.
	 */
	public void removeCommentsTempFile(String commentsFile)
	{
		if (commentsFile != null && commentsFile.length() > 0)
		{
			try
			{
				File commentsTmpFile = new File(commentsFile);
				if (!commentsTmpFile.exists())
				{
					return;
				}
				commentsTmpFile.delete();
				return;
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Delegates to the registered command's getParser, so each call gets whatever that entry
	 * builds. It returns null for an unregistered id.
	 */
	public IOutputParser createCommandParser(int command)
	{
		CoreCommand commandObject = getCommandObject(command);
		if (commandObject != null)
		{
			return commandObject.getParser();
		}
		return null;
	}

	/**
	 * An unregistered id answers true, so a connection check is requested by default. Registered
	 * ids answer from their CoreCommand, where the overrides above return false.
	 */
	public boolean needCheckConenction(int command)
	{
		CoreCommand commandObject = getCommandObject(command);
		if (commandObject == null)
		{
			return true;
		}
		return commandObject.needCheckConnection();
	}

	/**
	 * Boxes the id and reads the table. The result is null when no CoreCommand is registered for
	 * that id, and every public lookup above handles that null.
	 */
	private CoreCommand getCommandObject(int commandId)
	{
		Integer commandKey = new Integer(commandId);
		return (CoreCommand) mCommands.get(commandKey);
	}
}
