/*
 * Fetches file contents with a GETFILE command that writes them to an output path, and always adds
 * the "--symlink" switch. Three constructors build one "spec;outputPath" argument, either from a
 * path or branch spec or from a revision id and repository name. The List constructor instead
 * takes ready-made arguments. BuildCommand uses those batch arguments when they are set and the
 * single spec otherwise; execute then runs the command on the static or the given shell.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;

import java.util.List;

public class GetFileCommand
{
    public GetFileCommand(String plasticTargetPath, String destPath)
    {
        // The execution directory is null here, and it is passed to the command unchanged.
        this(null, plasticTargetPath, destPath);
    }
    
    public GetFileCommand(String plasticExecutionDirPath, String plasticTargetPath,
        String destPath)
    {
        mExecutionDir = plasticExecutionDirPath;
        mOutputPath = destPath;
        
        // mOutputPath must be set before this call, because getCatSpec appends it to the spec.
        mCatSpec = getCatSpec(plasticTargetPath);
    }

    public GetFileCommand(String plasticExecutionDirPath, String revisionId,
                          String repositoryName, String destPath)
    {
        mExecutionDir = plasticExecutionDirPath;
        mOutputPath = destPath;

        mCatSpec = getRevIdFullSpec(revisionId, repositoryName);
    }


    /**
     * Leaves mExecutionDir, mCatSpec and mOutputPath null. Each element must be a String or the
     * cast throws ClassCastException. For example, ["a", "b"] becomes ["a", "b", "--symlink"].
     */
    public GetFileCommand(List batchArgs)
    {
        mBatchArgs = new String[batchArgs.size() + 1];

        for (int i = 0; i < batchArgs.size(); ++i)
            mBatchArgs[i] = (String)batchArgs.get(i);

        mBatchArgs[mBatchArgs.length - 1] = CAT_SYMLINK_PARAM;
    }


    public void execute() throws PlasticException
    {
        execute(null);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    public void execute(PlasticEphemeralShell shell) throws PlasticException
    {
        PlasticCommand pCommand = BuildCommand();

        if (shell == null)
            PlasticShell.execute(pCommand);
        else
            shell.execute(pCommand);
    }

    /**
     * Example: "br:/main#p#12" splits into three parts and becomes "br:/main#cs:12" (the middle
     * part is dropped). With "last" in any case, or with any other part count, the target is kept
     * as given, and then ";" plus the output path is appended.
     */
    private String getCatSpec(String plasticTargetPath)
    {
        // For a branch spec split into three '#' parts whose last part is not
        // "LAST", the last part is used as an explicit changeset number.
        if (plasticTargetPath.contains("br:/"))
        {
            String[] parts = plasticTargetPath.split("#");

            if (parts.length == 3)
            {
                if (!REVISION_LAST.equalsIgnoreCase(parts[2]))
                    plasticTargetPath = parts[0] + "#cs:" + parts[2];
            }
        }

        return plasticTargetPath + ";" + mOutputPath;
    }

    private String getRevIdFullSpec(String revisionId, String repName)
    {
        // Example: revision "42" in repository "repo" with output "out.txt" gives
        // "revid:42@repo;out.txt".
        return String.format("revid:%s@%s;%s", revisionId, repName, mOutputPath);
    }

    private PlasticCommand BuildCommand()
    {
        // Batch arguments take precedence; an instance built from a list never uses mCatSpec.
        if (mBatchArgs != null)
            return new PlasticCommand(CommandManager.GETFILE, mExecutionDir, mBatchArgs);

        return new PlasticCommand(
            CommandManager.GETFILE, 
            mExecutionDir,
            new String[]{ mCatSpec, CAT_SYMLINK_PARAM });
    }

    
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private constants definitions                                               /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final String REVISION_LAST = "LAST";
    private static final String CAT_SYMLINK_PARAM = "--symlink";

    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private fields                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private String mOutputPath;
    private String mExecutionDir;
    private String mCatSpec;
    private String [] mBatchArgs;
}
