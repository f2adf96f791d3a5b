package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.WorkspaceInfoParser;

/**
 * Gets the workspace that holds a path; CmNotInWorkspaceException when the path is outside any
 * workspace.
 */
public class GetWorkspaceFromPathCommand
{
    public GetWorkspaceFromPathCommand(String path)
    {
        mPath = path;
    }

    /** Executes the command by calling the Plastic Client and parsing the response.
     * @throws PlasticException
     */
    public WorkspaceInfo execute() throws PlasticException
    {
        // The path is both the working directory and the only argument.
        PlasticCommand cmd = new PlasticCommand(
                CommandManager.GET_WORKSPACE_FROM_PATH,
                mPath,
                new String[] { mPath });

        PlasticShell.execute(cmd);

        // The cast assumes a WorkspaceInfoParser. Each execute runs the client again, and nothing
        // is cached.
        return ((WorkspaceInfoParser)cmd.getParser()).getWorkspaceInfo();
    }

    /** Private fields **/
    private String mPath;
}
