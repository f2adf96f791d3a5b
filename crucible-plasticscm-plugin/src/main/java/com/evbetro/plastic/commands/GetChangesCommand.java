/*
 * Runs the changes query through the Plastic command layer and keeps the parsed list of changes. A
 * bitmask of option flags is turned, flag by flag, into command-line switches that follow the base
 * path. The command then runs either on PlasticShell or on a given PlasticEphemeralShell, and the
 * ChangesParser attached to the command supplies the result. The static getChanges helpers do
 * construction, execute and the getter in one call.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.ChangesParser;

import java.util.ArrayList;
import java.util.List;

public class GetChangesCommand	
{
	// These are the searching options for GetChangesCommand.
	// 'FIND_CONTROLLED_CHANGES':	Added, Deleted, Moved, Checkouts, Copied and Replaced
	//								changes to look for
	// 'FIND_ALL_CHANGES':			Controlled changes plus Changed, Private, Locally deleted
	//								and locally moved changes to look for
	// 'FIND_STATUS_CHANGES':		Controlled changes plus Changed and Private changes to look for
	// 'SHOW_CUT_IGNORED':			Both ignored options (--ignored and --cutignored)
	public static final int FIND_ADDED = 1;
	public static final int FIND_DELETED = 2;
	public static final int FIND_MOVED = 4;
	public static final int FIND_CHECKOUTS = 8;
	public static final int FIND_COPIED = 16;
	public static final int FIND_REPLACED = 32;
	public static final int FIND_CHANGED = 64;
	public static final int FIND_PRIVATES = 128;
	public static final int FIND_LOCALLY_DELETED = 256;
	public static final int CALCULATE_LOCAL_MOVES = 512;
	public static final int SHOW_IGNORED = 1024;
	public static final int CUT_IGNORED = 2048;
	public static final int FIND_DIR_WITH_CHANGES = 4096;

	/**
	 * For example, the controlled mask is 1|2|4|8|16|32 = 63, and FIND_STATUS_CHANGES adds 64 and
	 * 128 to give 255, which addOptions turns into eight switches, from --added through --private.
	 */
	public static final int FIND_CONTROLLED_CHANGES= FIND_DELETED | FIND_MOVED | FIND_ADDED | FIND_CHECKOUTS | FIND_REPLACED | FIND_COPIED;
	public static final int FIND_ALL_CHANGES   = FIND_CONTROLLED_CHANGES | FIND_CHANGED | FIND_PRIVATES | FIND_LOCALLY_DELETED | CALCULATE_LOCAL_MOVES;
	public static final int FIND_STATUS_CHANGES = FIND_CONTROLLED_CHANGES | FIND_CHANGED | FIND_PRIVATES;

	public static final int SHOW_CUT_IGNORED = SHOW_IGNORED | CUT_IGNORED;

	private static final String FIND_AD_CM_PARAM = "--added";
	private static final String FIND_CO_CM_PARAM = "--checkout";
	private static final String FIND_CP_CM_PARAM = "--copied";
	private static final String FIND_RP_CM_PARAM = "--replaced";
	private static final String FIND_DE_CM_PARAM = "--deleted";
	private static final String FIND_MV_CM_PARAM = "--moved";
	private static final String FIND_CH_CM_PARAM = "--changed";
	private static final String FIND_LD_CM_PARAM = "--localdeleted";
	private static final String FIND_LM_CM_PARAM = "--localmoved";
	private static final String FIND_PR_CM_PARAM = "--private";
	private static final String SHOW_IG_CM_PARAM = "--ignored";
	private static final String CUT_IG_CM_PARAM = "--cutignored";
	private static final String FIND_DIR_WITH_CHANGES_PARAM = "--dirwithchanges";
	
	private final String mBasePath;
	private final int mOptions;
	/**
	 * Null until an execute call completes. Each execute resets it to null first, so a run that
	 * throws leaves no earlier list behind.
	 */
	private List mResult;
		
	public GetChangesCommand(String basePath, int options)
	{
		mBasePath = basePath;
		mOptions = options;		
	}

	public void execute() throws PlasticException
	{
		// A null shell makes execute(shell) fall back to PlasticShell.
		execute(null);
	}
	
	public void execute(PlasticEphemeralShell shell) throws PlasticException
	{
		mResult = null;
		// The base path is both the first command argument and the command's execution directory.
		ArrayList<String> cmdParams = new ArrayList<String>();
		cmdParams.add(mBasePath);
		this.addOptions(cmdParams);
	
		PlasticCommand command = new PlasticCommand(CommandManager.GET_CHANGES,		
		                                            mBasePath, 
		                                            cmdParams.toArray(new String[cmdParams.size()]));
		if (shell == null)
			PlasticShell.execute(command);
		else
			shell.execute(command);
			
		// Assumes GET_CHANGES always has a ChangesParser attached; any other parser type fails this
		// cast.
		mResult = ((ChangesParser)command.getParser()).getChanges();
	}

	public List getChanges()
	{ return mResult; }	

	public static List getChanges(String basePath, int options) throws PlasticException		
	{ 
		GetChangesCommand cmd = new GetChangesCommand(basePath, options);
		cmd.execute();
		return cmd.getChanges();		
	}
	
	public static List getChanges(String basePath, int options, PlasticEphemeralShell shell) throws PlasticException		
	{ 
		GetChangesCommand cmd = new GetChangesCommand(basePath, options);
		cmd.execute(shell);
		return cmd.getChanges();
	}	
	
	/**
	 * Switches are appended in this fixed order after the base path, whatever order the caller
	 * combined the flags in.
	 */
	private void addOptions(ArrayList<String> cmdParams)
	{
		if (containsOption(FIND_ADDED))
			cmdParams.add(FIND_AD_CM_PARAM);

		if (containsOption(FIND_DELETED))
			cmdParams.add(FIND_DE_CM_PARAM);

		if (containsOption(FIND_MOVED))
			cmdParams.add(FIND_MV_CM_PARAM);

		if (containsOption(FIND_CHECKOUTS))
			cmdParams.add(FIND_CO_CM_PARAM);

		if (containsOption(FIND_COPIED))
			cmdParams.add(FIND_CP_CM_PARAM);

		if (containsOption(FIND_REPLACED))
			cmdParams.add(FIND_RP_CM_PARAM);

		if (containsOption(FIND_CHANGED))
			cmdParams.add(FIND_CH_CM_PARAM);

		if (containsOption(FIND_PRIVATES))
			cmdParams.add(FIND_PR_CM_PARAM);

		if (containsOption(FIND_LOCALLY_DELETED))
			cmdParams.add(FIND_LD_CM_PARAM);

		if (containsOption(CALCULATE_LOCAL_MOVES))
			cmdParams.add(FIND_LM_CM_PARAM);

		if (containsOption(SHOW_IGNORED))
			cmdParams.add(SHOW_IG_CM_PARAM);

		if (containsOption(CUT_IGNORED))
			cmdParams.add(CUT_IG_CM_PARAM);

		if (containsOption(FIND_DIR_WITH_CHANGES))
			cmdParams.add(FIND_DIR_WITH_CHANGES_PARAM);
	}

	/**
	 * True only when every bit of option is set in mOptions. Passing a composite such as
	 * SHOW_CUT_IGNORED (3072) therefore needs both ignored bits set, and a zero option is always
	 * true.
	 */
	private boolean containsOption(int option)
	{ return ((mOptions & option) == option); }
}
