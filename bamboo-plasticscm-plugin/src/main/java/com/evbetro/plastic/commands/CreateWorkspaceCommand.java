/*
 * Creates a workspace from a name, a path and an optional repository by running the
 * create-workspace command from the workspace path. Every constructor funnels into the string
 * form, which maps a missing repository to an empty name. Execute uses the shared PlasticShell,
 * while execute lets the caller supply a PlasticEphemeralShell instead.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateWorkspaceCommand 
{
	private String mWorkspaceName;
	private String mWorkspacePath;
	private String mRepName;
	
	public CreateWorkspaceCommand(String wkName, String wkPath)
	{
		this(wkName, wkPath, "");
	}
	
	public CreateWorkspaceCommand(String wkName, File wkPath)
	{
		this(wkName, wkPath.getPath(), "");
	}
	
	public CreateWorkspaceCommand(String wkName, File path, RepositoryInfo repInfo)
	{
	    this(wkName, path.getPath(), repInfo);
    }
	
	public CreateWorkspaceCommand(String wkName, String wkPath, RepositoryInfo repInfo)
	{
        // A null RepositoryInfo becomes an empty name, which getParameters treats as no repository
        // switch.
        this(wkName, wkPath, repInfo == null ? "" : repInfo.getName());
    }

    public CreateWorkspaceCommand(String wkName, String wkPath, String repName)
    {
        mWorkspaceName = wkName;
        mWorkspacePath = wkPath;
        mRepName = repName;
    }
    
	public void Execute() throws PlasticException
	{
		execute(null);
	}

	public void execute(PlasticEphemeralShell shell)
		throws PlasticException
	{
		PlasticCommand command = new PlasticCommand(CommandManager.CREATEWORKSPACE, 
                mWorkspacePath, getParameters());
        
		if(shell == null) {
			PlasticShell.execute(command);
			return;
		}
		
        shell.execute(command);
	}
	
	private String[] getParameters() {
        List<String> result = 
            new ArrayList<String>();

        result.add(mWorkspaceName);
        result.add(mWorkspacePath.toString());

        // Only a non-empty repository name adds --repository=. For repository main, the arguments
        // are name, path and --repository=main.
        if (mRepName != null && !mRepName.equals("")) {
            result.add("--repository=" + mRepName);
        }
        
        return result.toArray(new String[result.size()]);
	}
}
