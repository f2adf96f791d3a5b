/*
 * Runs one switch command for each entry of the branch array, each on the workspace's client path.
 * At index i, a branch adds its full spec and repository, and a label at the same index adds
 * --label=. The label's repository is used only when the branch slot is null. The label array may
 * be null, but when it is present it is read at every branch index.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.commontypes.LabelInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class SwitchToBranchCommand {
	
	WorkspaceInfo mWorkspaceInfo;
	BranchInfo[] mBranchInfo;
	LabelInfo[] mLabelInfo;
	
	public SwitchToBranchCommand(WorkspaceInfo workspaceinfo, BranchInfo[] branches, LabelInfo[] labels) {
		this.mWorkspaceInfo = workspaceinfo;
		this.mBranchInfo = branches;
		this.mLabelInfo = labels;
	}
	
	public void execute() throws PlasticException {
		
		ArrayList switchArguments = new ArrayList();

		for (int i=0; i < mBranchInfo.length; i++)
		{
			if (mBranchInfo[i] != null)
			{
				switchArguments.add(mBranchInfo[i].getFullBranchSpec());
				switchArguments.add("--repository=" + mBranchInfo[i].getRepository());
			}
			if (mLabelInfo != null && mLabelInfo[i] != null)
			{
				switchArguments.add("--label=" + mLabelInfo[i].getObjectSpec());
			}
			// For example, a null branch with a label gives the arguments --label=<spec> and
			// --repository=<label repository>. If both slots are null, the command still runs,
			// with no arguments.
			if (mBranchInfo[i] == null && mLabelInfo != null && mLabelInfo[i] != null)
			{
				switchArguments.add("--repository=" + mLabelInfo[i].getRepository());
			}
		
			PlasticCommand switchCommand = new PlasticCommand(
					CommandManager.SWITCH_TO_BRANCH,
					mWorkspaceInfo.getClientPath(), 
					(String[]) switchArguments.toArray(new String[switchArguments.size()])
			);
		
			PlasticShell.execute(switchCommand);
			
			// The list is cleared so the next index starts empty. Without this, each command would
			// also receive the arguments of the earlier ones.
			switchArguments.clear();
		}
	}

}
