package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CmNotInWorkspaceException;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.IsDynamicWorkspaceParser;

/**
 * Asks the client whether a workspace path is dynamic and answers false when the path is outside
 * any workspace.
 */
public class IsDynamicWorkspaceCommand
{
    public IsDynamicWorkspaceCommand(String workspacePath)
    {
        mPath = workspacePath;
    }

    /** Executes the command by calling the Plastic Client and parsing the response.
     * @throws PlasticException
     */
    public boolean execute() throws PlasticException
    {
        return execute(null);
    }

    /** Executes the command using a given shell.
     * 
     * @param primaryShell The shell to use.
     * @throws PlasticException
     */
    public boolean execute(PlasticEphemeralShell primaryShell) throws PlasticException
    {
        boolean isDynamic = false;
        PlasticCommand cmd = new PlasticCommand(
                CommandManager.IS_DYNAMIC_WORKSPACE,
                mPath,
                new String[] { mPath });

        try
        {
            // A null shell runs the command through the static PlasticShell; otherwise the given
            // shell runs it.
            if (primaryShell == null)
                PlasticShell.execute(cmd);
            else
                primaryShell.execute(cmd);

            // The cast assumes that a command built with this code carries an
            // IsDynamicWorkspaceParser.
            isDynamic = ((IsDynamicWorkspaceParser)cmd.getParser()).getIsDynamic();
        }
        catch (CmNotInWorkspaceException e)
        {
            // A path outside a workspace is not an error here; any other PlasticException still
            // propagates.
            isDynamic = false;
        }

        return isDynamic;
    }

    /** Private fields **/
    private String mPath;
}
