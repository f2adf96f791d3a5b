/*
 * Builds the argument list for the add-ignore-pattern command and runs it through PlasticShell.
 * execute calls getParameters, which puts the patterns first, then adds the optional workspace,
 * all-workspaces and remove switches.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;
import java.util.Arrays;

public class AddIgnorePatternCommand
{
	public static final int ADD_MODE = 0;
	public static final int REMOVE_MODE = 1;
	
	String [] mPatterns;
	String mWorkspacePath;
	boolean mbApplyToAllWorkspaces;
	int mMode;
	
	public AddIgnorePatternCommand(String [] patterns, 
			String wkPath, boolean bApplyToAllWorkspaces, int mode)
	{
		mPatterns = patterns;
		mWorkspacePath = wkPath;
		mbApplyToAllWorkspaces = bApplyToAllWorkspaces;
		mMode = mode;
	}
	
	public void execute() throws PlasticException {
		String [] parameters = getParameters();
		
		PlasticCommand command = new PlasticCommand(CommandManager.ADD_IGNORE_PATTERN, parameters);
		
		PlasticShell.execute(command);
	}
	
	String [] getParameters()
	{
		ArrayList params = new ArrayList();
		
		params.addAll(Arrays.asList(mPatterns));
		
		// A null or empty workspace path adds no --workspace switch.
		if (mWorkspacePath != null && !mWorkspacePath.equals(""))
			params.add("--workspace=" + mWorkspacePath);

		if (mbApplyToAllWorkspaces)
			params.add("--allworkspaces");
		
		// Any mode other than REMOVE_MODE, including ADD_MODE, adds no switch, so adding patterns
		// is the default.
		if (mMode == REMOVE_MODE)
			params.add("--remove");
		
		return (String[]) params.toArray(new String[params.size()]);
	}
}
