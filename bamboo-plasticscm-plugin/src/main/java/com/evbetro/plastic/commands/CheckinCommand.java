/*
 * Checks in all changes under a workspace directory with a comment and returns the changeset
 * reported by the command's CheckInParser. getCommand builds the command to run from the
 * directory's absolute path, wraps the message in single quotes and uses '.' as the target.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.CheckInParser;

import java.io.File;

public class CheckinCommand 
{
	private File mWkDir;
	private String mMessage;
	
	public CheckinCommand(File wkDir, String message)
	{
		mWkDir = wkDir;
		mMessage = message;
	}
	
	public String execute() throws PlasticException 
	{
		PlasticCommand command = getCommand();
				
		PlasticShell.execute(command);
		
		CheckInParser parser = (CheckInParser)command.getParser();
		return parser.getResultChangeset();
	}

    public PlasticCommand getCommand() {
        return new PlasticCommand(CommandManager.CHECKIN, mWkDir.getAbsolutePath(),
				new String[] { "-c='" + mMessage + "'", "." });
    }
}
