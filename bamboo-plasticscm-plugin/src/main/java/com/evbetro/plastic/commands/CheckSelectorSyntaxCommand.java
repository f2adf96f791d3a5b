/*
 * Checks selector text for valid syntax by writing it to a temporary file and running the
 * check-selector-syntax command with a --file= argument that points at that file. execute wraps
 * internalExecute so that I/O failures surface as a PlasticException carrying the IO message.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CheckSelectorSyntaxCommand
{
	String mSelectorText;
	
	public CheckSelectorSyntaxCommand(String selectorText)
	{
		mSelectorText = selectorText;
	}
	
    public void execute() throws PlasticException 
    {
       try 
       {
          internalExecute();
    	} catch (IOException ioe) {
           throw new PlasticException("Error setting selector through a file. IO error: " + ioe.getMessage());
        }
    }

	public void internalExecute() throws PlasticException, IOException 
	{
	    File tempSelectorFile = null;
	    BufferedWriter out = null;

	    try {
	        tempSelectorFile = File.createTempFile("psel", ".txt");

	        out = new BufferedWriter(new FileWriter(tempSelectorFile));
	        
	        out.write(mSelectorText);
	        // The writer is closed before the command runs so the text is on disk when the command
	        // reads it. Setting it to null keeps the finally block from closing it a second time.
	        out.close();
	        out = null;
	        	        
	        PlasticCommand checkCommand = new PlasticCommand(CommandManager.CHECK_SELECTOR_SYNTAX, 
	                buildCommandParameters(tempSelectorFile));
	        
	        
	        PlasticShell.execute(checkCommand);
	    }
	    finally {
	        if(out != null)
	            out.close();

	        // The temp file is deleted whether the command succeeds or throws.
	        if(tempSelectorFile != null)
	            tempSelectorFile.delete();
	    }
	}

	private String[] buildCommandParameters(File selFile) {
        StringBuffer fileParameter = new StringBuffer();
        
        fileParameter.append("--file=");
        fileParameter.append(selFile.toString());
        
        String[] result = { fileParameter.toString() };
        return result;
	}
}
