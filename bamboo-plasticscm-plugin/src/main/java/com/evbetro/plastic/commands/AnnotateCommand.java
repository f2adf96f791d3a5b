/*
 * Runs the annotate command on one file inside a workspace and turns its output into a list of
 * annotated lines, using an AnnotateParser built for that file path. execute must run before
 * getAnnotatedLines, which returns null until then.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.AnnotateParser;

import java.io.IOException;
import java.util.ArrayList;

public class AnnotateCommand {

	private WorkspaceInfo mWorkspaceInfo;
	private String mPath;
	private ArrayList mAnnotatedLines;
	private AnnotateParser mParser;
	
	public AnnotateCommand(WorkspaceInfo wkInfo, String filePath) {
		mWorkspaceInfo = wkInfo;
		mPath = filePath;
		
		mParser = new AnnotateParser(filePath);
	}

	public void execute() throws PlasticException, IOException {
		PlasticCommand command = new PlasticCommand(CommandManager.ANNOTATE,
				mWorkspaceInfo.getClientPath(), new String[] { mPath });

		// Passes the start and new-line marker strings to the command before it runs, and the
		// parsed output depends on them.
		command.setLineBounds("start@_@line", "new@_@line");

		PlasticShell.execute(command);

		mParser.setContent(command.getCommandOutput());
		mAnnotatedLines = mParser.parse();
	}

	public ArrayList getAnnotatedLines() {
		return mAnnotatedLines;
	}
	
}
