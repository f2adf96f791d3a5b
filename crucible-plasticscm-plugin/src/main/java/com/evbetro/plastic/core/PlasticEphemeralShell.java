/*
 * Drives a long-lived command-line client process started in shell mode, writing one command per
 * input line and reading its output up to a result line. Startup creates a temporary sync file and
 * passes its path to the process. The file's disappearance is taken as the sign that the shell is
 * ready, and a version command then confirms it answers. execute restarts the process if it has
 * died, changes into the command's directory, writes the command and any paths, feeds output lines
 * to the command's parser and parses the exit code. The process and its two streams are shared by
 * every call; each command's output is read through its result line before the next command is
 * written.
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
import java.util.logging.Logger;

public class PlasticEphemeralShell
{
    private String mCmPath;
    private String mWkServerArg;
    private Process mShell;
    private BufferedWriter mShellInput;
    private BufferedReader mShellOutput;

    public static PlasticEphemeralShell build() throws PlasticException {
        return buildWithWkServer("");
    }

    static PlasticEphemeralShell buildWithWkServer(String wkServer) throws PlasticException {
        String cmPath = EnvironmentManager.getSafeCmExePath();
        return buildExplicit(cmPath, wkServer);
    }

    /**
     * Reached from build through buildWithWkServer. A null path falls back to the plain "cm"
     * command, the executable is validated, and the process is started before the instance is
     * returned.
     */
    static PlasticEphemeralShell buildExplicit(String cmPath, String wkServer) throws PlasticException {
        String path = (cmPath == null) ? DEFAULT_CM_COMMAND : cmPath;
        PlasticProcess.checkIsValidClientExecutable(path);

        PlasticEphemeralShell result = new PlasticEphemeralShell(path, wkServer);
        // start either completes or cleans up and throws, so callers only get back an instance
        // whose startup finished.
        result.start();

        return result;
    }

    private PlasticEphemeralShell(String cmPath, String wkServer)
    {
        mCmPath = cmPath;
        if(mCmPath == null)
            mCmPath = DEFAULT_CM_COMMAND;
        mWkServerArg = wkServer;
        if(mWkServerArg == null)
            mWkServerArg = "";
    }

    /**
     * The connection check must return 0; otherwise its trimmed output becomes the connection
     * error.
     */
    void checkConnection() throws PlasticException
    {
        PlasticCommand cmd = new PlasticCommand(CommandManager.CHECK_CONNECTION);
        int cmdResult = executeAuxCommand(cmd);
        if(cmdResult == 0)
            return;

        throw new PlasticConnectionException(cmd.getCommandOutputStr().trim());
    }

    public int execute(PlasticCommand command) throws PlasticException {
        prepareCommand(command);
        // Records whether the result line was read. If execute leaves early through an exception,
        // cleanUpCommand drains the remaining output so the next command does not read this one's
        // leftovers.
        boolean queryResultConsumed = false;
        try {
            int result;
            
            // When the command has paths, its string ends in " -" and the paths follow on later
            // input lines.
            writeInputLine(getCommandString(command));                
            
            // Block mode writes all paths plus a blank terminator line up front. Otherwise one
            // path is written on each loop pass, just before an output line is read.
            if (command.isBlockExecution())                
                writePathsOnBlock(command.getPaths());
            
            File[] paths=command.getPaths();
            int nextPath=0;
            while (true)
            {
                if (!command.isBlockExecution())
                    writeSinglePath(paths,nextPath++,command.getNotifier());                

                // Records that begin with the command's start marker are joined across lines up to
                // the end marker. A null line counts as empty, so the loop simply reads again.
                String line = readLineUntilEol(command.getSol(), command.getEol());
                if (isEmptyLine(line))
                    continue;

                // The result line, for example "CommandResult 0", ends the loop; it is neither
                // added to the output nor passed to the parser.
                queryResultConsumed = line.startsWith(SHELL_RESULT);                
                if (queryResultConsumed) 
                {
                    result = getCheckedResult(line, command);
                    break;
                }
                // Every other line is kept in the command output and, when a parser is attached,
                // parsed with the command's notifier and cancel-on-error setting.
                command.getCommandOutput().add(line);
                if(command.getParser() != null)
                    command.getParser().parse(line, command.getNotifier(), command.isCancelOnError());
            }                        
            
            return result;
        }
        finally{
            // Runs whether or not the command succeeded. It also resets the shell's directory and
            // removes the comments temp file.
            cleanUpCommand(command, !queryResultConsumed);
        }                
    }

    public void close()
    {
        try
        {
            // Sends "exit" before closing; endProcess then destroys the process in any case.
            closeStreams(true);
        }
        catch(Exception e)
        {
            PlasticLog.getPlasticLog().GetLogger().log(
                    Level.SEVERE,
                    "Shell streams couldn't be properly closed: " + e.getMessage(), e);
        }
        finally
        {
            endProcess();
        }
    }

    boolean isRunning()
    {
        if(mShell == null)
            return false;
        try
        {
            // exitValue throws IllegalThreadStateException while the process has not ended, and
            // that exception is what marks the shell as running.
            mShell.exitValue();
            return false;
        }
        catch(IllegalThreadStateException e)
        { return true; }
    }

    private int executeAuxCommand(PlasticCommand command)
    throws PlasticException
    { return executeAuxCommand(command, 0); }

    private int executeAuxCommand(PlasticCommand command, int retryLimit)
    throws PlasticException
    {
        // Aux commands do not throw on a non-zero exit code. getCheckedResult still applies the
        // output length check, and callers such as checkConnection act on the returned code.
        command.setCancelOnError(false);

        String commandStr = getCommandString(command);
        Logger logger = PlasticLog.getPlasticLog().GetLogger();
        logger.log(Level.FINEST,
                "Writing aux command: " + commandStr);
        writeInputLine(commandStr);
        logger.log(Level.FINEST,
                "Consuming aux command output: " + commandStr);
        // Unlike execute, no parser runs, and every line read, including the result line, is added
        // to the command output.
        String queryResult = consumeOutputUntilResult(command, retryLimit);
             
       logger.log(Level.FINEST,
                "Aux command output: " + queryResult);
        
        return getCheckedResult(queryResult, command);
    }

    private String getCmdString(String[] params){
        StringBuilder sb=new StringBuilder();
        for(String param : params){
            sb.append(param).append(" ");
        }
        return sb.toString();
    }

    private void start() throws PlasticException
    {
        // The sync file must exist before launch; the shell receives its path and readiness is
        // detected when the file is removed.
        File commFile = createTmpFile();
        checkCommFileExists(commFile);
        String[] params = getCmShellCommand(commFile);

        PlasticLog.getPlasticLog().GetLogger().log(
            Level.FINEST, "Executing: cm shell command: " + getCmdString(params));
        try
        {
            // Throws if unable to start the process
            mShell = startProcess(params);
            // Throws if the sync file is still there after 40 seconds
            waitShellReady(commFile);
            
            mShellInput = new BufferedWriter(new OutputStreamWriter(new BufferedOutputStream(mShell.getOutputStream()),UTF8));
            mShellOutput = new BufferedReader(new InputStreamReader(new BufferedInputStream(mShell.getInputStream()),UTF8));
            // Allowed 250 ms of unready output, the version command shows the shell answers before
            // the instance is used. A timeout here is caught below.
            executeAuxCommand(new PlasticCommand(CommandManager.VERSION), 250);
        }
        catch(PlasticException e)
        {
            Logger logger = PlasticLog.getPlasticLog().GetLogger();
            logger.log(Level.SEVERE, "Error starting shell: " + e.getMessage(), e);
            try
            {
                // No exit line is written on this path; the process is destroyed instead.
                closeStreams(false);
            }
            catch(IOException ioe)
            {
                logger.log(Level.SEVERE, "Unable to close streams: " + ioe.getMessage(), ioe);
            }
            endProcess();
            throw e;
        }
    }

    private Process startProcess(String[] params) throws PlasticException
    {
        Process process = null;
        try
        {
            process = Runtime.getRuntime().exec(params);
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }

        if (process != null)
            return process;

        throw new PlasticException(String.format(
            "Unable to start plastic process: '%s'",
            getCmdString(params)));
    }

    private String[] getCmShellCommand(File commFile) throws PlasticException
    {
        try
        {
            String commFileArg = PARAM_COMM_FILE + commFile.getCanonicalPath();
            // Arguments are the client path, "shell", the UTF-8 encoding switch, the commfile
            // switch with the sync file's canonical path, and mWkServerArg last.
            return new String[] { mCmPath, SHELL_COMMAND, DEFAULT_ENCODING_ARG, commFileArg, mWkServerArg };
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }
    }

    private File createTmpFile() throws PlasticException
    {
        try
        {
            // The temp directory is created if it is missing, before createTempFile places a
            // uniquely named file there using the given prefix and suffix.
            File tmpDir = new File(System.getProperty("java.io.tmpdir"));
            if(!tmpDir.exists())
                tmpDir.mkdir();
            return File.createTempFile("cmshell", "javaDotNet");
        }
        catch(IOException e)
        {
            throw new PlasticException(
                "Error creating tmp file for .NET-java communication: " + e);
        }
    }

    private void checkCommFileExists(File commFile) throws PlasticException
    {
        if (commFile.exists())
            return;

        String errorMessage = String.format(
            "Temporal communication file does not exist: %s",
            commFile.getAbsolutePath());

        PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE, errorMessage);
        throw new PlasticException(errorMessage);
    }

    private void waitShellReady(File commFile) throws PlasticException
    {
        Logger logger = PlasticLog.getPlasticLog().GetLogger();

        logger.log(Level.FINEST,
            String.format(
                "Waiting for the sync file '%s', max %d ms",
                commFile,
                MAX_START_SHELL_WAITING_TIME));

        try
        {
            // Polls every 10 ms up to 40000 ms, so at most 4000 checks. elapsed counts only the
            // requested sleep time, not time spent logging or checking.
            for (int elapsed = 0; elapsed < MAX_START_SHELL_WAITING_TIME; elapsed += SHELL_WAITING_TIME_BETWEEN_RETRIES)
            {
                if (!commFile.exists())
                {
                    logger.log(
                        Level.FINEST,
                        String.format(
                            "Sync completed, waited %d ms in total",
                            elapsed));

                    return;
                }

                logger.log(
                    Level.FINEST,
                    String.format(
                        "Waiting %d for sync, waited %d ms in total",
                        SHELL_WAITING_TIME_BETWEEN_RETRIES,
                        elapsed));

                wait(SHELL_WAITING_TIME_BETWEEN_RETRIES);
            }

            logger.log(
                Level.SEVERE,
                String.format(
                    "Sync error, max timeout (%d ms) reached",
                    MAX_START_SHELL_WAITING_TIME));

            throw new PlasticException(ERROR_STARTING_SHELL);
        }
        finally
        {
            // Runs on every exit, including the timeout, so the sync file is not left behind in
            // the temp directory.
            deleteCommFile(commFile);
        }
    }

    private void wait(int timeInMs)
    {
        try
        { Thread.sleep(timeInMs); }
        catch(InterruptedException e)
        {
            PlasticLog.getPlasticLog().GetLogger().log(Level.SEVERE,
                    String.format("Interrupted wait: %s", e.getMessage()), e);
        }
    }

     private void deleteCommFile(File commFile)
     {
         if(!commFile.exists())
            return;
         PlasticLog.getPlasticLog().GetLogger().log(Level.FINER,
                "Sync: deleting sync file");
         commFile.delete();
         PlasticLog.getPlasticLog().GetLogger().log(Level.FINER,
                 "Sync file deleted");
     }

     private void closeStreams(boolean sendExitCmd) throws IOException
     {
        if(mShellInput != null)
        {
            if(sendExitCmd)
            {
                mShellInput.write("exit\n");
                mShellInput.flush();
            }
            mShellInput.close();
        }
        if(mShellOutput != null)
            mShellOutput.close();
        // Clearing the fields lets a later close, or the restart in prepareCommand, skip streams
        // that are already closed.
        mShellInput = null;
        mShellOutput = null;
     }

     private void endProcess()
     {
         if(mShell == null) return;
         mShell.destroy();
         // Waits up to 500 ms, in 10 ms steps, for the destroyed process to end; the reference is
         // dropped either way.
         for(int i = 0; i < MAX_END_SHELL_WAITING_TIME && isRunning(); i += SHELL_WAITING_TIME_BETWEEN_RETRIES )
             wait(SHELL_WAITING_TIME_BETWEEN_RETRIES);
         mShell = null;
     }

    private void prepareCommand(PlasticCommand cmdInfo) throws PlasticException
    {
        int cmdId = cmdInfo.getCommandId();
        String currDir = getParent(cmdInfo.getExecutionDir(), isParentDirNeededForCommand(cmdId));

        // A dead shell is started again before the command runs, so a command can still succeed
        // after the process has ended.
        if(!isRunning())
        {
            // The dead shell's streams are closed before the new shell's replace them.
            try
            {
                closeStreams(false);
            }
            catch(IOException ioe)
            {
                PlasticLog.getPlasticLog().GetLogger().log(
                    Level.SEVERE, "Unable to close streams: " + ioe.getMessage(), ioe);
            }
            start();
        }

        setExecutionDir(currDir);
        // The connection check runs after the directory change, and only for commands that
        // CommandManager flags.
        if(CommandManager.Get().needCheckConenction(cmdId))
            checkConnection();
    }

    private boolean isParentDirNeededForCommand(int cmdId)
    {
        // These four commands run from the parent directory even when their execution path is
        // itself a directory.
        return cmdId == CommandManager.REMOVE ||
                cmdId == CommandManager.MOVE ||
                cmdId == CommandManager.UNDOCHECKOUT ||
                cmdId == CommandManager.UNDOCHANGEDANDCO;
    }

    private void setExecutionDir(String currDir)
    throws PlasticException
    {
        if(isEmptyLine(currDir))
            return;

        String cdDir = CommandManager.Get().getCommandName(CommandManager.SET_CURRENT_DIRECTORY);
        writeInputLine(String.format("%s \"%s\"", cdDir, currDir));
    }

    private String getParent(String currDir, boolean isParentNeeded)
    {
        if(currDir == null || currDir.isEmpty())
            return null;

        File cwd = new File(currDir);
        // For example, a directory "/w/src" is used as is and a file "/w/src/a.c" gives "/w/src";
        // for REMOVE both give their parent.
        if(!isParentNeeded && cwd.isDirectory())
            return currDir;
        else
            return cwd.getParent();
    }

    private void writeInputLine(String cmdAndArgs) throws PlasticException
    {
        try
        {
            mShellInput.write(String.format("%s\n", cmdAndArgs));
            mShellInput.flush();
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }
    }

    private String getCommandString(PlasticCommand cmdInfo)
    throws PlasticException
    {
        String cmdString = CommandManager.Get().getCommandString(
            cmdInfo.getCommandId(),
            cmdInfo.getCommentsFilePath(),
            cmdInfo.getParameters()
        );
        if (cmdInfo.getPaths() != null)
            cmdString = cmdString + PIPE;

        return cmdString;
    }

    private void writePathsOnBlock(File[] paths)
    throws PlasticException
    {
        // A null or empty path array writes nothing, not even the blank terminator line.
        if(paths == null || paths.length == 0) return;

        try
        {
            for(File cmdPath : paths)
                mShellInput.write(String.format("%s\n", cmdPath));
            mShellInput.write("\n");
            mShellInput.flush();
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }
    }

    private void writeSinglePath(File[] paths, int currentPath, INotifier notifier)
    throws PlasticException
    {
        // Once the index is past the last path this call does nothing, and execute's loop just
        // keeps reading output.
        if (paths == null || currentPath > paths.length-1)
            return;

        File path=paths[currentPath];        
        try
        {
            mShellInput.write(path + "\n");
            mShellInput.flush();
            // A blank line after the last path ends the list; with three paths it follows
            // paths[2].
            if(currentPath == paths.length-1)
            {
                mShellInput.write("\n");
                mShellInput.flush();
            }
            if (notifier!=null)
                notifier.StartWork(path);
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }
    }
    
    private boolean isEmptyLine(String line)
    {
        return (line == null || line.trim().isEmpty());
    }

    private void checkResultSize( PlasticCommand cmdInfo) throws PlasticException
    {
        if (!isProperLength(cmdInfo))
            throw PlasticProcess.buildNewPlasticException(cmdInfo.getCommandOutput());
    }

     private boolean isProperLength(PlasticCommand cmdInfo)
     {
         // Passes when the check is off or when fewer output lines than paths were collected. With
         // three paths, three or more output lines make checkResultSize throw an exception built
         // from that output.
         return !cmdInfo.isOutputLengthCheck() || (cmdInfo.getCommandOutput().size()<cmdInfo.getPaths().length);
     }

    private String consumeOutputUntilResult(PlasticCommand cmdInfo) throws PlasticException
    {
        return consumeOutputUntilResult(cmdInfo, 0);
    }

     private String consumeOutputUntilResult(PlasticCommand cmdInfo, int retryLimit) throws PlasticException
     {
        Logger cmLogger = PlasticLog.getPlasticLog().GetLogger();
        try
        {
            String line = "";
            int slept = 0;
            // Stops on any line containing "CommandResult", or on end of stream, where readLine
            // gives null and getCommandResult later maps it to -1.
            do
            {
                // With a time limit, only read when output is ready, so the read doesn't block
                if (retryLimit > 0 && !mShellOutput.ready())
                {
                    cmLogger.log(Level.FINEST,String.format("Output not ready, sleeping for %d ms...",50));
                    // With retryLimit 250, the sixth 50 ms sleep brings slept to 300, above the
                    // limit, so the timeout fires after about 300 ms without ready output.
                    wait(50);
                    slept += 50;
                    if (slept > retryLimit)
                    {
                        cmLogger.log(Level.FINEST,String.format("Awaited %d ms for shell output, maximum %d ms exceeded",slept, retryLimit));
                        throw new PlasticException("Timeout while waiting to consume output for command: " + getCommandString(cmdInfo));
                    }
                    cmLogger.log(Level.FINEST,String.format("Accumulated wait for shell output: %d",slept));
                }
                else
                {
                    line = mShellOutput.readLine();
                    if (cmdInfo!=null)
                        cmdInfo.getCommandOutput().add(line);
                }
            }
            while (line!=null && !line.contains(SHELL_RESULT));

            return line;
        }
        catch(IOException e)
        { throw PlasticProcess.buildPlasticIOException(e); }
    }

    private String readLineUntilEol(String auxSol, String auxEol) throws PlasticException
    {
        try
        {
            // On a null line the process is checked: if it has ended the shell error is thrown,
            // otherwise null is returned.
            String auxLine = mShellOutput.readLine();
            if (auxLine == null)
            {
                checkShellIsStillRunning();
                return null;
            }

            // Only lines starting with auxSol are joined. Each further line is appended after a
            // newline until one ends with auxEol or the stream ends.
            if ((auxEol == null) || (auxSol == null) || (!auxLine.startsWith(auxSol)))
                return auxLine;
            while (true)
            {
                if (auxLine.endsWith(auxEol))
                {
                    break;
                }

                String newLine = mShellOutput.readLine();
                if (newLine == null)
                {
                    checkShellIsStillRunning();
                    break;
                }

                auxLine = auxLine.concat("\n").concat(newLine);
            }

            return auxLine;
        }
        catch (IOException ex)
        { throw PlasticProcess.buildPlasticIOException(ex); }
    }

    private void cleanUpCommand(PlasticCommand cmdInfo, boolean callConsumeOutputUntilResult) 
    {
        try
        {
            // Drains up to the result line only when execute did not reach it, keeping the stream
            // in step for the next command.
            if (callConsumeOutputUntilResult)
                consumeOutputUntilResult(cmdInfo);
            // Moves the shell into the temp directory, so it does not stay in the command's
            // directory between commands.
            setExecutionDir(System.getProperty("java.io.tmpdir"));
            CommandManager.Get().removeCommentsTempFile(cmdInfo.getCommentsFilePath());
        }
        catch (PlasticException e)
        {            
                PlasticLog.getPlasticLog().GetLogger().log(
                Level.SEVERE,
                "Unable to clean up after command: " + e.getMessage(), e);
        }
    }

    private int getCheckedResult(String outputLine, PlasticCommand cmdInfo) throws PlasticException
    {
        checkResultSize(cmdInfo);

        int result = getCommandResult(outputLine);

        // A non-zero code throws only when the command cancels on error, with the whole collected
        // output as the message.
        if(result != 0 && cmdInfo.isCancelOnError())
            throw new PlasticException(cmdInfo.getCommandOutputStr());

        return result;
    }

    private int getCommandResult(String outputLine)
    {
        if (outputLine == null) 
            return -1;
        // The code is the text after the first space, so "CommandResult 1" gives 1. A line with no
        // space is parsed whole and throws NumberFormatException.
        return Integer.parseInt(outputLine.substring(outputLine.indexOf(" ") + 1));
    }

    private void checkShellIsStillRunning() throws PlasticException
    {
        if(isRunning())
            return;
        throw new PlasticException(ERROR_STARTING_SHELL);
    }

    private static final Charset UTF8 = Charset.forName("UTF8");
    
    private static final String SHELL_RESULT = "CommandResult";
    private static final String PIPE = " -";
    private static final String DEFAULT_CM_COMMAND = "cm";
    private static final String SHELL_COMMAND = "shell";
    private static final String DEFAULT_ENCODING_ARG = "--encoding=UTF-8";

    private static final String PARAM_COMM_FILE = "--commfile=";

    private static final String ERROR_STARTING_SHELL =
        "Error running command line client on shell mode. The 'cm shell' command was launched" +
        " but the process terminated abnormally.";

    // Synchronization

    private static final int SHELL_WAITING_TIME_BETWEEN_RETRIES = 10;
    private static final int MAX_START_SHELL_WAITING_TIME = 40000;
    private static final int MAX_END_SHELL_WAITING_TIME= 500;
}
