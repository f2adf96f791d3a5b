package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class BranchExplorerCommand
{
	private WorkspaceInfo mWorkspaceInfo;

	public BranchExplorerCommand(WorkspaceInfo wkInfo) 
	{
		mWorkspaceInfo = wkInfo;	
	}
	

	/**
	 * Writes the tree data to a new temp file and returns it. The file is deleted if the command
	 * fails; otherwise the caller owns it.
	 */
	public File getExplorerTree() throws PlasticException, IOException
	{
		File explorerResultsFile = File.createTempFile("explorerTree", ".data");

		ArrayList parameters = new ArrayList();

		parameters.add("tree");	
		// The canonical path is absolute, so the argument does not depend on the working directory
		// the command runs in.
		parameters.add("--outputfile=" + explorerResultsFile.getCanonicalPath());
		parameters.add("--wk=" + mWorkspaceInfo.getClientPath());
		
		PlasticCommand command = new PlasticCommand(CommandManager.BRANCH_EXPLORER,
				mWorkspaceInfo.getClientPath(),
				(String[]) parameters.toArray(new String[parameters.size()]));
		
		try
		{
			PlasticShell.execute(command);
		}
		catch (PlasticException ex)
		{
			explorerResultsFile.delete();
			throw ex;
		}
		
		return explorerResultsFile;
	}
	
	
	/**
	 * Reads a file produced by getExplorerTree, so that call must come first. The layout goes to a
	 * separate temp file, which the caller also owns once the command succeeds.
	 */
	public File getLayout(File explorerDataFile) throws PlasticException, IOException, FileNotFoundException, UnsupportedEncodingException
	{
		File explorerResultsFile = File.createTempFile("explorerLayout", ".data");

		ArrayList parameters = new ArrayList();

		parameters.add("layout");	
		parameters.add("--outputfile=" + explorerResultsFile.getCanonicalPath());
		parameters.add("--tree=" + explorerDataFile.getCanonicalPath());
		parameters.add("--wk=" + mWorkspaceInfo.getClientPath());
		
		PlasticCommand command = new PlasticCommand(CommandManager.BRANCH_EXPLORER,
				mWorkspaceInfo.getClientPath(),
				(String[]) parameters.toArray(new String[parameters.size()]));
		
		try
		{
			PlasticShell.execute(command);
		}
		catch (PlasticException ex)
		{
			explorerResultsFile.delete();
			throw ex;
		}
		
		return explorerResultsFile;
	}
	
}
