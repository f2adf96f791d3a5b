/*
 * Launches the Plastic SCM GUI client with --configure. The GUI executable is looked up next to
 * the given command-line client. When that path has no parent directory, the lookup uses the
 * directory reported by running the cm executable with "location". Windows and Unix each try a
 * primary and then a fallback file name, and any other platform uses a fixed application path. A
 * null result from the lookup becomes a PlasticException.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.Platform;
import com.evbetro.plastic.core.EnvironmentManager;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.io.File;
import java.util.ArrayList;

public class WizardCommand {
	
	public static void launchWizard(String clientExePath) 
		throws PlasticException {

		//check if the client is valid or throw
		String plasticPath = getPlasticPath(clientExePath);
		
		if(plasticPath == null)
			throw new PlasticException("Unable to locate a valid executable file for Plastic SCM. " +
					"Please, use client wizard manually.");
		
		ArrayList args = new ArrayList();
		args.add(plasticPath);
		args.add("--configure");
		
		PlasticShell.simpleExecution(args, ".", new ArrayList());
	}
	
	private static String getPlasticPath(String clientExePath) throws PlasticException {
		
		PlasticShell.checkValidClientExecutable(clientExePath);
		
		File clientExe = new File(clientExePath);
		String clientDir = clientExe.getParent();
		
		// getParent is null for a bare file name such as "cm", so the install directory has to be
		// asked from the client itself.
		if((clientDir == null) || (clientDir.equals("")))
			clientDir = getClientDirLocation();
		
		if(clientDir == null)
			return null;
		
		// The order matters: Windows is checked first, then Unix, and every other platform falls
		// through to the fixed Mac path.
		if (Platform.isWindows())
			return getPlasticWidowsPath(clientDir);
		
		if(Platform.isUnix())
			return getPlasticLinuxPath(clientDir);
		
		return getPlasticMacPath();
	}
	
	private static String getPlasticMacPath() {
		return "/Applications/macplastic.app/Contents/MacOS/macplastic";
	}
	
	/**
	 * gtkplastic is preferred over bgtkplastic. The method returns null when neither exists, and
	 * launchWizard then throws.
	 */
	private static String getPlasticLinuxPath(String clientInstallationDir) {
		File gtkPlastic = new File(clientInstallationDir, "gtkplastic");
		
		if(gtkPlastic.exists())
			return gtkPlastic.getAbsolutePath();
		
		File bgtkPlastic = new File(clientInstallationDir, "bgtkplastic");
		
		if(bgtkPlastic.exists())
			return bgtkPlastic.getAbsolutePath();
		
		return null;
	}
	
	private static String getPlasticWidowsPath(String clientInstallationDir) {
		File plasticExe = new File(clientInstallationDir, "plastic.exe");
		
		if(plasticExe.exists())
			return plasticExe.getAbsolutePath();
		
		File bplasticExe = new File(clientInstallationDir, "bplastic.exe");
		
		if(bplasticExe.exists())
			return bplasticExe.getAbsolutePath();
		
		return null;
	}
	
	private static String getClientDirLocation() throws PlasticException {
		
		ArrayList args = new ArrayList();
		args.add(EnvironmentManager.getCmExePath());
		args.add("location");
		
		ArrayList<String> outputText = new ArrayList<String>();
		
		if(!PlasticShell.simpleExecution(args, ".", outputText))
			return null;
		
		// Only an output of exactly one line is accepted. No output, or several lines, is treated
		// as an unknown location.
		if(outputText.size() != 1)
			return null;
		
		String installPath = outputText.get(0);
		
		if((installPath == null) || (installPath.equals(""))) {
			return null;
		}
		
		File clientExe = new File(installPath);
		
		if(!clientExe.exists())
			return null;
		
		// The reported path is treated as the client executable, so its parent directory is the
		// one searched for the GUI executable.
		return clientExe.getParent();
	}
}
