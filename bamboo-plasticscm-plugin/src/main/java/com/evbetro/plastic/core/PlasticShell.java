/*
 * Static entry points that run client commands. execute makes callers wait on one lock and sends
 * every command through one shared shell, built on first use from the configured cm path and kept
 * until endShell closes it. testConnection uses its own short-lived shell. simpleExecution instead
 * launches a separate process on each call and collects its stdout and stderr lines.
 */
package com.evbetro.plastic.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class PlasticShell 
{
    /**
     * Shared shell; read and replaced only while mLock is held.
     */
    private static PlasticEphemeralShell mShell;

    private static final Object mLock = new Object();

    /**
     * Builds a separate shell so the shared one is left alone. PlasticExceptions pass through
     * unchanged, other exceptions become a PlasticConnectionException, and once built the shell is
     * closed in every case.
     */
    public static void testConnection(String cmPath) throws PlasticException
    {
        PlasticEphemeralShell shell = PlasticEphemeralShell.build(cmPath);

        try
        {
            shell.checkConnection();
        }
        catch (PlasticException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            throw new PlasticConnectionException(
                "Could not execute Plastic SCM shell " + cmPath);
        }
        finally
        {
            shell.close();
        }
    }
    
    /**
     * The lock covers both the lookup and the execution, so commands never interleave on the
     * shell's streams, and later callers wait while the first caller builds the shell.
     */
    public static int execute(PlasticCommand command) throws PlasticException
    {
        synchronized (mLock)
        {
            PlasticEphemeralShell shell = getShell(command);
            return shell.execute(command);
        }
    }

    /**
     * Closes the shell under the same lock, so it cannot cut off a running execute; the next
     * execute builds a new shell.
     */
    public static void endShell()
    {
        synchronized (mLock)
        {
            if (mShell != null)
                mShell.close();
            mShell = null;
        }
    }

    public static void checkValidClientExecutable(
        String clientExecutable) throws PlasticException
    {
        PlasticProcess.checkIsValidClientExecutable(clientExecutable);
    }

    /**
     * Builds argv from the command with no comments file, puts the configured cm path first, and
     * runs it in the given folder.
     */
    public static boolean simpleExecution(
        PlasticCommand command, String folderExecution, ArrayList commandOutput)
            throws PlasticException, IOException, InterruptedException
    {
        ArrayList commandArray = CommandManager.Get().getCommandArray(
            command.getCommandId(), null, command.getParameters());
            
        String cmExePath = EnvironmentManager.getCmExePath();
            
        commandArray.add(0, cmExePath);

        return simpleExecution(commandArray, folderExecution, commandOutput);
    }

    /**
     * Returns true only when the exit code is 0 and nothing was written to stderr; a nonzero exit
     * that produced stdout lines throws with those lines instead. For example, exit 1 with no
     * stdout returns false, and exit 0 with one stderr line also returns false. Stdout lines are
     * added to commandOutput before stderr lines, even when it throws.
     */
    public static boolean simpleExecution (
        ArrayList cmdArray, String folderExec, ArrayList commandOutput) throws PlasticException
    {
        Process process = null;
        BufferedReader instdout = null;
        BufferedReader insterr = null;
        BufferedWriter bufOut = null;

        try
        {
            ArrayList slBufStdout = new ArrayList();
            ArrayList slBufStderr = new ArrayList();

            String [] command = (String [])cmdArray.toArray(
                new String[cmdArray.size()]);

            // A path that is not a directory is replaced by its parent; see
            // getExecutionDirFromPath.
            File dir = getExecutionDirFromPath(folderExec);

            try
            {
                process = Runtime.getRuntime().exec(command, null, dir);
            }
            catch (IOException e)
            {
                PlasticProcess.throwPlasticIOException(e);
            }

            instdout = new BufferedReader(new UnicodeReader(
                new BufferedInputStream(process.getInputStream()), null));

            insterr = new BufferedReader(new UnicodeReader(
                new BufferedInputStream(process.getErrorStream()), null));

            // Nothing is written to the child's stdin; this writer is only closed at the end.
            bufOut = new BufferedWriter(new OutputStreamWriter(
                new BufferedOutputStream(process.getOutputStream())));

            String line = "";

            // stderr is drained on its own thread while stdout is read, so a child that fills
            // the stderr pipe cannot block before its stdout ends.
            Thread errReader = new StreamReaderThread(insterr, slBufStderr);
            errReader.start();

            // Each stream is read to its end, even when the process has already exited.
            do
            {
                try
                {
                    while ((line = instdout.readLine()) != null)
                        slBufStdout.add(line);

                    errReader.join();
                }
                catch (IOException ex)
                {
                    PlasticProcess.throwPlasticIOException(ex);
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                    throw new PlasticException(ex.toString());
                }
            }
            while (!PlasticProcess.processDone(process));
            
            commandOutput.addAll(slBufStdout);
            commandOutput.addAll(slBufStderr);

            if (slBufStdout.size() > 0)
            {
                if (process.exitValue() != 0)
                    PlasticProcess.throwNewPlasticException(slBufStdout);
            }

            return (process.exitValue() == 0) && (slBufStderr.size() == 0);
        }
        finally
        {
            endSimpleExecution(process, instdout, insterr, bufOut);
        }
    }

    /**
     * Reads a stream to its end into a list of lines.
     */
    private static class StreamReaderThread extends Thread
    {
        private final BufferedReader mReader;
        private final ArrayList mLines;

        StreamReaderThread(BufferedReader reader, ArrayList lines)
        {
            mReader = reader;
            mLines = lines;
        }

        public void run()
        {
            try
            {
                String line;
                while ((line = mReader.readLine()) != null)
                    mLines.add(line);
            }
            catch (IOException ex)
            {
                // The stream was closed; the lines read so far are kept.
            }
        }
    }

    /**
     * For example, "/w/src/a.txt" becomes "/w/src". A missing path is not a directory either, so
     * it also becomes its parent. A bare name with no parent becomes null, which exec takes as the
     * current working directory.
     */
    private static File getExecutionDirFromPath(String sExecution)
    {
        File dir = new File(sExecution);

        if (!dir.isDirectory())
            dir = dir.getParentFile();

        return dir;
    }

    /**
     * Builds the shared shell only once. The command sets the workspace server argument only if it
     * is the one that triggers the build; later commands reuse the shell as it is.
     */
    private static PlasticEphemeralShell getShell(
            PlasticCommand command) throws PlasticException
    {
        if (mShell != null)
            return mShell;

        String wkServerArg = "";

        // Only SHELL_CUSTOM_WKSERVER passes its first parameter as the workspace server argument.
        if (command.getCommandId() == CommandManager.SHELL_CUSTOM_WKSERVER)
            wkServerArg = getWorkspaceServerArgument(command.getParameters());

        mShell = PlasticEphemeralShell.build(
            EnvironmentManager.getCmExePath(), wkServerArg);
        return mShell;
    }

    /**
     * Null or empty parameters give no server argument; otherwise only the first parameter is
     * used.
     */
    private static String getWorkspaceServerArgument(String [] parameters)
    {
        if (parameters == null)
            return "";

        if (parameters.length == 0)
            return "";

        // length > 0, quote the wkserver
        return CommandManager.quote(parameters[0]);
    }

    /**
     * There is nothing to close when the process never started. Otherwise the three streams close
     * in order, and an IOException on any of them stops the rest and becomes a PlasticException.
     */
    private static void endSimpleExecution(Process process, BufferedReader instdout,
                BufferedReader insterr, BufferedWriter bufOut) throws PlasticException
    {
        if (process == null)
            return;

        try
        {
            instdout.close();
            insterr.close();
            bufOut.close();
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }
    }
}
