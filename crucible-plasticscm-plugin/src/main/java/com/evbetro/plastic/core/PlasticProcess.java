package com.evbetro.plastic.core;

import java.io.IOException;
import java.util.ArrayList;

class PlasticProcess {
    /**
     * Builds a new PlasticException with the given output.
     * @param output contains the output lines.
     * @return a PlasticException whose message is the joined output lines.
     */
    static PlasticException buildNewPlasticException(ArrayList output) {
        StringBuilder cmErrors = new StringBuilder();

        //Composes the string with the error lines.
        for (int x = 0; x < output.size(); x++) {
            cmErrors.append((String) output.get(x));
            cmErrors.append(
                    System.getProperty("line.separator"));
        }

        String messageToShow = cmErrors.toString();
        // Every output line gets a trailing separator, so the text is empty only when the output
        // list itself is empty. For example, ["a","b"] on Unix gives "a\nb\n", and [""] gives
        // "\n", not the fallback message.
        if (messageToShow.compareTo("") == 0) {
            messageToShow = "An unexpected error ocurred (the command output was empty)."+
                    " The operation did not complete successfully.";
        }
        return new PlasticException(messageToShow);
    }

    /**
     * Checks if the process is completed or if it has reached its end, this check it's made without 
     * killing the stated process.
     * @param runningCommand is the process that will be checked.
     * @return Returns true if the process has ended or false when the process is still running.
     * */
    static boolean processDone(Process runningCommand) {
        try {
            // exitValue() throws IllegalThreadStateException while the process is still running,
            // so this polls without blocking and without killing it.
            runningCommand.exitValue();
            return true;
        } catch(IllegalThreadStateException ex) {
            return false;
        }
    }

    /**
     * Build an exception describing a console communication problem.
     * @param ex is the IOException that was raised.
     * @return a PlasticException with the IOException message.
     */
    static PlasticException buildPlasticIOException(IOException ex) {
        return new PlasticException(String.format("There was a problem between the IDE and Plastic SCM "
                + "communication through the console: %s", ex.getMessage()));
    }

    /**
     * @throws PlasticException when the client executable is not valid.
     * @param cmExecutable is the cm-client executable path.
     */
    static void checkIsValidClientExecutable(String cmExecutable) throws PlasticException{
        if (!isCmExecutable(cmExecutable))
            throw new PlasticInvalidCmException(cmExecutable + " is not a valid Plastic SCM executable." );
    }

    private static boolean isCmExecutable(String executablePath) {
        // Lower-casing before the suffix test makes the match case-insensitive, so
        // "C:\Tools\CM.EXE" passes. Any path ending in "cm" also passes, with or without an
        // extension.
        String upperPath = executablePath.toLowerCase();
        return (upperPath.endsWith("cm.exe") || upperPath.endsWith("cm"));
    }
}
