/*
 * Fetches the revision with a given numeric id from a repository by running a QUERY command and
 * parsing its rows with InternalRevInfoParser. The query keeps only revisions whose shelve or
 * changeset value is not negative. It asks for the id, parent, date, branch#changeset and
 * repository@repserver fields with a fixed date format. The command always runs on the static
 * PlasticShell, with line-bound markers set before it runs. A result is kept only when exactly one
 * row is parsed.
 */
package com.evbetro.plastic.commands;

import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.query.queryparsers.InternalRevInfoParser;

import java.io.IOException;
import java.util.ArrayList;

public class GetParentInternalRevisionInfoCommand
{
    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Constructors                                                                /////
    ///////////////////////////////////////////////////////////////////////////////////////

    public GetParentInternalRevisionInfoCommand(String filePath, long id,
        String repSpec)
    {
        mPath = filePath;
        mParentId = id;
        mRepositorySpec = repSpec;
        
        mParser = new InternalRevInfoParser();
        mRevInfo = null;
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Public methods                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    public void execute() throws PlasticException,IOException
    {
        // With mParentId 57, the clause reads "revisions where id=57 and (shelve >= 0 or changeset
        // >= 0)". The repository spec is placed as-is between single quotes in the on clause.
        String whereClause = "revisions where id=" + mParentId + " and (shelve >= 0 or changeset >= 0)";
        String onClause = "on repository '" + mRepositorySpec + "'";

        PlasticCommand pCommand = new PlasticCommand(CommandManager.QUERY,
            mPath,               
            new String[]{      
                whereClause,
                onClause,
                FIND_FORMAT_PARAMETER,
                DATE_FORMAT_PARAMETER});
            
        pCommand.setLineBounds("start@_@line",
            "new@_@line");
        PlasticShell.execute(pCommand);
        mParser.setContent(pCommand.getCommandOutput());

        ArrayList results = mParser.parse();

        //if we get more than one result there's something wrong
        if ((results == null) || (results.size() != 1))
            return;

        // Reached only with exactly one row. Because execute never resets mRevInfo, a later run on
        // the same instance that does not find a single row keeps the earlier result.
        mRevInfo = (InternalRevisionInfo)results.get(0);
    }

    public InternalRevisionInfo getInternalRevInfo()
    {
        return mRevInfo;
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private constants definitions                                               /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private static final String FIND_FORMAT_PARAMETER =
        "--format={id}def#_#sep{parent}def#_#sep{date}def#_#sep{branch}#{changeset}def#_#sep{repository}@repserver:{repserver}";
        

    /**
     * The quoted literals keep '-', 'T' and ':' as plain characters, giving a year-month-day, T,
     * hour:minute:second layout with two-digit fields.
     */
    private static final String DATE_FORMAT_PARAMETER =
        "--dateformat=yyyy'-'MM'-'dd'T'HH':'mm':'ss";


    ///////////////////////////////////////////////////////////////////////////////////////
    ////// Private fields                                                              /////
    ///////////////////////////////////////////////////////////////////////////////////////
    private String mPath;
    private long mParentId;
    private String mRepositorySpec;
    private InternalRevInfoParser mParser;
    private InternalRevisionInfo mRevInfo;

}
