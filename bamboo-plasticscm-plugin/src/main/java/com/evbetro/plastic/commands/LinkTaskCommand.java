/*
 * Links a task to a changeset by running the link-task command with the changeset, prefix and task
 * key as arguments.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.IOException;

public class LinkTaskCommand
{
	private String mCsSpec = "";
	private String mPrefix = "";
	private String mTaskKey = "";
	
	private String mWkPath = "";
	
	public LinkTaskCommand( String wkPath, String csId, String prefix, String keyOrNameText ) 
	{
		mCsSpec = csId;
		mPrefix = prefix;
		mTaskKey = keyOrNameText;	
		
		mWkPath = wkPath;
	}

	public void execute() throws PlasticException, IOException  
	{
		PlasticCommand cmd = new PlasticCommand( CommandManager.LINKTASK, 
																				 new String[] { mCsSpec, mPrefix, mTaskKey } );
		// The execution directory is set before execute so the command runs inside the workspace;
		// arguments go in the order changeset, prefix, key.
		cmd.setExecutionDir( mWkPath );
		PlasticShell.execute( cmd );
	}
}
