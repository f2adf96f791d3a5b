/*
 * Removes a workspace by running the remove-workspace command with a spec of the form
 * wk:name@machine, built from the workspace's name and client machine. For workspace build on host
 * agent1, it passes wk:build@agent1.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

public class DeleteWorkspaceCommand
{
	WorkspaceInfo mWorkspaceInfo;
	
	public DeleteWorkspaceCommand(WorkspaceInfo wkInfo)
	{
		mWorkspaceInfo = wkInfo;
	}
	
	public void execute() throws PlasticException
	{
		String wkSpec = "wk:" + mWorkspaceInfo.getName() + "@" + mWorkspaceInfo.getClientMachine();
		
		PlasticShell.execute(new PlasticCommand(CommandManager.RM_WORKSPACE,
				new String[] { wkSpec }));
	}
}
