/*
 * Switches a workspace to a single label by running the switch-to-branch command on its client
 * path. The label name and the label's repository are passed as arguments.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.LabelInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.IOException;
import java.util.ArrayList;

public class SwitchToLabelCommand {
	
	private WorkspaceInfo mWorkspaceInfo;
	private LabelInfo mLabelInfo;
	
	/**
 * Switches the workspace to the given label and its repository.
	 * @param workspaceinfo 
	 * @param labelinfo
	 */
	public SwitchToLabelCommand(WorkspaceInfo workspaceinfo, LabelInfo labelinfo) {
		this.mWorkspaceInfo = workspaceinfo;
		this.mLabelInfo = labelinfo;
	}
	
	public void execute() throws PlasticException, IOException {
		
		ArrayList switchArguments = new ArrayList();
		// Keeps only the text between the first and second "lb:" in the full label name. If the
		// name contains no "lb:", split returns one element and reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		switchArguments.add("--label=" + mLabelInfo.getFullLabelName().split("lb:")[1]);
		switchArguments.add("--repository=" + mLabelInfo.getRepository());
		PlasticCommand switchCommand = new PlasticCommand(
				CommandManager.SWITCH_TO_BRANCH,
				mWorkspaceInfo.getClientPath(), 
				(String[]) switchArguments.toArray(new String[switchArguments.size()])
		);
		
		PlasticShell.execute(switchCommand);
	}

}
