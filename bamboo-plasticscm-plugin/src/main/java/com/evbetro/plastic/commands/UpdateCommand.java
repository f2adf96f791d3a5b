/*
 * Updates the given paths. Each File becomes one argument in its toString form, the update command
 * runs through PlasticShell with the caller's notifier, and the results are read afterwards from
 * this instance's parser.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.UpdateResult;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.UpdateParser;

import java.io.File;
import java.util.ArrayList;

/**
 * This command receives the file list we want to update to latest and passes
 * that list to the lower layer.
 */
public class UpdateCommand {

	private File[] mPaths;
	private INotifier mNotifier;
	/**
	 * The parser is created once per instance and attached to the command, so getUpdateResult
	 * reports only what the last execute produced. Call it after execute.
	 */
	private UpdateParser mParser;

	public UpdateCommand(File[] paths, INotifier notifier) {
		mPaths = paths;
		mNotifier = notifier;
		mParser = new UpdateParser();
	}
	
	public void execute() throws PlasticException {
		
		ArrayList args = new ArrayList();
		
		for (int n=0;n<mPaths.length;++n) {
			args.add(mPaths[n].toString());
		}

		String[] argArray = (String[])args.toArray(new String[args.size()]);
		
        // No client path is passed here. The files themselves are the only arguments.
        PlasticCommand command = new PlasticCommand(CommandManager.UPDATE, argArray);
        
        command.setNotifier(mNotifier);
        command.setParser(mParser);
        command.setCancelOnError(false);
        
        PlasticShell.execute(command);
	}

	public UpdateResult getUpdateResult() {
		return mParser.getUpdateResult();
	}

}
