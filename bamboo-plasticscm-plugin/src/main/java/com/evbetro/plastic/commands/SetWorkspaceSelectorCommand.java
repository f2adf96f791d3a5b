/*
 * Applies a selector text to a workspace by writing it to a temporary file and running the
 * set-selector command on the workspace's client path, with an argument that points at that file.
 * internalexecute does the work and always deletes the file afterwards. execute is the entry point
 * that turns IO failures into a PlasticException.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Sets the workspace selector by writing it into a temporary file and passing that file as param.
 */
public class SetWorkspaceSelectorCommand {

    WorkspaceInfo mWorkspaceInfo;
    String mSelectorText;

    public SetWorkspaceSelectorCommand(WorkspaceInfo wkInfo, String selectorText) {
        mWorkspaceInfo = wkInfo;
        mSelectorText = selectorText;
    }

    public void execute() throws PlasticException  {

        // IO errors are reported as a PlasticException.
        try {
            internalexecute();
        }
        catch(IOException e) {
            throw new PlasticException("Error setting selector through a file. IO error: " + e.getMessage() );
        }
    }

    public void internalexecute() throws PlasticException, IOException   {

        File tempFile = null;
        BufferedWriter writer=null;
      
        // The writer is closed and set to null before the command runs, so the file is complete
        // when Plastic reads it and the finally block does not close it a second time.
        try {
            tempFile = File.createTempFile("psel", ".txt");
            writer = new BufferedWriter(new FileWriter(tempFile));
            writer.write(mSelectorText);
            writer.close();
            writer = null;

            PlasticCommand wkSetSel = new PlasticCommand(CommandManager.SET_SELECTOR,
                                                            mWorkspaceInfo.getClientPath(),
                                                            buildCommandParameters(tempFile));
            
            PlasticShell.execute(wkSetSel);
            
        } finally {
            // This runs whether or not an error occurred. It releases the writer if writing
            // failed, and it deletes the temporary file even when the command throws.
            if (writer!=null) writer.close();
            if (tempFile!=null) tempFile.delete();
        }
    }

    /**
     * Builds the single argument "--file=" followed by the temporary file's path, for example
     * "--file=" plus a path such as psel123.txt in the temp directory.
     */
    private String[] buildCommandParameters(File tempFile) {

        StringBuffer fileParam = new StringBuffer();

        fileParam.append("--file=");
        fileParam.append(tempFile.toString());

        String[] result = { fileParam.toString() };
        return result;
    }

}
