/*
 * Creates a child branch named parent/new by running the create-branch command from a given path,
 * with the comments attached to the command. A CreateBranchBaseType value chooses the branch base:
 * the last changeset on the parent adds no extra argument, while a label or changeset base appends
 * a switch built from the base spec.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

public class CreateBranchCommand
{
	private String mParentBranchFullName;
	private String mNewBranchName;
	private String mComments;
	private String mExecutionPath;
	private int mBaseType;
	private String mBaseSpec;
	
	public class CreateBranchBaseType
	{
		public static final int FROM_LABEL = 0;
		public static final int FROM_CSET = 1;
		public static final int FROM_LAST_CS_ON_PARENT = 2;
	}
	
	public CreateBranchCommand(String parentBranchFullName, String newBranchName, String comments, String executionPath)
	{
		// The short form bases the branch on the parent's last changeset, so its empty base spec
		// is never read.
		this(parentBranchFullName,
			 newBranchName,
			 comments,
			 CreateBranchBaseType.FROM_LAST_CS_ON_PARENT,
			 "",
			 executionPath);
	}
	
	public CreateBranchCommand(String parentBranchFullName, String newBranchName, String comments,
							   int baseType, String baseSpec, String executionPath)
	{
		mParentBranchFullName = parentBranchFullName;
		mNewBranchName = newBranchName;
		mBaseType = baseType;
		mBaseSpec = baseSpec;
		mExecutionPath = executionPath;
		
		// A null comment becomes an empty string, so setComments never receives null.
		if (comments == null)
			mComments = "";
		else
			mComments = comments;
	}
	
	public void Execute() throws PlasticException
	{
		PlasticCommand command = new PlasticCommand(CommandManager.CREATE_BRANCH, 
				mExecutionPath, BuildParameters());
		
		command.setComments(mComments);
		
		PlasticShell.execute(command);
	}
	
	private String[] BuildParameters()
	{
		return ConvertToStringArray(GetParametersList());
	}
	
	private ArrayList GetParametersList()
	{
		ArrayList params = new ArrayList();
		
		params.add(getNewBranchFullName());
				
		if (mBaseType == CreateBranchBaseType.FROM_LAST_CS_ON_PARENT)
			return params;
		
		String baseParam;
		// Any base type other than FROM_LABEL, including unknown values, falls through to
		// --changeset=. For example, FROM_CSET with spec 42 yields --changeset=42.
		if (mBaseType == CreateBranchBaseType.FROM_LABEL)
			baseParam = "--label=";
		else
			baseParam = "--changeset=";
		
		baseParam += mBaseSpec;
		
		params.add(baseParam);
		
		return params;
	}
	
	private String[] ConvertToStringArray(ArrayList parameters) 
	{
		return (String[]) parameters.toArray(new String[parameters.size()]);
	}
	
	private String getNewBranchFullName()
	{
		return mParentBranchFullName + "/" + mNewBranchName;
	}
}
