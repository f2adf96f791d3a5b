/*
 * Fetches the history of one branch by running the describe-branch-history command with a
 * branch@repository argument. It keeps the BranchHistory produced by the command's
 * DescribeBranchParser. Execute must run first, and getBranchHistory returns null until then.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.branchhistory.BranchHistory;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.DescribeBranchParser;

public class DescribeBranchHistoryCommand
{
	private String mBranchFullName;
	private String mRepositorySpec;
	private String mExecutionPath;
	private BranchHistory mHistory;
	
	public DescribeBranchHistoryCommand(String branchFullName, String repSpec, String executionPath)
	{
		mBranchFullName = branchFullName;
		mRepositorySpec = repSpec;
		mExecutionPath = executionPath;
	}
	
	public void Execute() throws PlasticException
	{
		PlasticCommand command = new PlasticCommand(CommandManager.DESCRIBE_BRANCH_HISTORY, mExecutionPath,
				new String[] { getDescribeBranchArgument() });
		
		PlasticShell.execute(command);
		
		DescribeBranchParser parser = (DescribeBranchParser)command.getParser();
		mHistory = parser.getBranchHistory();
	}

	public String getDescribeBranchArgument()
	{
		// Joins the full name and the repository spec with '@'. For example, /main/task and
		// rep@server give /main/task@rep@server.
		return mBranchFullName.concat("@").concat(mRepositorySpec);
	}
	
	public BranchHistory getBranchHistory() throws PlasticException
	{
		return mHistory;
	}
	
}
