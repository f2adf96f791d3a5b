/*
 * Relocates a workspace by running the change-workspace command with the workspace identifier
 * followed by the new path.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class MoveWorkspaceCommand
{
	private WorkspaceInfo mWorkspaceInfo;
	private String mNewPath;
	
	public MoveWorkspaceCommand( WorkspaceInfo wkInfo, String newPath )
	{
		mWorkspaceInfo = wkInfo;
		mNewPath = newPath;
	}
	
	public void execute() 
    	throws PlasticException    					   
	{		
		ArrayList listParam = new ArrayList();
		
		// The identifier joins name and client machine with @, so name build on machine agent1
		// gives build@agent1; no execution path is set.
		listParam.add( mWorkspaceInfo.getName() + "@" + mWorkspaceInfo.getClientMachine() );
		listParam.add( mNewPath );
		
		PlasticCommand cmd = new PlasticCommand( 
									CommandManager.CHANGE_WORKSPACE, 									
									(String[]) listParam.toArray( new String[ listParam.size() ] ) );
		
		PlasticShell.execute( cmd );
	}
}
