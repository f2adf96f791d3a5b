/*
 * Keeps one long-lived "cm shell" child process and drives it by writing command lines to its
 * stdin and reading its stdout until a line starting with "CommandResult" gives the exit code.
 * build checks the executable name and calls start. start hands the shell a temporary comm file,
 * waits for the shell to delete it as a readiness signal, opens UTF-8 streams and runs a version
 * command to drain the startup output. execute restarts a dead shell, changes into the command's
 * directory, writes the command and its paths, collects and parses output lines, and resets the
 * directory afterwards. close sends "exit", closes the streams and destroys the process.
 */
package com.evbetro.plastic.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.logging.Level;

public class PlasticEphemeralShell
{
    /**
     * Child process; null before start and after endProcess, and isRunning treats null as not
     * running.
     */
    private Process mShell;
    /**
     * Shell stdout decoded as UTF-8; every output line and result line is read through it.
     */
    private BufferedReader mShellOutput;
    /**
     * Shell stdin; each write is followed by a flush so the shell sees the line at once.
     */
    private BufferedWriter mShellInput;

    /**
     * Executable used as argv[0]; "cm" when null was given.
     */
    private String mCmPath;

    /**
     * Appended as the last argv element of the shell command; an empty string when none was given.
     */
    private String mWkServerArg;	

    private final static Charset UTF8 = Charset.forName("UTF8");

    private static final String SHELL_RESULT = "CommandResult";
    private static final String PIPE = " -";
    private static final String DEFAULT_CM_COMMAND = "cm";
    private static final String SHELL_COMMAND = "shell";
    private static final String DEFAULT_ENCODING_ARG = "--defaultencoding";
    private static final String COMM_FILE_ARG = "--commfile=";

    private static final String SHELL_NOT_RUNNING_ERROR =
        "Error running command line client on shell mode. The 'cm shell' command was launched but the "
        + "process terminated abnormally.";

    private static final String SHELL_TIMEOUT_ERROR =
        "Error running command line client on shell mode. The 'cm shell' command was launched but the "
        + "process terminated abnormally.";

    /**
     * Polling step shared by the startup wait and the shutdown wait: 40000 / 10 allows at most
     * 4000 checks of the comm file, and 500 / 10 at most 50 checks that the process exited.
     */
    private static final int SHELL_WAITING_TIME_BETWEEN_RETRIES = 10; //ms
    private static final int MAX_START_SHELL_WAITING_TIME = 40000;    //ms
    private static final int MAX_END_SHELL_WAITING_TIME = 500;        //ms

    /**
     * Only the executable name is checked, in build; here null values fall back to "cm" and to an
     * empty server argument.
     */
    private PlasticEphemeralShell(String cmPath, String wkServerArg)
    {
        mCmPath = cmPath;
    	if (mCmPath == null)
    	    mCmPath = DEFAULT_CM_COMMAND;

    	mWkServerArg = wkServerArg;
    	if (mWkServerArg == null)
    		mWkServerArg = "";
    }

    /**
     * Uses the bare "cm" name, which passes the executable-name check because it ends with "cm".
     */
    public static PlasticEphemeralShell build() throws PlasticException
    {
        return build(DEFAULT_CM_COMMAND, "");
    }

    /**
     * Creates and starts a new shell for the given client executable,
     * without a workspace server argument.
     */
    static PlasticEphemeralShell build(String cmPath) throws PlasticException
    {
        return build(cmPath, "");
    }

    static PlasticEphemeralShell build(
        String cmPath, String wkServerArg) throws PlasticException
    {
        // Rejects the name before anything is launched, so an invalid path throws
        // PlasticInvalidCmException without creating the comm file.
        PlasticProcess.checkIsValidClientExecutable(cmPath);

        PlasticEphemeralShell shell = new PlasticEphemeralShell(cmPath, wkServerArg);
        shell.start();
        return shell;
    }

    /**
     * Runs the connection check as an auxiliary command, which turns off cancel-on-error so a
     * nonzero code comes back here and becomes a PlasticConnectionException carrying the trimmed
     * shell output.
     */
    void checkConnection() throws PlasticException
    {
        PlasticCommand command = new PlasticCommand(CommandManager.CHECK_CONNECTION);
        int resultCode = executeAuxCommand(command);

        if (resultCode == 0)
            return;

        throw new PlasticConnectionException(command.getCommandOutputStr().trim());
    }

    /**
     * Returns the shell's exit code for the command; throws when the code is nonzero and the
     * command cancels on error.
     */
    public int execute(PlasticCommand command) throws PlasticException
    {
        // Must run first: it may restart the shell, and it writes the cd line that the command
        // then runs under.
        prepareCommand(command);

        // Tells the finally block whether the result line was already read; if an exception came
        // before it, cleanUpCommand drains output up to the next result line so the following
        // command does not read this one's leftovers.
        boolean wasResultBlock = false;

        try
        {
            writeInputLine(getCommandString(command));

            // Block mode sends every path plus the closing empty line before any output is read.
            if (command.isBlockExecution())
                writePathsOnBlock(command.getPaths());

            File[] paths = command.getPaths();
            int pathIndex = 0;

            while (true)
            {
                // Per-path mode interleaves writing and reading: each loop pass sends the next
                // path, and an empty line after the last one, before reading one output line. Past
                // the end, writeSinglePath does nothing and the loop only reads; for three paths,
                // passes 0, 1 and 2 write and later passes only read.
                if (!command.isBlockExecution())
                    writeSinglePath(paths, pathIndex++, command.getNotifier());

                // sol and eol let one logical output entry span several physical lines.
                String sOutput = readLineUntilEol(command.getSol(), command.getEol());

                // Blank lines are skipped, and so is end of stream while the shell is still
                // running; end of stream from a dead shell throws inside readLineUntilEol instead.
                if (isEmptyLine(sOutput))
                    continue;

                // Here the marker must start the line, while the drain in consumeOutputUntilResult
                // matches "CommandResult" anywhere in the line.
                wasResultBlock = sOutput.startsWith(SHELL_RESULT);

                if (wasResultBlock)
                    return getCheckedResult(sOutput, command);

                // Lines are kept for the error message and for the length check in
                // checkResultSize, and are also fed to the parser when one is set.
                command.getCommandOutput().add(sOutput);

                if (command.getParser() != null)
                    command.getParser().parse(sOutput, command.getNotifier(),
                            command.isCancelOnError());
            } 
        }
        finally
        {
            // Runs on success and on failure; it also resets the directory and removes the
            // comments file.
            cleanUpCommand(command, !wasResultBlock);
        }
    }

    /**
     * Applies the output-length check, then parses the code from the result line; for example,
     * "CommandResult 1" gives 1, which throws with the collected output only when cancel-on-error
     * is set.
     */
    private int getCheckedResult(
        String sOutput, PlasticCommand command) throws PlasticException
    {
        checkResultSize(command);

        int resultCode = getCommandResult(sOutput);

        if ((resultCode != 0) && (command.isCancelOnError()))
            throw new PlasticException(command.getCommandOutputStr());

        return resultCode;
    }

    /**
     * The streams are closed before the process is destroyed so the "exit" line can reach the
     * shell; endProcess runs in finally even when closing fails, and that failure is only logged.
     */
    public void close() 
    { 
        try
        {
            closeStreams(); 
        }
        catch (Exception ex)
        {
            PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, 
                "Shell streams couldn't be properly closed: " + ex.getMessage(), ex);
        }
        finally
        {
            endProcess(); 
        }
    }

    /**
     * Used for internal commands (the startup version check and the connection check): no
     * directory change, paths or parser, only the command line and a drain up to the result line.
     */
    private int executeAuxCommand(PlasticCommand command) throws PlasticException
    {
        // Keeps getCheckedResult from throwing on a nonzero code so that callers decide what the
        // code means.
        command.setCancelOnError(false);

        writeInputLine(getCommandString(command));

        String sLastOutput = consumeOutputUntilResult(command);
        return getCheckedResult(sLastOutput, command);
    }

    /**
     * Gets a string representation of a command.
     *
     */
    private String getCmdString(String [] cmd)
    {
        String cmdString = "";
        for (int i = 0; i < cmd.length; i++)
        {
            cmdString += cmd[i] + " ";
        }
        return cmdString;
    }

    /**
     * Starts the cm shell.
     */
    private void start() throws PlasticException
    {
        // The comm file is the readiness handshake: its canonical path goes to the shell, and the
        // shell removing it means the shell is ready.
        File commFile = createTmpFile();
            
        checkCommFileExists(commFile);

        String[] cmd = getCmShellCommand(commFile);

        PlasticLog.getPlasticLog().GetLogger().log(Level.FINEST, 
            "Executing: cm shell command: " + getCmdString(cmd));

        try
        {
            // Any failure while launching or waiting destroys the process so that a half-started
            // shell is not left running.
            mShell = startProcess(cmd);
            waitShellReady(commFile);
        }
        catch (PlasticException ex)
        {
            endProcess();
            throw ex;
        }

        // The streams are opened only after the handshake succeeds, and both use UTF-8.
        mShellInput = new BufferedWriter(
                new OutputStreamWriter(new BufferedOutputStream
                        (mShell.getOutputStream()), UTF8));

        mShellOutput = new BufferedReader(new InputStreamReader(new 
                BufferedInputStream(mShell.getInputStream()), UTF8));

        // Runs once the streams exist and drains output up to the first result line. A shell
        // that fails it is destroyed too.
        try
        {
            executeAuxCommand(new PlasticCommand(CommandManager.VERSION));
        }
        catch (PlasticException ex)
        {
            endProcess();
            throw ex;
        }
    }

    /**
     * Wraps Runtime.exec; an IOException becomes a PlasticException through
     * throwPlasticIOException.
     */
    private Process startProcess(String[] command) throws PlasticException
    {
        Process process = null;

        try
        {
            process = Runtime.getRuntime().exec(command);
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }

        if (process != null)
            return process;

        String errorMsg = String.format("Unable to start plastic process: '%s'", getCmdString(command));
        PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, errorMsg);
        throw new PlasticException(errorMsg);
    }

    /**
     * Builds argv as executable, "shell", "--defaultencoding", "--commfile=<canonical path>", then
     * the server argument, which is always present and empty when no server was given.
     */
    private String[] getCmShellCommand(File commFile) throws PlasticException
    {
        try
        {
            String commFileArg = COMM_FILE_ARG + commFile.getCanonicalPath();
            return new String[] { mCmPath, SHELL_COMMAND,
                DEFAULT_ENCODING_ARG, commFileArg, mWkServerArg };
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
            return null;
        }
    }

    /**
     * Makes sure the temp directory exists, then creates an empty file whose name starts with
     * "cmshell" and ends with "javaDotNet"; createTempFile places it in java.io.tmpdir by default.
     */
    private File createTmpFile() throws PlasticException
    {
        try
        {
            String tmpDir =System.getProperty("java.io.tmpdir");
            File commReceiver = new File(tmpDir);
                
            if (!commReceiver.exists())
                commReceiver.mkdir();

            return File.createTempFile("cmshell", "javaDotNet");
        }
        catch (IOException e)
        {
            throw new PlasticException("Error creating tmp file for .NET-java communication: " + e);
        }
    }

    /**
     * Guards the handshake: if the file were already missing, waitShellReady would take its
     * absence to mean the shell is ready.
     */
    private void checkCommFileExists(File commFile) throws PlasticException
    {
        if (commFile.exists())
            return;

        String errorMsg = String.format(
            "Temporal communication file does not exist: %s", commFile.getAbsolutePath());

        PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, errorMsg);
        throw new PlasticException(errorMsg);
    }

    /**
     * Waits until the server has synched. We know this has happened when the
     * comm file has been deleted.
     * @param  commFile File to check if we have synched.
     */
    private void waitShellReady(File commFile) throws PlasticException
    {
        PlasticLog.getPlasticLog().GetLogger().log(Level.FINEST, 
                String.format("Waiting for the sync file: %s", commFile));

        try
        {
            int timeCounter = 0;
            while (timeCounter < MAX_START_SHELL_WAITING_TIME)
            {
                if (!commFile.exists())
                {
                    PlasticLog.getPlasticLog().GetLogger().log(Level.FINEST, 
                        "Sync completed");
                    break;
                }
                PlasticLog.getPlasticLog().GetLogger().log(Level.FINEST, 
                        "Syncing...");

                wait(SHELL_WAITING_TIME_BETWEEN_RETRIES);
                timeCounter = timeCounter + SHELL_WAITING_TIME_BETWEEN_RETRIES;
            }

            if (timeCounter >= MAX_START_SHELL_WAITING_TIME)
            {
                PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, 
                        "Sync error, max timeout reached");
                throw new PlasticException(SHELL_TIMEOUT_ERROR);
            }
        }
        finally
        {
            deleteCommFile(commFile);
        }
    }

    /**
     * An interrupt only shortens one poll and is logged; the caller's loop keeps polling.
     */
    private void wait(int waitingTimeBetweenRetries)
    {
        try
        {
            Thread.sleep(waitingTimeBetweenRetries);
        }
        catch (InterruptedException ex)
        {
            PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, 
                String.format("Interrupted wait: %s", ex.getMessage()), ex);
        }
    }

    /**
     * Returns at once when the shell already removed the file, which is the success case of
     * waitShellReady; the result of delete is not checked.
     */
    private void deleteCommFile(File commFile)
    {
        if (!commFile.exists())
            return;

        PlasticLog.getPlasticLog().GetLogger().log(Level.FINER, "Sync: deleting sync file"); 

        commFile.delete();

        PlasticLog.getPlasticLog().GetLogger().log(Level.FINER, "Sync file deleted"); 
    }

    /**
     * Writes an "exit" message to the shell and closes the streams (input and 
     * output).
     * @throws java.io.IOException
     */ 
    private void closeStreams() throws IOException
    {
        if (mShellInput != null)
        {
            mShellInput.write("exit\n");
            mShellInput.flush();
            mShellInput.close();
        }

        if (mShellOutput != null)
            mShellOutput.close();

        mShellInput = null;
        mShellOutput = null;
    }

    /**
     * destroy does not wait for the process to end, so this polls for up to 500 ms. mShell is
     * cleared whether or not the process has exited by then, which makes isRunning report false
     * and lets prepareCommand start a fresh shell.
     */
    private void endProcess()
    {
        if (mShell == null)
            return;

        mShell.destroy();

        // Wait till the shell is destroyed before continuing whenever
        // possible.
        int timeCounter = 0;
        while ((timeCounter < MAX_END_SHELL_WAITING_TIME) &&
                (isRunning()))
        {
            wait(SHELL_WAITING_TIME_BETWEEN_RETRIES);
            timeCounter = timeCounter + SHELL_WAITING_TIME_BETWEEN_RETRIES;
        }

        mShell = null;
    }

    /**
     * Order matters: the directory is computed first, the shell is restarted if it died, and only
     * then are the cd line and the optional connection check written to the live shell.
     */
    private void prepareCommand(PlasticCommand command) throws PlasticException
    {
        int commandId = command.getCommandId();

        String executionDir = getParent(command.getExecutionDir(),
                isParentDirNeededForCommand(commandId));

        if (!isRunning())
            start();

        setExecutionDir(executionDir);

        if (CommandManager.Get().needCheckConenction(commandId))
            checkConnection();
    }

    /**
     * These four commands always run from the parent directory, even when the execution path is
     * itself a directory.
     */
    private boolean isParentDirNeededForCommand(int commandId)
    {
        return commandId == CommandManager.REMOVE ||
            commandId == CommandManager.MOVE ||
                commandId == CommandManager.UNDOCHECKOUT ||
                    commandId == CommandManager.UNDOCHANGEDANDCO;
    }

    /**
     * Sets the execution directory.
     * @param executionDir Execution directory.
     */
    private void setExecutionDir(String executionDir) throws PlasticException
    {
        if (isEmptyLine(executionDir))
            return;

        String cdCommand = CommandManager.Get().getCommandName(CommandManager.SET_CURRENT_DIRECTORY);

        writeInputLine(String.format("%s \"%s\"", cdCommand, executionDir));
    }

    /**
     * Gets the parent directory of the path sent as parameter, or the path
     * itself when it is a directory and the parent is not forced.
     * @param sDir Directory.
     */
    private String getParent(String sDir, boolean bGetParentIfItsDir)
    {
        if ((sDir == null) || (sDir.equals("")))
            return null;

        File file = new File(sDir);

        if (!bGetParentIfItsDir && file.isDirectory())
            return sDir;

        return file.getParent();
    }

    /**
     * Writes a String to the shell input stream.
     * @param line String to write to the shell input stream.
     */
    private void writeInputLine(String line) throws PlasticException
    {
        try
        {
            mShellInput.write(String.format("%s\n", line));
            mShellInput.flush();
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }
    }

    /**
     * Gets the string command for a certain command.
     * @param command Command.
     */
    private String getCommandString(PlasticCommand command)
        throws PlasticException
    {
        String commandString = CommandManager.Get().getCommandString(
                command.getCommandId(), command.getCommentsFilePath(), command.getParameters());

        if (command.getPaths() != null)
            commandString += PIPE;

        return commandString;
    }

    /**
     * Writes the paths to the input stream separating with a \n and taking 
     * into account they are ended with an empty row.
     * @param paths Parsed item paths.
     */
    private void writePathsOnBlock(File[] paths) throws PlasticException
    {
        if (paths == null)
            return;

        if (paths.length == 0)
            return;

        try
        {
            for (File file : paths)
            {
                mShellInput.write(String.format("%s\n", file));
            }
            mShellInput.write("\n");
            mShellInput.flush();
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }
    }

    /**
     * Writes the path at the given index to the input stream, followed by an
     * empty row when it is the last one.
     * @param paths Parsed item paths.
     */
    private void writeSinglePath(File[] paths, int index, INotifier notifier) throws PlasticException
    {
        if (paths == null)
            return;

        if (index > paths.length - 1)
            return;

        File file = paths[index];

        try
        {
            mShellInput.write(file + "\n");
            mShellInput.flush();

            if (index == paths.length - 1)
            {
                // Write empty line
                mShellInput.write("\n");
                mShellInput.flush();
            }

            if (notifier != null)
                notifier.StartWork(file);
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }
    }

    /**
     * Treats null, meaning end of stream, the same as whitespace-only text.
     */
    private boolean isEmptyLine(String line)
    {
        return (line == null) || line.trim().equals("");
    }

    /**
     * When the check fails, throws with all collected output lines joined.
     */
    private void checkResultSize(PlasticCommand command) throws PlasticException
    {
        if (isProperLength(command))
            return;

        PlasticProcess.throwNewPlasticException(command.getCommandOutput());
    }

    /**
     * Only commands that ask for the check are tested, and they pass while fewer output lines than
     * paths were collected: 2 lines for 3 paths passes, 3 lines for 3 paths throws.
     */
    private boolean isProperLength(PlasticCommand command)
    {
        if (!command.isOutputLengthCheck())
            return true;

        return command.getCommandOutput().size() < command.getPaths().length;
    }

    /**
     * Consumes the shell output until the command result line.
     * @throws PlasticException 
     */
    private String consumeOutputUntilResult(PlasticCommand command) throws PlasticException
    {
        String sOutput = "";

        try
        {
            while (true)
            {
                sOutput = mShellOutput.readLine();

                if (command != null)
                {
                    command.getCommandOutput().add(sOutput); 
                }

                if (sOutput == null)
                    break;

                if (sOutput.contains(SHELL_RESULT))
                    break;
            }
            return sOutput;
        }
        catch (IOException ex)
        {
            PlasticProcess.throwPlasticIOException(ex);
        }

        return null;
    }

    /**
     * End of stream first checks the process, so a dead shell raises the not-running error instead
     * of returning null.
     */
    private String readLineUntilEol(String sol, String eol)
            throws PlasticException
    {
        try
        {
            String result = mShellOutput.readLine();
            if (result == null)
            {
                checkShellIsStillRunning();
                return null;
            }

            if ((eol == null) || (sol == null))
                return result;

            // A line starting with sol is joined with the following ones until eol
            if (result.startsWith(sol))
            {
                // Pieces are joined with no separator, since readLine drops the line break; a
                // stream that ends mid-entry returns the partial text if the shell is still
                // running.
                while (result.endsWith(eol) == false)
                {
                    String partialAns = mShellOutput.readLine();
                    if (partialAns == null)
                    {
                        checkShellIsStillRunning();
                        return result;
                    }
                    result = result + partialAns;
                }
            }

            return result;
		}
		catch (IOException ex)
		{
            PlasticProcess.throwPlasticIOException(ex);
		}
		return null;
	}

    /**
     * consumeOutput is false when the result line was already read, because reading further would
     * wait for output that never comes until the next command. Failures here are only logged, so
     * they cannot replace the command's own result or exception.
     */
    private void cleanUpCommand(
            PlasticCommand command, boolean consumeOutput)
    {
        try
        {
            if (consumeOutput)
                consumeOutputUntilResult(command); 

            // Moves the shell back to the temp directory after every command instead of leaving it
            // in the command's directory.
            setExecutionDir(System.getProperty("java.io.tmpdir"));
            CommandManager.Get().removeCommentsTempFile(command.getCommentsFilePath());
        }
        catch (PlasticException ex)
        {
            PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, 
                "Unable to clean up after command: " + ex.getMessage(), ex);
        }
    }
        
    /**
     * Takes the text after the first space: "CommandResult 0" gives 0, and null gives -1.
     */
    private int getCommandResult(String sResult)
    {
        if (sResult == null)
            return -1;

        String sExitId = sResult.substring(
                sResult.indexOf(" ") + 1, sResult.length());

        return Integer.parseInt(sExitId);
    }

    private void checkShellIsStillRunning() throws PlasticException
    {
        if (isRunning())
            return;

        throw new PlasticException(SHELL_NOT_RUNNING_ERROR);
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still alive, so returning
     * normally means it has exited.
     */
    private boolean isRunning()
    {
        if (mShell == null)
            return false;

        try
        {
            mShell.exitValue();
            return false;
        }
        catch (IllegalThreadStateException ex)
        {
            return true;
        }
    }
}
