/*
 * Describes one Plastic command run: an id, where it executes, its path and parameter arrays,
 * comments, a notifier, and execution options such as block execution, cancel-on-error, output
 * length checks and line bounds. Every constructor ends in the four-argument one, which sets the
 * options to their defaults. The comments temp file and the parser are created through
 * CommandManager on first request and then reused. getCommandOutput hands out the output list for
 * filling; this class only reads it, in getCommandOutputStr.
 */
package com.evbetro.plastic.core;

import com.evbetro.plastic.core.parsers.IOutputParser;

import java.io.File;
import java.util.ArrayList;

public class PlasticCommand
{
    public PlasticCommand(int iCommandId)
    {
        this(iCommandId, null);
    }

    public PlasticCommand(int iCommandId, String[] sParameters)
    {
        this(iCommandId, null, null, sParameters);
    }

    public PlasticCommand(int iCommandId, String sExecutionDir, String[] sParameters)
    {
        this(iCommandId, sExecutionDir, null, sParameters);
    }

    public PlasticCommand(int iCommandId, File[] aPaths, String[] sParameters)
    {
        // The execution directory comes from the first path only: a file runs in its parent
        // directory, a directory runs in itself, and a null or empty array leaves it null.
        this(iCommandId, getExecutionDirFromPath(aPaths), aPaths, sParameters);
    }

    public PlasticCommand(int iCommandId, String sExecutionDir, File[] aPaths, String[] sParameters)
    {
        mCommandId = iCommandId;
        mExecutionDir = sExecutionDir;
        mPaths = aPaths;
        mParameters = sParameters;
        mComments = null;
        mNotifier = null;
        mbExecuteInBlock = false;
        // Cancel-on-error is the only option on by default; block execution and output length
        // checks start off.
        mbCancelOnError = true;
        mbOutputLengthCheck = false;
        mSol = null;
        mEol = null;
        mParser = null;
        // The output list starts empty and is never replaced, so getCommandOutput always returns
        // the same list.
        mCommandOutput = new ArrayList();
    }

    public int getCommandId()
    {
        return mCommandId;
    }

    public String[] getParameters()
    {
        return mParameters;
    }

    public void setParameters(String[] sParameters)
    {
        mParameters = sParameters;
    }

    public String getExecutionDir()
    {
        return mExecutionDir;
    }

    public void setExecutionDir(String sExecutionDir)
    {
        mExecutionDir = sExecutionDir;
    }

    public File[] getPaths()
    {
        return mPaths;
    }

    public void setPaths(File[] aPaths)
    {
        mPaths = aPaths;
    }

    public String getComments()
    {
        return mComments;
    }

    public void setComments(String sComments)
    {
        mComments = sComments;
    }

    public String getCommentsFilePath() throws PlasticException
    {
        // The temp file is made once, from the comments held at that moment; later setComments
        // calls don't change a file that already exists.
        if (mCommentsFile == null)
        {
            // we don't have a temp file yet
            mCommentsFile = CommandManager.Get().createCommentsTempFile(mComments);
        }

        return mCommentsFile;
    }

    public INotifier getNotifier()
    {
        return mNotifier;
    }

    public void setNotifier(INotifier notifier)
    {
        mNotifier = notifier;
    }

    public boolean isBlockExecution()
    {
        return mbExecuteInBlock;
    }

    public void setBlockExecution(boolean bExecuteInBlock)
    {
        mbExecuteInBlock = bExecuteInBlock;
    }

    public boolean isCancelOnError()
    {
        return mbCancelOnError;
    }

    public void setCancelOnError(boolean bCancelOnError)
    {
        mbCancelOnError = bCancelOnError;
    }


    public boolean isOutputLengthCheck()
    {
        return mbOutputLengthCheck;
    }

    public void setOutputLengthCheck(boolean bOutputLengthCheck)
    {
        mbOutputLengthCheck = bOutputLengthCheck;
    }

    public String getSol()
    {
        return mSol;
    }

    public String getEol()
    {
        return mEol;
    }

    public void setLineBounds(String sSol, String sEol)
    {
        mSol = sSol;
        mEol = sEol;
    }

    public IOutputParser getParser()
    {
        // A separate flag is used instead of a null check, so an explicitly set null parser stays
        // null rather than being replaced by CommandManager's default.
        if (!mbParserIntialized)
            setParser(CommandManager.Get().createCommandParser(mCommandId));

        return mParser;
    }

    public void setParser(IOutputParser parser)
    {
         mParser = parser;
         mbParserIntialized = true;
    }

    public ArrayList getCommandOutput()
    {
        return mCommandOutput;
    }

    public String getCommandOutputStr()
    {
        return arrayListToString(mCommandOutput);
    }

    private String arrayListToString(ArrayList list)
    {
        if (list == null)
            return "";

        StringBuffer sb = new StringBuffer();

        // Each item is followed by a newline, so the items "a" and "b" give "a\nb\n" and an empty
        // list gives an empty string.
        for (int i = 0; i < list.size(); i++)
        {
            sb.append(list.get(i));
            sb.append("\n");
        }

        return sb.toString();
    }

    private static String getExecutionDirFromPath(File[] aPaths)
    {
        if (aPaths == null || aPaths.length == 0)
            return null;

        // For a file the parent directory is used; a relative file name with no parent runs in
        // the current directory.
        if (!aPaths[0].isDirectory())
            return aPaths[0].getAbsoluteFile().getParent();

        // A path that doesn't exist goes to the file branch, since isDirectory returns false for
        // it. A directory is returned as given, relative or absolute, while the file branch makes
        // the path absolute first.
        return aPaths[0].toString();
    }

    private String         mComments;
    /**
     * Path of the comments temp file, null until getCommentsFilePath first runs.
     */
    private String         mCommentsFile;
    private String[]       mParameters;
    private File[]         mPaths;
    private int            mCommandId;
    private String         mExecutionDir;
    private INotifier      mNotifier;
    private boolean        mbExecuteInBlock;
    private boolean        mbCancelOnError;
    private boolean        mbOutputLengthCheck;
    private String         mSol;
    private String         mEol;
    private IOutputParser  mParser;
    private ArrayList      mCommandOutput;
    /**
     * Set by setParser, including the first getParser call, which creates the parser.
     */
    private boolean        mbParserIntialized = false;
}
