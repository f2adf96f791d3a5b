/*
 * Runs a MERGE command in a workspace's client path to find merges from a source spec, and keeps
 * the MergeResult read from the command's parser. Parameters go in a fixed order: the source spec,
 * then the optional result-file and solved-conflicts-file switches, then any extra options. With
 * no shell given it uses the static PlasticShell; otherwise it uses the given ephemeral shell.
 * Each static FindMerges overload builds a command with an empty options array, runs it and
 * returns its result in one call.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.commontypes.merge.MergeResult;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.core.parsers.MergeParser;

import java.util.ArrayList;
import java.util.Collections;

public class FindMergeCommand
{
    private final WorkspaceInfo mWorkspaceInfo;
    private final String mMergeSourceSpec;
    private final String mMergeResultFile;
    private final String mSolvedConflictsFile;

    /**
     * Set to null at the start of each execute, so if the shell throws, getMergeResult returns
     * null rather than an earlier result.
     */
    private MergeResult mResult;

    /**
     * Must not be null, because Collections.addAll iterates over it. Callers with no extra options
     * pass an empty array, as FindMerges does.
     */
    private String[] mMergeOptions;

    public FindMergeCommand(
            WorkspaceInfo workspaceInfo,
            String mergeSourceSpec,
            String mergeResultFile,
            String solvedConflictsFile,
            String[] mergeOptions)
    {
        mWorkspaceInfo = workspaceInfo;
        mMergeSourceSpec = mergeSourceSpec;

        mMergeResultFile = mergeResultFile;
        mSolvedConflictsFile = solvedConflictsFile;
        mMergeOptions = mergeOptions;
    }

    public void execute() throws PlasticException
    {
        execute(null);
    }

    public void execute(PlasticEphemeralShell shell) throws PlasticException
    {
        mResult = null;

        ArrayList parameters = new ArrayList();
        parameters.add(mMergeSourceSpec);

        Collections.addAll(parameters, GetFileBasedParameters(mMergeResultFile, mSolvedConflictsFile));

        Collections.addAll(parameters, mMergeOptions);

        PlasticCommand pCommand = new PlasticCommand(
                CommandManager.MERGE,
                mWorkspaceInfo.getClientPath(),
                (String [])(parameters.toArray(new String[parameters.size()])));

        if (shell == null)
            PlasticShell.execute(pCommand);
        else
            shell.execute(pCommand);

        // The parser is cast to MergeParser; any other parser type on this command would throw
        // ClassCastException.
        mResult = ((MergeParser)pCommand.getParser()).getMergeResult();
    }

    /**
     * A null or empty name drops its switch. For example, ("out.txt", "") gives
     * ["--mergeresultfile=out.txt"], and (null, null) gives an empty array.
     */
    static String[] GetFileBasedParameters(String mergeResultFile, String solvedConflictsFile)
    {
        ArrayList parameters = new ArrayList();
        if (!isNullOrEmpty(mergeResultFile))
        {
            parameters.add("--mergeresultfile=" + mergeResultFile);
        }

        if (isNullOrEmpty(solvedConflictsFile))
        {
            return (String[]) parameters.toArray(new String[0]);
        }

        parameters.add("--solvedconflictsfile=" + solvedConflictsFile);
        return (String[]) parameters.toArray(new String[0]);
    }

    private static boolean isNullOrEmpty(String value)
    {
        return value == null || value.length() == 0;
    }

    public MergeResult getMergeResult()
    {
        return mResult;
    }

    public static MergeResult FindMerges(WorkspaceInfo workspaceInfo, String mergeSourceSpec) throws PlasticException
    {
        return FindMerges(workspaceInfo, mergeSourceSpec, null);
    }

    public static MergeResult FindMerges(WorkspaceInfo workspaceInfo, String mergeSourceSpec, PlasticEphemeralShell shell) throws PlasticException
    {
        // With empty strings, GetFileBasedParameters adds neither file switch, so the merge runs
        // with only the source spec.
        return FindMerges(workspaceInfo, mergeSourceSpec, "", "", shell);
    }

    public static MergeResult FindMerges(
            WorkspaceInfo workspaceInfo,
            String mergeSourceSpec,
            String mergeResultFile,
            String solvedConflictsFile) throws PlasticException
    {
        return FindMerges(workspaceInfo, mergeSourceSpec, mergeResultFile, solvedConflictsFile, null);
    }

    public static MergeResult FindMerges(
            WorkspaceInfo workspaceInfo,
            String mergeSourceSpec,
            String mergeResultFile,
            String solvedConflictsFile,
            PlasticEphemeralShell shell) throws PlasticException
    {
        FindMergeCommand command = new FindMergeCommand(
                workspaceInfo,
                mergeSourceSpec,
                mergeResultFile,
                solvedConflictsFile,
                new String[]{});

        command.execute(shell);

        return command.getMergeResult();
    }
}
