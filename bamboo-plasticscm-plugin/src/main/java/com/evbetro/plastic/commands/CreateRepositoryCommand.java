/*
 * Creates a repository by running the create-repository command with an empty execution path,
 * passing the server and then the repository name as arguments.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

public class CreateRepositoryCommand
{
	private String mRepName;
	private String mRepServer;
	
	public CreateRepositoryCommand(String repName, String repServer)
	{
		mRepName = repName;
		mRepServer = repServer;
	}
	
	public void Execute() throws PlasticException
	{
		PlasticShell.execute(new PlasticCommand(CommandManager.CREATEREPOSITORY, 
				"", new String[] { mRepServer, mRepName }));
	}
}
