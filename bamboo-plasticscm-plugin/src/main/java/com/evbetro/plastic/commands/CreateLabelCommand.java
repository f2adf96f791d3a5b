/*
 * Creates a label by running the create-label command from an execution path. It passes the label
 * name and an optional changeset switch as arguments and attaches the comments to the command.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

public class CreateLabelCommand
{
	private String mNewLabelName;
	private String mComments;
	private String mExecutionPath;
	private String mChangeset;
	
	public CreateLabelCommand(String newLabelName, String comments, String changeset, String executionPath)
	{
		mNewLabelName = newLabelName;
		mExecutionPath = executionPath;
		mComments = comments;
		mChangeset = changeset;
	}
	
	public void Execute() throws PlasticException
	{
		PlasticCommand command = new PlasticCommand(CommandManager.CREATE_LABEL, 
				mExecutionPath, new String[] { mNewLabelName, getChangesetParam() });
		
		command.setComments(mComments);
		
		PlasticShell.execute(command);
	}
	
	private String getChangesetParam() {
		// With a null or empty changeset, an empty string is still passed as the second argument.
		// Changeset 17 gives --changeset=17.
		if (mChangeset != null && !mChangeset.equals(""))
			return "--changeset=" + mChangeset;
		else
			return "";
			
	}
}
