package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

/**
 * Undo checkout command wrapper
 */
public class UndoCheckoutCommand {

	/**
	* Default constructor
	* @param path that will be passed to undo
	*   - the target directory
	*   - the file we are checking out
	*/
	public UndoCheckoutCommand(String path) {
		mPath = path;
	}
	
	/**
	 * Executes the command through PlasticShell
	 * @throws PlasticException
	 */
	public void execute() throws PlasticException {
		execute(null);
	}
	
	/**
	 * Execution the PlasticCommand with or without the shell
	 * @param shell
	 * @throws PlasticException
	 */
	public void execute(PlasticEphemeralShell shell) throws PlasticException {
		PlasticCommand command = getCommand();
		if (shell == null) PlasticShell.execute(command);
		else shell.execute(command);	    
	}	
	
	
	/**
	 * Same as constructing the command and running it through PlasticShell.
	 */
	static public void undoAllChanges( String path )  throws PlasticException {
		new UndoCheckoutCommand(path).execute();    
	}
	
	/**
	 * The same path is given both as the place the command runs and as its target. It may be a
	 * directory or a single file.
	 */
	private PlasticCommand getCommand() {
		String[] options = new String[] {
									     "--all",
									     "--dependencies",
									     this.mPath
									    } ;
	    return (new PlasticCommand(CommandManager.UNDOCHECKOUT,
	                                mPath,
	                                options));		
	
	}
	
	
	
	private String mPath;
	
}
