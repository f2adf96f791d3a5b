/*
 * Keeps one shared registry that maps integer command ids to CoreCommand entries and turns an id
 * plus caller arguments into a command line. Each entry holds a subcommand name, a fixed argument
 * array and, for some ids, an overridden output parser or connection-check answer. getCommandArray
 * puts the parts in a set order: the name, then the fixed arguments, then an optional
 * comments-file argument, then the caller's parameters. getCommandString quotes each part and
 * joins them with spaces. Comment text is passed by writing it to a UTF-8 temp file with
 * createCommentsTempFile, giving that path to getCommandArray, and deleting it afterwards with
 * removeCommentsTempFile.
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
     * Command ids, used as the Integer keys of mCommands. Each public lookup here is keyed by
     * these values: if an id has no entry in the constructor, getCommandName, getCommandArray and
     * createCommandParser return null and needCheckConenction returns true. Values must stay
     * unique, because a second put with the same key would replace the first entry.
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
	public static final int SHELL_CUSTOM_WKSERVER = 58;
	public static final int DESCRIBE_BRANCH_HISTORY = 59;
	public static final int SHOW_PENDING_LINKS = 60;
	public static final int BRANCH_EXPLORER = 61;
	public static final int GENERIC_SWITCH_TO = 62;
	public static final int RM_REPOSITORY= 63;
	public static final int GET_WORKSPACETREENODESTATUS=64;
	public static final int ADD_IGNORE_PATTERN = 65;
	public static final int LS_RECURSIVE_EMPTYFORMAT = 66;
	public static final int APPLY_LOCAL_CHANGES = 67;
	
	public static final int CHECK_CONNECTION = 70;
	public static final int LOCATION = 71;
	public static final int SET_CURRENT_DIRECTORY = 72;
	public static final int VERSION = 73;
	public static final int SET_ATTRIBUTE = 74;
	public static final int CREATE_ATTRIBUTE = 75;
	public static final int ISSUE_TRACKER = 76;
	public static final int IS_DYNAMIC_WORKSPACE = 77;
	

    /**
     * Field separator passed through --fieldseparator, and also put between the seven fields of
     * the detailed status format. A multi-character marker keeps field boundaries apart from
     * spaces or other characters that can appear inside paths and comments.
     */
    public static final String DEFAULT_SEPARATOR = "def#_#sep";

    /**
     * Record delimiters passed through --startlineseparator and --endlineseparator in the
     * machine-readable argument sets, so each output record is marked at both ends rather than by
     * plain newlines.
     */
    public static final String START_LINE_SEPARATOR = "start@_@line";
    public static final String NEW_LINE_SEPARATOR = "new@_@line";

    /**
     * Passed to QueryCommands.getFormatArgument when CMD_LOG_PARAMS is built, so the item format
     * of the log output uses these markers.
     */
    public static final String CHANGED_ELEMENT_SEPARATOR = "ce#_#sep";
    public static final String CHANGED_FILE_SEPARATOR = "file#_#sep";

    /**
     * Public option prefixes for callers to put before a value. The three --file= constants have
     * the same text and differ only in the command they are meant for.
     */
    public static final String SET_SELECTOR_TMP_FILE_OPTION = "--file=";
	public static final String GETFILE_TMP_FILE_OPTION = "--file=";
	public static final String CHECK_SELECTOR_SYNTAX_TMP_FILE_OPTION = "--file=";
	public static final String MANIPULATE_SELECTOR_ATDATE_OPTION = "--atdate=";

    /**
     * Option prefixes for merge result and solved-conflicts files. No entry in this class adds
     * them, so a caller must pass them in its own parameters.
     */
    public static final String MERGE_RESULT_FILE_OPTION = "--mergeresultfile=";
    public static final String SOLVED_CONFLICTS_FILE_OPTION = "--solvedconflictsfile=";

    /**
     * Only addComments uses this prefix, with the temp file path appended directly, e.g.
     * -commentsfile=/tmp/123.tmp. It has a single dash, unlike most of the arguments below.
     */
    private static final String CMD_COMMENTSFILE_PARAM =
            "-commentsfile=";

    /**
     * Format templates such as <{0}>{1} go to the command unchanged. This class never fills in the
     * braces, so they are read by the tool that receives the argument.
     */
    private static final String[] CMD_GETSTATUS_PARAMS =
    {
        "--format=<{0}>{1}"
    };

    private static final String[] CMD_GETSTATUS_DETAILED_PARAMS =
    {
		"--withfullinfo", 
        "--format=<{0}>{1}"
    };
    
    /**
     * Asks for seven fields per entry, numbered 0 to 6, with DEFAULT_SEPARATOR between them, which
     * gives six separators per line. Field 4 carries an ISO-style date pattern. The parser set for
     * GETSTATUS_DETAILED_WITHREVINFO relies on this field order.
     */
    private static final String[] CMD_GETSTATUS_DETAILED_WITHREVINFO_PARAMS =
    {
		"--withfullinfo", "--withrevinfo",
        "--format={0}"+DEFAULT_SEPARATOR+"{1}"+DEFAULT_SEPARATOR+"{2}"+DEFAULT_SEPARATOR+"{3}"+DEFAULT_SEPARATOR+"{4:yyyy'-'MM'-'dd'T'HH':'mm':'ss}"+DEFAULT_SEPARATOR+"{5}"+DEFAULT_SEPARATOR+"{6}"
    };

    private static final String[] CMD_ADD_PARAMS =
    {
        "--format=<{0}>{1}",
        "--errorformat=<{0}>{1}",
        "--coparent",
        "--addprivateparents",
        "--noinfo"
    };

    /**
     * Check-in output is requested in machine-readable form with all three custom separators, so
     * CheckInParser gets delimited records instead of free text.
     */
    private static final String[] CMD_CHECKIN_PARAMS =
    {
        "--applychanged",
        "--noinfo",
        "--machinereadable",        
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR        
    };

    private static final String[] CMD_CHECKOUT_PARAMS =
    {
        "--format=<{0}>",
        "--resultformat={1}",
        "--noinfo"
    };

    /**
     * Same separator set as the other machine-readable commands, with no extra flags for undo
     * checkout.
     */
    private static final String[] CMD_UNDOCHECKOUT_PARAMS =
    {        
        "--machinereadable",        
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };

    /**
     * Flags for a non-interactive update; errors are printed in the [{0}]{1} form that the UPDATE
     * entry reads through UpdateParser.
     */
    private static final String[] CMD_UPDATE_SILENT_PARAMS =
    {
        "--ignorechanges",
        "--machinereadable",
        "--silent",
        "--dontmerge",
        "--errorformat=[{0}]{1}"
    };

    private static final String[] CMD_REMOVE_PARAMS =
    {
        "--format=<{0}>{1}",
        "--errorformat=<{0}>{1}"
    };

    private static final String[] CMD_MOVE_PARAMS =
    {
        "--format=<{0}><{1}>{2}",
        "--errorformat=<{0}><{1}>{2}",
        "--nomoveondisk"
    };

    /**
     * Reused only by GET_WORKSPACE_FROM_PATH; LIST_WORKSPACES and GET_WORKSPACE_WORKING_INFO
     * declare their own arrays with the same four values.
     */
    private static final String[] CMD_GWP_PARAMS =
    {        
        "--machinereadable",        
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };
    
    /**
     * Runs the same "gwp" subcommand as GET_WORKSPACE_FROM_PATH but adds --checkdynamic and sets
     * no field separator. That is why it has its own id and its own parser.
     */
    private static final String[] IS_DYNAMIC_WORKSPACE_PARAMS =
    {        
        "--machinereadable",        
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--checkdynamic"
    };    

    private static final String[] CMD_LIST_WORKSPACES_PARAMS =
    {
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };
   
    private static final String[] CMD_SET_SELECTOR_PARAMS =
    {
        "--ignorechanges"
    };

    private static final String[] CMD_QUERY_PARAMS =
    {
        "--nototal"
    };

    private static final String[] CMD_SWITCH_TO_BRANCH_PARAMS =
    {
        "--ignorechanges",
    };

    private static final String[] CMD_GET_WORKSPACE_WORKING_INFO_PARAMS =
    {
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };

    /**
     * Shared by many entries. getCommandArray skips a zero-length array, so these commands begin
     * with only their name. Because one array instance is shared, changing its contents would
     * affect every entry that uses it.
     */
    private static final String[] CMD_EMPTY_PARAMS =
    {
    };

    /**
     * Recursive listing with a two-field <{7}>{3} template. This set is used only by LS;
     * LS_NON_RECURSIVE, LS_WITHOUT_PARAMS and LS_RECURSIVE_EMPTYFORMAT all use the empty set.
     */
    private static final String[] CMD_LS_PARAMS =
    {
        "-R",
        "--format=<{7}>{3}"
    };

    /**
     * MERGE, RESOLVE_CONFLICT and DOMERGE all run "mb". They differ only in these flag sets: this
     * one prints contributors, the next adds --resolveconflict, and the DOMERGE set replaces both
     * with --merge and flags that suppress interaction and operation printing.
     */
    private static final String[] CMD_MERGE_PARAMS =
    {
        "--printcontributors",
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };

    private static final String[] CMD_RESOLVE_CONFLICT_PARAMS =
    {
        "--printcontributors",
        "--resolveconflict",
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };


    private static final String[] CMD_DOMERGE_PARAMS =
    {
        "--merge",
        "--nointeractivedirectoryresolution",
        "--noprintoperations",
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };

    /**
     * An empty set held apart from CMD_EMPTY_PARAMS, so APPLY_LABEL keeps its own array instance.
     */
    private static final String[] CMD_APPLY_LABEL_PARAMS =
    {
    };

    private static final String[] CMD_FINDCHANGED_PARAMS =
    {
        "-R",
    };

    /**
     * Same as the findchanged set plus --onlychanged. It is registered under the "fc" name for
     * FINDONLYCHANGED.
     */
    private static final String[] CMD_FINDONLYCHANGED_PARAMS =
    	{
    	"--onlychanged",
        "-R",
    };

    private static final String[] CMD_FINDPRIVATE_PARAMS =
    {
        "-R",
    };

    private static final String[] CMD_UNCOUNCHANGED_PARAMS =
    {
        "--format=<{0}>{1}",
        "--silent"
    };

    private static final String[] CMD_UNDOCHANGEDANDCO_PARAMS =
    {
        "--format=<{0}>{1}",
        "--errorformat=<{0}>{1}"
    };

    /**
     * Built once, when the class is initialised, from AnnotatedLine's field list. If that list
     * changed at run time, the format argument would not follow it.
     */
    private static final String[] CMD_ANNOTATE_PARAMS =
    {
    	QueryCommands.getFormatArgument(AnnotatedLine.queryFieldList)
    };

    private static final String[] CMD_DIFF_PARAMS =
    {
"--fp"    	
    };
    
    /**
     * Two format arguments built at class initialisation: one for changeset lines from
     * ChangesetInfo's date-formatted field list, and one for changed items that uses
     * CHANGED_ELEMENT_SEPARATOR and CHANGED_FILE_SEPARATOR. Both constants are compile-time
     * strings, so their declaration order does not matter here.
     */
    private static final String[] CMD_LOG_PARAMS =
    {
        QueryCommands.getFormatArgument("--csFormat", ChangesetInfo.queryFieldListWithDateFormat),
        QueryCommands.getFormatArgument("--itemFormat", ChangedElement.queryFieldList, "", 
        		CHANGED_ELEMENT_SEPARATOR, CHANGED_FILE_SEPARATOR),
        "--fp"    	
    };	
	
    private static final String[] CMD_CHECK_SELECTOR_SYNTAX_PARAMS =
    {
    };	

    /**
     * Only CHECK_CONNECTION uses this set; SHELL_CUSTOM_WKSERVER runs the same "cc" name with no
     * arguments.
     */
    private static final String[] CMD_CHECK_CONNECTION_PARAMS =
    {
        "--silent",    	
    };

    /**
     * Used for GET_WORKSPACE_STATUS. GET_CHANGES also runs "status" but with GET_CHANGES_PARAMS,
     * which asks for machine-readable change records instead.
     */
    private static final String[] GET_WORKSPACE_STATUS_PARAMS =
    {    		    								
    		"--nochanges"
    	,
    		"--compact"
    };
        
    private static final String[] GET_CHANGES_PARAMS =
    {         
        "--nostatus",
        "--machinereadable",
        "--nomergesinfo",        
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };

    
    /**
     * The date format is the same pattern used in field 4 of the detailed status format, so both
     * outputs give dates in one shape.
     */
    private static final String[] CMD_DESCRIBE_BRANCH_PARAMS =
    {
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR,
        "--dateformat=yyyy'-'MM'-'dd'T'HH':'mm':'ss"
    };

    private static final String[] CMD_SHOW_PENDING_LINKS_PARAMS =
    {
        "--machinereadable",
        "--startlineseparator="+START_LINE_SEPARATOR,
        "--endlineseparator="+NEW_LINE_SEPARATOR,
        "--fieldseparator="+DEFAULT_SEPARATOR
    };
    
    
    /**
     * Raw table from Integer id to CoreCommand. It is filled only in the private constructor and
     * only read afterwards, through getCommandObject.
     */
    private Hashtable mCommands = new Hashtable();

    /**
     * Created on the first call to Get and kept for the life of the class, so every caller shares
     * one registry.
     */
    private static CommandManager mInstance = null;

    /**
     * Returns the shared instance and builds it on first use. The constructor, and so every
     * registration, runs at most once for each stored instance.
     */
    public static CommandManager Get()
    {
        if (mInstance == null)
            mInstance = new CommandManager();
        return mInstance;
    }

    /**
     * Registers every supported id. Anonymous subclasses override getParser for ids whose output
     * is parsed here, and needCheckConnection for ids that return false. Entries without an
     * override keep CoreCommand's own behaviour. Some entries pass a third true argument to the
     * constructor; what it controls is decided inside CoreCommand.
     */
    private CommandManager()
    { 
    	mCommands.put(new Integer(GETSTATUS), new CoreCommand("gs", CMD_GETSTATUS_PARAMS) 
      		{ 
    		public IOutputParser getParser() 
    		{
    			return new GetStatusParser(); 
    		}
      		});    	
    	// Same "gs" name and GetStatusParser as GETSTATUS, but with --withfullinfo, and
    	// needCheckConnection reports false.
    	mCommands.put(new Integer(GETSTATUS_DETAILED), new CoreCommand("gs", CMD_GETSTATUS_DETAILED_PARAMS)
        	{ 
      		public IOutputParser getParser() 
      		{
      			return new GetStatusParser(); 
      		}
      		public boolean needCheckConnection() 
      		{
      			return false;
      		}
        	});  
      	mCommands.put(new Integer(GETSTATUS_DETAILED_WITHREVINFO), new CoreCommand("gs", CMD_GETSTATUS_DETAILED_WITHREVINFO_PARAMS, true)
      	{ 
    		public IOutputParser getParser() 
    		{
    			return new GetStatusWithRevInfoParser(); 
    		}
    		public boolean needCheckConnection() 
    		{
    			return false;
    		}
      	}); 
      	mCommands.put(new Integer(ADD), new CoreCommand("add", CMD_ADD_PARAMS, true)
        {
      		public IOutputParser getParser() 
      		{
      			return new AddParser(); 
      		}
        });
       	mCommands.put(new Integer(CHECKIN), new CoreCommand("ci", CMD_CHECKIN_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new CheckInParser(); 
      		}        	
      	});
      	mCommands.put(new Integer(CHECKOUT), new CoreCommand("co", CMD_CHECKOUT_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new CheckOutParser(); 
      		}
      	});
      	mCommands.put(new Integer(UNDOCHECKOUT), new CoreCommand("unco", CMD_UNDOCHECKOUT_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new UndoCheckOutParser(); 
      		}
      	});
      	mCommands.put(new Integer(UPDATE), new CoreCommand("update", CMD_UPDATE_SILENT_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new UpdateParser(); 
      		}
      	});
      	mCommands.put(new Integer(REMOVE), new CoreCommand("rm", CMD_REMOVE_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new RemoveParser(); 
      		}
      	});
      	mCommands.put(new Integer(DIFF), new CoreCommand("diff", CMD_DIFF_PARAMS, true));
      	mCommands.put(new Integer(TREE), new CoreCommand("tree", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(CREATEWORKSPACE), new CoreCommand("mkwk", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(MOVE), new CoreCommand("mv", CMD_MOVE_PARAMS));
      	// Registered with a parser and needCheckConnection returning false, like
      	// IS_DYNAMIC_WORKSPACE and GET_WORKSPACE_WORKING_INFO below.
      	mCommands.put(new Integer(GET_WORKSPACE_FROM_PATH), new CoreCommand("gwp", CMD_GWP_PARAMS) 
      	{
      		public IOutputParser getParser() 
      		{
      			return new WorkspaceInfoParser(); 
      		}
      		public boolean needCheckConnection() 
      		{
      			return false;
      		}
      	});
      	mCommands.put(new Integer(IS_DYNAMIC_WORKSPACE), new CoreCommand("gwp", IS_DYNAMIC_WORKSPACE_PARAMS) 
      	{
      		public IOutputParser getParser() 
      		{
      			return new IsDynamicWorkspaceParser(); 
      		}
      		public boolean needCheckConnection() 
      		{
      			return false;
      		}
      	});
      	mCommands.put(new Integer(GET_SELECTOR), new CoreCommand("ss", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(SET_SELECTOR), new CoreCommand("sts", CMD_SET_SELECTOR_PARAMS, true));
      	mCommands.put(new Integer(QUERY), new CoreCommand("find", CMD_QUERY_PARAMS, true));
      	mCommands.put(new Integer(SWITCH_TO_BRANCH), new CoreCommand("stb", CMD_SWITCH_TO_BRANCH_PARAMS, true));
      	// Reuses the selector argument set, so the generic switch also passes only
      	// --ignorechanges.
      	mCommands.put(new Integer(GENERIC_SWITCH_TO), new CoreCommand("switch", CMD_SET_SELECTOR_PARAMS, true));
      	mCommands.put(new Integer(RM_REPOSITORY), new CoreCommand("rmrep", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(GET_WORKSPACE_WORKING_INFO), new CoreCommand("wi", CMD_GET_WORKSPACE_WORKING_INFO_PARAMS)
      	{
      		public IOutputParser getParser() 
      		{
      			return new GetWorkspaceWorkingInfoParser(); 
      		}      		
      		public boolean needCheckConnection() 
      		{
      			return false;
      		}      		
      	});
      	mCommands.put(new Integer(HISTORY), new CoreCommand("hist", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(GETFILE), new CoreCommand("gf", CMD_EMPTY_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new GetFileParser(); 
      		}        	
      	});
      	mCommands.put(new Integer(LS), new CoreCommand("ls", CMD_LS_PARAMS)
      	{
      		public IOutputParser getParser() 
      		{
      			return new LsParser(); 
      		}    
      	});
      	mCommands.put(new Integer(LS_RECURSIVE_EMPTYFORMAT), new CoreCommand("ls", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(CHECK_CONNECTION), new CoreCommand("cc", CMD_CHECK_CONNECTION_PARAMS));
      	mCommands.put(new Integer(LOCATION), new CoreCommand("location", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(SET_CURRENT_DIRECTORY), new CoreCommand("scd", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(VERSION), new CoreCommand("version", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(LS_NON_RECURSIVE), new CoreCommand("ls", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(MERGE), new CoreCommand("mb", CMD_MERGE_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new MergeParser(); 
      		}	
      	});
      	mCommands.put(new Integer(DESCRIBE_BRANCH_HISTORY), new CoreCommand("dbh", CMD_DESCRIBE_BRANCH_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new DescribeBranchParser(); 
      		}	
      	});
      	// Shares MergeParser with MERGE; only the added --resolveconflict flag separates the two.
      	mCommands.put(new Integer(RESOLVE_CONFLICT), new CoreCommand("mb", CMD_RESOLVE_CONFLICT_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new MergeParser(); 
      		}	
      	});
      	mCommands.put(new Integer(DOMERGE), new CoreCommand("mb", CMD_DOMERGE_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new DoMergeParser(); 
      		}	
      	});
      	mCommands.put(new Integer(CREATE_BRANCH), new CoreCommand("mkbr", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(CREATE_LABEL), new CoreCommand("mklb", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(APPLY_LABEL), new CoreCommand("lb", CMD_APPLY_LABEL_PARAMS, true));
      	mCommands.put(new Integer(DESCRIBE_BRANCH_BASE), new CoreCommand("dbb", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(RENAME_BRANCH), new CoreCommand("rnbr", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(FINDCO), new CoreCommand("findco", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(DATEFORMAT), new CoreCommand("dateformat", CMD_EMPTY_PARAMS));
      	// Has no parser override, only needCheckConnection returning false.
      	mCommands.put(new Integer(GETCONFIG), new CoreCommand("getconfig", CMD_EMPTY_PARAMS)
      	{
      		public boolean needCheckConnection() 
      		{
      			return false;
      		}
      	});
      	mCommands.put(new Integer(FINDCHANGED), new CoreCommand("findchanged", CMD_FINDCHANGED_PARAMS));
      	mCommands.put(new Integer(FINDPRIVATE), new CoreCommand("findprivate", CMD_FINDPRIVATE_PARAMS));
      	mCommands.put(new Integer(LS_WITHOUT_PARAMS), new CoreCommand("ls", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(UNCOUNCHANGED), new CoreCommand("unuc", CMD_UNCOUNCHANGED_PARAMS)
      	{
      		public IOutputParser getParser() 
      		{
      			return new UncoUnchangedParser(); 
      		}	
      	});
      	mCommands.put(new Integer(UNDOCHANGEDANDCO), new CoreCommand("unc", CMD_UNDOCHANGEDANDCO_PARAMS, true)
      	{
    		public IOutputParser getParser() 
    		{
    			return new UndoChangesParser(); 
    		}	
      	});
      	mCommands.put(new Integer(CHANGE_WORKSPACE), new CoreCommand("cwk", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(ANNOTATE), new CoreCommand("ann", CMD_ANNOTATE_PARAMS, true));
      	// Reuses WorkspaceInfoParser, the parser also set for GET_WORKSPACE_FROM_PATH, and keeps
      	// the default connection check.
      	mCommands.put(new Integer(LIST_WORKSPACES), new CoreCommand("lwk", CMD_LIST_WORKSPACES_PARAMS) 
      	{
      		public IOutputParser getParser() 
      		{
      			return new WorkspaceInfoParser(); 
      		}
      	});
      	mCommands.put(new Integer(LIST_REPOSITORIES), new CoreCommand("lrep", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(GET_WORKSPACE_STATUS), new CoreCommand("status", GET_WORKSPACE_STATUS_PARAMS));
      	mCommands.put(new Integer(RM_WORKSPACE), new CoreCommand("rmwk", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(LOG), new CoreCommand("log", CMD_LOG_PARAMS, true));
      	mCommands.put(new Integer(GET_MAIN_BRANCH), new CoreCommand("gmb", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(GETTASKBRANCHES), new CoreCommand("gtb", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(LINKTASK), new CoreCommand("lt", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(GETMERGENEEDEDBRANCHES), new CoreCommand("gmnb", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(CHECK_SELECTOR_SYNTAX), new CoreCommand("css", CMD_CHECK_SELECTOR_SYNTAX_PARAMS));
      	mCommands.put(new Integer(MANIPULATE_SELECTOR), new CoreCommand("ms", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(CREATEREPOSITORY), new CoreCommand("mkrep", CMD_EMPTY_PARAMS, true));
      	mCommands.put(new Integer(FINDONLYCHANGED), new CoreCommand("fc", CMD_FINDONLYCHANGED_PARAMS));
      	mCommands.put(new Integer(GET_CHANGES), new CoreCommand("status", GET_CHANGES_PARAMS)
      	{
      		public IOutputParser getParser() 
      		{
      			return new ChangesParser(); 
      		}
      	});
      	// Same "cc" name as CHECK_CONNECTION but without --silent; callers supply all of its
      	// arguments.
      	mCommands.put(new Integer(SHELL_CUSTOM_WKSERVER), new CoreCommand("cc", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(SHOW_PENDING_LINKS), new CoreCommand("spl", CMD_SHOW_PENDING_LINKS_PARAMS, true)
      	{
      		public IOutputParser getParser() 
      		{
      			return new PendingLinksParser(); 
      		}
      	});
      	mCommands.put(new Integer(BRANCH_EXPLORER), new CoreCommand("brex", CMD_EMPTY_PARAMS, true));
      	// The argument array is null here, not empty. getCommandArray checks for null before
      	// reading it, so the command line is just the name plus the caller's parameters.
      	mCommands.put(new Integer(GET_WORKSPACETREENODESTATUS), new CoreCommand("wktreenodestatus", null)
      	{
      		public IOutputParser getParser() 
      		{
      			return new WorkspaceTreeNodeStatusParser(); 
      		}      		
      	});
      	mCommands.put(new Integer(ADD_IGNORE_PATTERN), new CoreCommand("addignorepattern", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(APPLY_LOCAL_CHANGES), new CoreCommand("applylocal", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(SET_ATTRIBUTE), new CoreCommand("setattribute", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(CREATE_ATTRIBUTE), new CoreCommand("makeattribute", CMD_EMPTY_PARAMS));
      	mCommands.put(new Integer(ISSUE_TRACKER), new CoreCommand("issuetracker", CMD_EMPTY_PARAMS));
    }
    
    /**
     * Returns the registered subcommand name, e.g. "co" for CHECKOUT, or null when the id has no
     * entry.
     */
    public String getCommandName(int command)
    {
        CoreCommand cmd = getCommandObject(command);
        if (cmd != null)
        	return cmd.getCommandName();

        return null;
    }

    /**
     * Passes a null comments file, so a command built this way never gets a -commentsfile
     * argument; only the command's id and parameters are used.
     */
    public String getCommandString(PlasticCommand cmd)
    {
        return getCommandString(cmd.getCommandId(), null, cmd.getParameters());
    }

    /**
     * Each part is quoted and joined with single spaces, with no space at the end. For example,
     * CHECKOUT with params {"a.txt"} gives "co" "--format=<{0}>" "--resultformat={1}" "--noinfo"
     * "a.txt".
     */
    public String getCommandString(int command, String commentsFile,
                                   String[] params)
    {
        StringBuffer sb = new StringBuffer();

        ArrayList baseCommand = getCommandArray(command, commentsFile, params);
        for (int i = 0; i < baseCommand.size(); i++)
        {
            sb.append(quote((String)baseCommand.get(i)));
            if (i < baseCommand.size() - 1)
                sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * For example, quote("my file") returns "my file" with the surrounding double quotes; a value
     * that already contains a quote keeps it as it is.
     */
    public static String quote(String str)
    {
        // Wraps the string in double quotes; inner characters are not escaped.
        return "\"" + str + "\"";
    }

    /**
     * Returns the list in a fixed order: the name, the registered arguments, then
     * -commentsfile=<path> when a comments file is given, then the caller's params. Example:
     * CHECKIN with comments file /t/c.tmp and params {"x"} gives ci, the six check-in flags,
     * -commentsfile=/t/c.tmp, x. It returns null when the id has no entry.
     */
    public ArrayList getCommandArray(int command, String commentsFile, String[] params)
    {
        ArrayList result = new ArrayList();

        CoreCommand cmd = getCommandObject(command);
        if (cmd == null)
            return null;

        result.add(cmd.getCommandName());
        
        String[] arguments = cmd.getCommandArguments();
        if (arguments != null && arguments.length > 0)
        {
            for (int i = 0; i < arguments.length; i++)
            {
                result.add(arguments[i]);
            }
        }

        // The comments argument comes after the fixed flags and before the caller's parameters; a
        // null comments file adds nothing.
        if (commentsFile != null && commentsFile != "")
            addComments(result, commentsFile);

        if (params != null && params.length > 0)
        {
            for (int i = 0; i < params.length; i++)
                result.add(params[i]);
        }

        return result;
    }

    /**
     * Builds the single -commentsfile= argument and appends it to the list that getCommandArray is
     * filling.
     */
    private void addComments(ArrayList result, String commentsFile)
    {
        result.add(CMD_COMMENTSFILE_PARAM + commentsFile);
    }

    /**
     * Writes the comment to a new temp file in UTF-8 and returns its absolute path for use as the
     * comments file. A null or empty comment returns null, and getCommandArray then adds no
     * comments argument. Any failure is rethrown as a PlasticException that carries only the
     * original message.
     */
    public String createCommentsTempFile(String comment) throws PlasticException
    {
        if (comment == null || comment.length() == 0)
            return null;

        try
        {
            // The prefix is the current time in milliseconds, which is long enough for
            // createTempFile's three-character minimum. createTempFile adds its own unique part,
            // so two calls in the same millisecond still get different files.
            File tmpFile = File.createTempFile(Long.toString(System.currentTimeMillis()),
                                               ".tmp");

            // Fallback cleanup: the file is removed when the JVM exits even if
            // removeCommentsTempFile is never called.
            tmpFile.deleteOnExit();

            OutputStreamWriter outputWriter =
            		new OutputStreamWriter(new FileOutputStream(tmpFile),
                                           Charset.forName("UTF-8"));
            // The finally block closes the writer even when the write fails. This flushes the text
            // to disk before the path is returned, and releases the file handle if the exception
            // goes to the outer catch.
            try
            {
                outputWriter.write(comment, 0, comment.length());
            }
            finally
            {
                outputWriter.close();
            }

            return tmpFile.getAbsolutePath();
        }
        catch (Exception e)
        {
            throw new PlasticException(e.getMessage());
        }
    }

    /**
     * Deletes a file made by createCommentsTempFile once the command has run. A null path or a
     * missing file returns at once; the result of delete and any exception are ignored.
     */
    public void removeCommentsTempFile(String commentsFilePath)
    {
        if (commentsFilePath == null || commentsFilePath == "")
            return;

        try
        {
            File commentsFile = new File(commentsFilePath);
            if (!commentsFile.exists())
                return;

            commentsFile.delete();
        }
        catch (Exception ex)
        {
            // Ignored: the file is also marked for deletion on exit.
        }
    }

    /**
     * Returns whatever the entry's getParser gives: a new parser instance for each call from the
     * overridden entries, or null for an id with no entry.
     */
    public IOutputParser createCommandParser(int command)
    {
        CoreCommand cmd = getCommandObject(command);
        if (cmd != null)
        	return cmd.getParser();

        return null;
    }
    /**
     * Unknown ids return true, so a connection check is assumed unless a registered entry says
     * otherwise. The entries overridden in the constructor return false, e.g. GETSTATUS_DETAILED,
     * GETCONFIG and the workspace-info commands.
     */
    public boolean needCheckConenction(int command)
    {
        CoreCommand cmd = getCommandObject(command);

        if (cmd == null)
            return true;
        
        return cmd.needCheckConnection();
    }

    /**
     * The lookup works with a new Integer each time because Integer compares and hashes by value,
     * so it matches the key stored in the constructor. The cast holds because only CoreCommand
     * values are ever put into mCommands.
     */
    private CoreCommand getCommandObject(int command)
    {
    	return (CoreCommand)mCommands.get(new Integer(command));
    }    
}
