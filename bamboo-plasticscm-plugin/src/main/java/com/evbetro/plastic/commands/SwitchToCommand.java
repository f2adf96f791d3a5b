package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.ArrayList;

/**
 * Command that moves a workspace to another object (changesets / branches...) specified by the Plastic object spec
 */
public class SwitchToCommand {
	
	/**
 * For a workspace switch you need two things: the client path and the object spec.
	 * @param wkinfo
	 * @param objectspec
	 */
	public SwitchToCommand(WorkspaceInfo wkinfo, String objectspec) {
		// The client path is read here, so a null WorkspaceInfo throws at construction, not at
		// execute.
		this(wkinfo.getClientPath(),objectspec,false);
	}
	
	/**
	 * For a workspace switch you need two things: the client path and the object spec.
	 * @param clientpath
	 * @param objectspec
	 */
	public SwitchToCommand(String clientpath, String objectspec) {
		this(clientpath,objectspec,false);
	}
	
	/**
	 * Full constructor with silent parameter
	 * @param clientpath 
	 * @param objectspec
	 * @param silent
	 */
	public SwitchToCommand(String clientpath, String objectspec, boolean silent) {
		this.mClientPath = clientpath;
		this.mObjectSpec = objectspec;
		this.mbIsSilent = silent;
	}
	
	/** 
	 * see {@link #execute(PlasticEphemeralShell)}
	 * @throws PlasticException
	 */
	public void execute() throws PlasticException {
		execute(null);
	}
	
	/**
	 * Executes the command in the given shell, or through PlasticShell when the shell is null
	 * @param shell
	 * @throws PlasticException
	 */
	public void execute(PlasticEphemeralShell shell) throws PlasticException {
		
		ArrayList switchArguments = new ArrayList();
		
		switchArguments.add(mObjectSpec);
		if (mbIsSilent) {
			switchArguments.add("--silent");
		}
	
		PlasticCommand switchCommand = new PlasticCommand(
				CommandManager.GENERIC_SWITCH_TO,
				mClientPath,
				(String[]) switchArguments.toArray(new String[switchArguments.size()])
			);
		
		// A null shell means the shared PlasticShell is used. Otherwise the given ephemeral shell
		// runs it.
		if (shell==null) PlasticShell.execute(switchCommand);
		else shell.execute(switchCommand);

	}
	
	
	private String mClientPath;
	private String mObjectSpec;
	private boolean mbIsSilent;
	
}
