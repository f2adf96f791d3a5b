package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.PendingMergeLink;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.PendingLinksParser;

import java.util.List;

///Class for the showpendinglinks command
public class ShowPendingLinksCommand {
	
	//Initializer
	public ShowPendingLinksCommand(WorkspaceInfo wkInfo)
	{
		mWorkspaceInfo = wkInfo;
	}
	
	//The workspace
	private WorkspaceInfo mWorkspaceInfo;
	//The array of pending links
	private PendingMergeLink[] mPendingMergeLinks;
	
	/**
	 * Executes the command
	 * @throws PlasticException
	 */
	public void execute() throws PlasticException
	{
		//Creates the command and executes it
		PlasticCommand command = new PlasticCommand(CommandManager.SHOW_PENDING_LINKS,
														new String[] {mWorkspaceInfo.getClientPath()});
		// Results can only be read after this runs.
		PlasticShell.execute(command);
		//Saves the result
		List pendingLinks = ((PendingLinksParser)command.getParser()).getPendingMergeLinks();
		mPendingMergeLinks = (PendingMergeLink[])pendingLinks.toArray(
				new PendingMergeLink[pendingLinks.size()]);
	}
	
	/**
	 * Getter for the pending links
	 * @return The pending merged links
	 */
	public PendingMergeLink[] getPendingMergeLinks()
	{
		// Null until execute has completed.
		return mPendingMergeLinks;
	}

}
