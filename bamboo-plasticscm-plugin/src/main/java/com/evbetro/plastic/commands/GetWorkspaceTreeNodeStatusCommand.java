/*
 * Runs the workspace tree node status command for one path through PlasticShell and keeps the
 * numeric status its parser reports. Execute must run before getStatus, which otherwise wraps the
 * default value 0.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.workspacetreenode.WorkspaceTreeNodeStatus;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.WorkspaceTreeNodeStatusParser;

public class GetWorkspaceTreeNodeStatusCommand
{
	private String mPath;
	private int mStatus;

	public GetWorkspaceTreeNodeStatusCommand( String workspace )
	{
		mPath = workspace;
	}
	
	public void execute() throws PlasticException
	{
		PlasticCommand cmd = new PlasticCommand( CommandManager.GET_WORKSPACETREENODESTATUS, new String[] { mPath } );
		PlasticShell.execute( cmd );
		// The cast expects the command's parser to be a WorkspaceTreeNodeStatusParser; any other
		// parser type throws ClassCastException here.
		mStatus = ((WorkspaceTreeNodeStatusParser) cmd.getParser()).getStatus();
	}
	
	public WorkspaceTreeNodeStatus getStatus()
	{
		return new WorkspaceTreeNodeStatus( mStatus );
	}


}
