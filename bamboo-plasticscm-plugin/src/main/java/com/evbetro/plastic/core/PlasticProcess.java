/*
 * Static helpers for the shell classes: turning output lines or an IOException into a
 * PlasticException, checking whether a process has exited, and validating a client executable by
 * its name.
 */
package com.evbetro.plastic.core;

import java.io.IOException;
import java.util.ArrayList;

class PlasticProcess 
{
    /**
     * Each line is followed by the platform line separator; with no lines, a fixed message is used
     * instead. The method always throws.
     */
    static void throwNewPlasticException(ArrayList commandOutput) 
         throws PlasticException
    {
    	StringBuffer sb = new StringBuffer();
    	for (int i=0;i<commandOutput.size();i++)
    	{
    		sb.append(commandOutput.get(i));
    		sb.append(System.getProperty("line.separator"));
    	}

        String errorMessage = sb.toString();

        if (errorMessage.compareTo("") == 0)
            errorMessage = "An unexpected error ocurred (the command output was empty). " + 
                "The operation did not complete successfully.";

        throw new PlasticException(errorMessage);
    }

    /**
     * exitValue throws while the process is still running, so reaching the return means the
     * process is done.
     */
    static boolean processDone(Process process)
    {
        try
        {
            process.exitValue();
            return true;
        }
        catch (IllegalThreadStateException ex)
        {
            return false;
        }
    }
        
    static void throwPlasticIOException(IOException ex) throws PlasticException
    {
        String msg = String.format(
            "There was a problem between the IDE and Plastic SCM communication through the console: %s", ex.getMessage());
        throw new PlasticException(msg);
    }

    static void checkIsValidClientExecutable(
        String clientExecutable) throws PlasticException
    {
        if (isCmExecutable(clientExecutable))
            return;

        throw new PlasticInvalidCmException(clientExecutable + 
            " is not a valid Plastic SCM executable.");
    }

    /**
     * Case-insensitive suffix test on the path text only: "C:\Tools\CM.EXE" and "/usr/bin/cm"
     * pass, "git" fails, and the file itself is never looked at.
     */
    private static boolean isCmExecutable(String clientExecutable)
    {
        String clientExecutableToTest = clientExecutable.toLowerCase();
        return clientExecutableToTest.endsWith("cm.exe") ||
            clientExecutableToTest.endsWith("cm");
    }
}
