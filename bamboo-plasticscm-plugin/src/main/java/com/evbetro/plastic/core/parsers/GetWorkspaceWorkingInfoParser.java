/*
 * Turns one machine-readable line into a WorkspaceWorkingInfo: MachineReadableParser strips the
 * line markers, splits the fields and hands them to doParseFields here. The line needs exactly
 * three fields, the first a mode tag BR, LB or CS mapped to the branch, label or changeset working
 * mode, the other two passed through unchanged.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.WorkspaceWorkingInfo;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

/**
 * Parses machine-readable workspace working info output
 */
public class GetWorkspaceWorkingInfoParser extends MachineReadableParser
{
	private static final String BRANCH_MODE = "BR";
	private static final String LABEL_MODE = "LB";
	private static final String CHANGESET_MODE = "CS";

	private WorkspaceWorkingInfo mWorkingInfo;

	public GetWorkspaceWorkingInfoParser() {}

	/**
	*	Gets the parsed workspace working info
	*
	*	@return				Workspace working info
	**/
	public WorkspaceWorkingInfo getWorkspaceWorkingInfo() { return mWorkingInfo; }

	protected void doParseFields(String[] fields, String fullString, INotifier notifier) throws PlasticException
	{
		// Any other count, such as two or four fields, throws with the whole raw line and leaves
		// mWorkingInfo at its previous value.
		if(fields.length != 3)
		{
			throw new PlasticException("Bad workspace working info format: " + fullString);
		}

		mWorkingInfo = new WorkspaceWorkingInfo(parseWorkingMode(fields[0], fullString), fields[1], fields[2]);
	}

	// Maps the mode tag to its working mode code
	private int parseWorkingMode(String value, String fullString) throws PlasticException
	{
		// Tags are compared case-sensitively, so "br" falls through to the exception.
		if(value.equals(BRANCH_MODE)) return WorkspaceWorkingInfo.BRANCH_WORKING_MODE;
		if(value.equals(LABEL_MODE)) return WorkspaceWorkingInfo.LABEL_WORKING_MODE;
		if(value.equals(CHANGESET_MODE)) return WorkspaceWorkingInfo.CHANGESET_WORKING_MODE;

		throw new PlasticException("Bad workspace working info format: " + fullString);
	}
}
