/*
 * Asks the shell for the working info of one workspace and returns whatever the command's parser
 * built from the output.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.commontypes.WorkspaceWorkingInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.GetWorkspaceWorkingInfoParser;

public class GetWorkspaceWorkingInfoCommand
{
	private WorkspaceInfo mWorkspaceInfo = null;

	public GetWorkspaceWorkingInfoCommand( WorkspaceInfo wkInfo )
	{
		mWorkspaceInfo = wkInfo;
	}
	
	public WorkspaceWorkingInfo execute()
		throws PlasticException
	{
		// sanity check...
		if ( mWorkspaceInfo == null ) return null;
		
		// The client path is given both as the command's path argument and as its only parameter;
		// a null workspace info never reaches this line because execute returns null first, so
		// callers must check for null.
		PlasticCommand cmd = new PlasticCommand( CommandManager.GET_WORKSPACE_WORKING_INFO, mWorkspaceInfo.getClientPath(), new String[] { mWorkspaceInfo.getClientPath() } );
		PlasticShell.execute( cmd );
		
		return ((GetWorkspaceWorkingInfoParser) cmd.getParser()).getWorkspaceWorkingInfo();
	}
}
