/*
 * Applies a label to a whole workspace by running the apply-label command from the workspace's
 * client path. It passes the label's full name and that same path as arguments, and it produces no
 * result beyond success or a PlasticException.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.LabelInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.IOException;

public class ApplyLabelCommand {

	
	private WorkspaceInfo mWorkspaceInfo;
	private LabelInfo mLabelInfo;
	
	public ApplyLabelCommand(WorkspaceInfo wkInfo, LabelInfo labelInfo) {
		mWorkspaceInfo = wkInfo;
		mLabelInfo = labelInfo;
	}

	public void execute() throws PlasticException, IOException {
		
		PlasticCommand command = new PlasticCommand(CommandManager.APPLY_LABEL,
				mWorkspaceInfo.getClientPath(), new String[] { mLabelInfo.getFullLabelName(), mWorkspaceInfo.getClientPath() });
		
		PlasticShell.execute(command);
	}
}
