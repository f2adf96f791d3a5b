/*
 * Builds cm command lines, mostly for the query command, runs them and turns their text output
 * into typed arrays of branches, labels, changesets, merges, revisions, attribute types and items.
 * Most public lookups build a filter with WhereClauseBuilder or literal text and pass it to a
 * typed private helper. That helper calls ExecuteQuery, which joins the object type, the where
 * clause, an optional on repository clause, a --format argument and the date format clause into
 * one PlasticCommand. The command runs on the shared PlasticShell, or on a caller-supplied
 * ephemeral shell, and a fresh parser turns its output into a list that is copied into an array.
 * The format wraps each record in start@_@line and new@_@line, which setLineBounds also receives,
 * so the two must stay in step. The class has no fields and every method is static, so calls share
 * no state.
 */
package com.evbetro.plastic.query;

import com.evbetro.plastic.commands.DiffCommand;
import com.evbetro.plastic.commands.ListRepositoriesCommand;
import com.evbetro.plastic.commands.ListWorkspacesCommand;
import com.evbetro.plastic.commontypes.AttributeNameInfo;
import com.evbetro.plastic.commontypes.BranchInfo;
import com.evbetro.plastic.commontypes.ChangesetInfo;
import com.evbetro.plastic.commontypes.DiffInfo;
import com.evbetro.plastic.commontypes.InternalRevisionInfo;
import com.evbetro.plastic.commontypes.ItemInfo;
import com.evbetro.plastic.commontypes.LabelInfo;
import com.evbetro.plastic.commontypes.MergeInfo;
import com.evbetro.plastic.commontypes.RepositoryInfo;
import com.evbetro.plastic.commontypes.RepositoryObject;
import com.evbetro.plastic.commontypes.RevisionInfo;
import com.evbetro.plastic.commontypes.WorkspaceInfo;
import com.evbetro.plastic.core.CommandManager;
import com.evbetro.plastic.core.PlasticCommand;
import com.evbetro.plastic.core.PlasticEphemeralShell;
import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.core.PlasticShell;
import com.evbetro.plastic.query.queryparsers.AttributeNameQueryParser;
import com.evbetro.plastic.query.queryparsers.BaseQueryParser;
import com.evbetro.plastic.query.queryparsers.BranchQueryParser;
import com.evbetro.plastic.query.queryparsers.ChangesetQueryParser;
import com.evbetro.plastic.query.queryparsers.HistoryParser;
import com.evbetro.plastic.query.queryparsers.InternalRevInfoQueryParser;
import com.evbetro.plastic.query.queryparsers.LabelQueryParser;
import com.evbetro.plastic.query.queryparsers.LsNonRecursiveParser;
import com.evbetro.plastic.query.queryparsers.LsRepositoryTreeParser;
import com.evbetro.plastic.query.queryparsers.MergeQueryParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Runs cm queries and parses their results.
 */
public class QueryCommands {
    /**
     * Gets the branches available for the workspace repository.
     *
     * @param pWorkspace Workspace information
     * @return The branches available for the specified workspace
     * @throws PlasticException In case of errors querying the repository for the branch list
     */
    public static BranchInfo[] GetBranches(WorkspaceInfo pWorkspace) throws PlasticException {
        // With a null repository spec, getOnRepositoryClause returns "", so no on repository
        // clause is sent. With an empty filter, the query lists every branch seen from the
        // workspace client path, which serves as the working directory.
        return executeBranchQuery(pWorkspace, null, "", null);
    }

    public static BranchInfo[] GetBranches(RepositoryInfo pRepInfo) throws PlasticException {
        // Lists every branch of the repository by using its cm-readable spec with an empty filter.
        return GetBranches(pRepInfo.getCmReadableRepositorySpec(), "");
    }

    /**
     * The where text is passed on exactly as given, so it must already be complete text, such as
     * "where parent=-1", or "" for no filter. With no workspace, the command's working directory
     * is "".
     */
    public static BranchInfo[] GetBranches(String pRepSpec, String pWhereClause) throws PlasticException {
        return executeBranchQuery(null, pRepSpec, pWhereClause, null);
    }

    /**
     * Get the attribute types with the provided name in the provided repository.
     *
     * @param pAttributeName Name of the attribute type to look for.
     * @param pRepositorySpec Name of the repository where the attributes should be looked for.
     * @return The list of matching attributes
     * @throws PlasticException In case of errors getting any of the attributes
     */
    public static AttributeNameInfo[] GetAttributeName(String pAttributeName, String pRepositorySpec)
            throws PlasticException {
        // Matches on the exact attribute type name. The result can hold several matches, or none,
        // in which case it is an empty array and not null.
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pAttributeName);

        return executeAttributeTypeQuery(null, pRepositorySpec, whereClause.getWhereString(), null);
    }

    /**
     * Long.parseLong runs before any command, so null or non-numeric text throws
     * NumberFormatException and cm is never called.
     */
    public static ChangesetInfo GetChangeset(WorkspaceInfo pWorkspace, String pChangesetNumber)
            throws PlasticException {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        // The id goes to the builder as a long, not as text.
        whereClause.addClause("changesetid", "=", Long.parseLong(pChangesetNumber));

        ChangesetInfo[] changesets = executeChangesetQuery(
                pWorkspace, null, whereClause.getWhereString(), null);

        // Only the first row is kept, and null means no changeset matched.
        return changesets.length != 0 ? changesets[0] : null;
    }

    /**
     * Gets the information of a changeset with the specified id.
     *
     * @param pRepositorySpec Name of the repository where the changeset is
     * @param pChangesetNumber Id of the changeset to get
     * @param pShell Optional ephemeral shell that command should run in.
     *               Specify it to increase performance if multiple calls are needed.
     * @return Information of the changeset with the specified id
     * @throws PlasticException In case of errors querying the repository for the changeset
     */
    public static ChangesetInfo getChangesetInfo(String pRepositorySpec, String pChangesetNumber, PlasticEphemeralShell pShell)
            throws PlasticException {
        // As in GetChangeset, a bad number fails before the query. A null pShell sends the command
        // to the shared PlasticShell.
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("changesetid", "=", Long.parseLong(pChangesetNumber));

        ChangesetInfo[] changesets = executeChangesetQuery(
                null, pRepositorySpec, whereClause.getWhereString(), pShell);

        return changesets.length != 0 ? changesets[0] : null;
    }

    /**
     * Filters on the name alone. If branches with the same name exist under different parents,
     * whichever row comes back first is returned.
     */
    public static BranchInfo GetBranch(WorkspaceInfo pWorkspace, String pBranchName) throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pBranchName);

        BranchInfo[] branches = executeBranchQuery(pWorkspace, null, whereClause.getWhereString(), null);
        return branches.length != 0 ? branches[0] : null;
    }

    /**
     * Combines the name match with the same status equals RESOLVED condition that
     * GetResolvedBranches writes as literal text. The result is null unless a branch meets all
     * three clauses.
     */
    public static BranchInfo GetBranchToTest(WorkspaceInfo pWorkspace, String pBranchName) throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pBranchName);
        whereClause.addClause("attribute", "=", "status");
        whereClause.addClause("attrvalue", "=", "RESOLVED");

        BranchInfo[] branches = executeBranchQuery(pWorkspace, null,
                whereClause.getWhereString(), null);

        return branches.length != 0 ? branches[0] : null;
    }
    /**
     * Unlike GetBranch, this returns every row that matches the name, scoped by repository spec
     * instead of by workspace.
     */
    public static BranchInfo[] GetBranchesByName(String pBranchName, String pRepositorySpec) throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pBranchName);

        return executeBranchQuery(null, pRepositorySpec, whereClause.getWhereString(), null);
    }

    public static BranchInfo GetBranchInfo(String pRepositorySpec, String pBranchName)
            throws PlasticException
    {
        // A null shell makes the query run on the shared PlasticShell.
        return GetBranchInfo(pRepositorySpec, pBranchName, null);
    }

    /**
     * Matches two things: the name that BranchNames derives from pBranchName, and the parent that
     * BranchNames reports. Adding the parent keeps same-named branches in other places from
     * matching.
     */
    public static BranchInfo GetBranchInfo(
            String pRepositorySpec, String pBranchName, PlasticEphemeralShell pShell)
            throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=",
                BranchNames.getBranchNameFromFullBranchName(pBranchName));

        String parentBranch = BranchNames.getParentBranch(pBranchName);

        // A null parent becomes the numeric value -1, the same parent value GetMainBranch filters
        // on. Otherwise the parent text from BranchNames is used.
        if (parentBranch == null)
            whereClause.addClause("parent", "=", -1L);
        else
            whereClause.addClause("parent", "=", parentBranch);

        BranchInfo[] branches = executeBranchQuery(null, pRepositorySpec,
                whereClause.getWhereString(), pShell);

        return branches.length != 0 ? branches[0] : null;
    }

    /**
     * This literal filter already carries its own "where" keyword, because it skips
     * WhereClauseBuilder.
     */
    public static BranchInfo[] GetResolvedBranches(WorkspaceInfo pWorkspace) throws PlasticException
    {
        return executeBranchQuery(pWorkspace, null, "where attribute ='status' and attrvalue='RESOLVED'", null);
    }

    public static BranchInfo[] GetResolvedBranches(String pRepositorySpec) throws PlasticException
    {
        // Same literal filter as the workspace overload, but the query is scoped by repository
        // spec through the on repository clause.
        return executeBranchQuery(null, pRepositorySpec, "where attribute ='status' and attrvalue='RESOLVED'", null);
    }

    /**
     * Returns all branches with this name that the workspace query finds, not only the first one.
     */
    public static BranchInfo[] GetBranches(WorkspaceInfo pWorkspace, String pBranchName) throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pBranchName);

        return executeBranchQuery(pWorkspace, null, whereClause.getWhereString(), null);
    }

    /**
     * The parent is added as text, so it must be in the form cm expects for the parent field.
     */
    public static BranchInfo GetBranch(WorkspaceInfo pWorkspace, String pBranchName, String pParent) throws PlasticException
    {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pBranchName);
        whereClause.addClause("parent", "=", pParent);

        BranchInfo[] branches = executeBranchQuery(pWorkspace, null, whereClause.getWhereString(), null);
        return branches.length != 0 ? branches[0] : null;
    }

    public static BranchInfo GetMainBranch(WorkspaceInfo pWorkspace) throws PlasticException
    {
        // Takes the first branch whose parent is -1. The result is null if none comes back.
        BranchInfo[] branches = executeBranchQuery(pWorkspace, null, "where parent=-1", null);
        return branches.length != 0 ? branches[0] : null;
    }

    /**
     * Uses the task-branches command instead of query. The task id comes first, then the branch
     * format and the date format, run from the workspace client path on the shared PlasticShell.
     */
    public static BranchInfo[] GetTaskBranches(WorkspaceInfo pWorkspace, String pTaskId)
            throws PlasticException {
        PlasticCommand command = new PlasticCommand(
                CommandManager.GETTASKBRANCHES,
                pWorkspace.getClientPath(),
                new String[]{
                        pTaskId,
                        getFormatArgument(BranchInfo.queryFieldList),
                        getDateFormatClause()
                });

        // The command output is read only after execute has run. It is parsed with the same parser
        // and field list as the branch queries, so the format and the parser must agree.
        PlasticShell.execute(command);
        BranchQueryParser parser = new BranchQueryParser();
        parser.setContent( command.getCommandOutput() );
        ArrayList brancheList = parser.parse();
        return (BranchInfo[])brancheList.toArray(new BranchInfo[brancheList.size()]);
    }

    /**
     * The file list is set through setPaths instead of the argument array, which holds only the
     * format and date clauses.
     */
    public static BranchInfo[] GetMergeNeededBranches(WorkspaceInfo pWorkspace, File[] pFileNames) throws PlasticException {
        PlasticCommand command = new PlasticCommand(
                CommandManager.GETMERGENEEDEDBRANCHES,
                pWorkspace.getClientPath(),
                new String[]{
                        getFormatArgument(BranchInfo.queryFieldList),
                        getDateFormatClause()
                });

        // Both setPaths and setBlockExecution are called on the command before it is passed to
        // PlasticShell.execute.
        command.setPaths(pFileNames);
        command.setBlockExecution(true);

        PlasticShell.execute(command);

        BranchQueryParser parser = new BranchQueryParser();
        parser.setContent( command.getCommandOutput() );
        ArrayList brancheList = parser.parse();

        return (BranchInfo[])brancheList.toArray(new BranchInfo[brancheList.size()]);
    }

    /**
     * Scans the list once and parses each object's id as an int, keeping the object with the
     * strictly smallest value. For ids "12", "7", "7" it returns the first "7" object. An empty
     * list returns null, and a non-numeric id throws NumberFormatException.
     */
    private static RepositoryObject getSmallestId(ArrayList pObjects)
    {
        RepositoryObject minId = null;
        int min = java.lang.Integer.MAX_VALUE;

        Iterator it = pObjects.iterator();
        while (it.hasNext())
        {
            RepositoryObject currId = (RepositoryObject)it.next();
            int currIdNum = Integer.parseInt(currId.getId());

            // Using >= means an equal id never replaces the current pick, so the earliest of equal
            // ids wins. An id equal to Integer.MAX_VALUE is never picked, so a list holding only
            // such ids yields null.
            if (currIdNum >= min)
                continue;

            min = currIdNum;
            minId = currId;
        }
        return minId;
    }

    public static LabelInfo[] GetLabels(WorkspaceInfo pWorkspace) throws PlasticException {
        // An empty filter and a null spec list every label visible from the workspace path.
        return executeLabelQuery(pWorkspace, null, "");
    }

    public static LabelInfo[] GetLabels(RepositoryInfo pRepInfo) throws PlasticException {
        // Goes through the string overload with the repository's cm-readable spec.
        return GetLabels(pRepInfo.getCmReadableRepositorySpec());
    }

    public static LabelInfo[] GetLabels(String pRepSpec) throws PlasticException {
        // With no workspace, the working directory is "" and the scope comes only from the on
        // repository clause.
        return executeLabelQuery(null, pRepSpec, "");
    }

    public static LabelInfo GetLabel(WorkspaceInfo pWorkspace,
                                     String pLabelName) throws PlasticException {
        // Passes null as the spec, so no on repository clause is added.
        return GetLabel(pWorkspace, null, pLabelName);
    }

    /**
     * The middle argument is a repository spec string. Null or empty leaves out the on repository
     * clause.
     */
    public static LabelInfo GetLabel(WorkspaceInfo pWorkspace,
                                     String pRepInfo,
                                     String pLabelName) throws PlasticException {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("name", "=", pLabelName);

        LabelInfo[] labels = executeLabelQuery(
                pWorkspace, pRepInfo, whereClause.getWhereString());

        // Returns null when no label has this exact name. Otherwise the first row is returned.
        return labels.length == 0 ? null : labels[0];
    }

    /**
     * The item path is used twice: as the working directory and as the argument to history. The
     * output is parsed with HistoryParser and the getHistoryFormat fields.
     */
    public static RevisionInfo[] GetHistory(String itemFullPath) throws PlasticException {
        PlasticCommand cmd = new PlasticCommand(
                CommandManager.HISTORY,
                itemFullPath,
                new String[]{
                        itemFullPath,
                        getHistoryFormat()
                });

        // These are the same start and end markers that getFormatArgument puts around each record
        // in the format argument.
        cmd.setLineBounds("start@_@line", "new@_@line");
        PlasticShell.execute(cmd);

        HistoryParser parser = new HistoryParser();
        parser.setContent( cmd.getCommandOutput() );
        ArrayList revisionList = parser.parse();

        //Since History items do not have path, we inject it here.
        for (int x=0;x< revisionList.size();x++)
            ((RevisionInfo)revisionList.get(x)).setItemFullPath(itemFullPath);

        // The cast is valid because the typed array passed to toArray fixes the runtime element
        // type.
        return (RevisionInfo[])revisionList.toArray(new RevisionInfo[revisionList.size()]);
    }

    /**
     * Calls ListWorkspacesCommand command to get the list of local workspaces.
     * @return Returns a WorkspaceInfo data information of the local workspaces.
     * @exception PlasticException if the ListWorkspacesCommand command returns an error.
     */
    public static WorkspaceInfo[] GetLocalWorkspaces() throws PlasticException {
        // execute runs before getLocalWorkspaces is read, so the workspace list comes from this
        // run.
        ListWorkspacesCommand cmd = new ListWorkspacesCommand();
        cmd.execute();

        return cmd.getLocalWorkspaces();
    }

    /**
     * Gets a list of repositories in a specific server.
     * @param pServer
     * @throws PlasticException
     * @return Array filled with RepositoryInfo objects retrieved by the ListRepositoriesCommand command.
     */
    public static RepositoryInfo[] GetRepositories(String pServer) throws PlasticException {
        // The server name goes to the command's constructor. The overload below builds the command
        // with no server argument.
        ListRepositoriesCommand cmd = new ListRepositoriesCommand(pServer);
        cmd.execute();

        return cmd.getRepositories();
    }

    /**
     * Gets a list of repositories.
     * @throws PlasticException
     * @return Array filled with RepositoryInfo objects retrieved by the ListRepositoriesCommand command.
     */
    public static RepositoryInfo[] GetRepositories() throws PlasticException {
        // Builds the command with no server argument. A PlasticException from execute reaches the
        // caller unchanged.
        ListRepositoriesCommand cmd = new ListRepositoriesCommand();
        cmd.execute();

        return cmd.getRepositories();
    }

    /**
     * Lists one level under itemPath, run from the current directory, with no extra option.
     */
    public static ItemInfo[] GetItems(String itemPath) throws PlasticException {
        return getNonRecursiveItems(itemPath, ".", null);
    }

    /**
     * Passes the bare --selector flag, so selectorPath serves as the path argument that flag
     * applies to.
     */
    public static ItemInfo[] GetSelectorItems(String selectorPath) throws PlasticException {
        return getNonRecursiveItems(selectorPath, ".", "--selector");
    }

    public static ItemInfo[] GetItemsUsingSelector(String itemPath, String selectorPath) throws PlasticException {
        // The selector path is joined into the option, for example "--selector=" followed by the
        // path, as one argument.
        return getNonRecursiveItems(itemPath, ".", "--selector=" + selectorPath);
    }

    /**
     * Runs from clientPath and adds "--tree=" plus the changeset spec, so the listing reflects
     * that changeset instead of the working copy.
     */
    public static ItemInfo[] GetItemsForChangesetSpec(
            String clientPath,
            String itemPath,
            String changesetSpec) throws PlasticException {
        return getNonRecursiveItems(itemPath, clientPath, "--tree=" + changesetSpec);
    }

    /**
     * Lists recursively (-R) from the root "/" at the given changeset through --tree, using the
     * tree field list and LsRepositoryTreeParser instead of the non-recursive format.
     */
    public static ItemInfo[] getRepositoryTree(String changesetSpec) throws PlasticException {
        PlasticCommand cmd = new PlasticCommand(
                CommandManager.LS_RECURSIVE_EMPTYFORMAT,
                ".",
                new String[]{
                        "/",
                        getLsRepositoryTreeFormat(),
                        "--tree=" + changesetSpec,
                        "-R"
                });

        // The same record markers as the format argument, so the parser can split rows.
        cmd.setLineBounds("start@_@line", "new@_@line");

        PlasticShell.execute(cmd);

        LsRepositoryTreeParser parser = new LsRepositoryTreeParser();
        parser.setContent( cmd.getCommandOutput() );
        ArrayList revisionList = parser.parse();

        return (ItemInfo[])revisionList.toArray(new ItemInfo[revisionList.size()]);
    }

    public static DiffInfo[] GetChangesetContent(String changesetSpec) throws PlasticException {
        // Delegates to DiffCommand. The diffs are read only after execute returns.
        DiffCommand command = new DiffCommand(changesetSpec);
        command.execute();

        return command.getResultDiffs();
    }

    /**
     * Uses >= on the formatted date, so changesets at exactly pDate are included, unlike
     * getBranchChangesetsSince, which uses a strict >.
     */
    public static ChangesetInfo[] GetChangesetsForDate(
            WorkspaceInfo pWorkspace, RepositoryInfo pRepInfo, Date pDate) throws PlasticException {
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("date", ">=",
                DateFormatParameter.getDateParameterAsString(pDate));

        return GetChangesets(pWorkspace, whereClause, pRepInfo);
    }

    /**
     * A caller-supplied builder is changed in place: the branch and date clauses are added to it.
     * Reusing the same builder across calls therefore piles up clauses.
     */
    public static ChangesetInfo[] GetChangesetsForBranchAndDate(
            WorkspaceInfo pWorkspace, String pBranchName, RepositoryInfo pRepInfo, Date pDate,
            WhereClauseBuilder pWhereClauseBuilder) throws PlasticException {
        WhereClauseBuilder whereClause;

        if (pWhereClauseBuilder == null)
            whereClause = new WhereClauseBuilder();
        else
            whereClause = pWhereClauseBuilder;

        // The branch filter is added first and the inclusive date filter after it.
        whereClause.addClause("branch", "=", pBranchName);
        whereClause.addClause("date", ">=",
                DateFormatParameter.getDateParameterAsString(pDate));

        return GetChangesets(pWorkspace, whereClause, pRepInfo);
    }

    public static ChangesetInfo[] GetChangesetsForBranchAndDate(
            WorkspaceInfo pWorkspace, String pBranchName, RepositoryInfo pRepInfo, Date pDate)
            throws PlasticException {
        return GetChangesetsForBranchAndDate(pWorkspace, pBranchName, pRepInfo, pDate, null);
    }

    public static ChangesetInfo[] GetChangesets(
            WorkspaceInfo pWorkspace, WhereClauseBuilder pWhereClause, RepositoryInfo pRepInfo)
            throws PlasticException {
        // A null RepositoryInfo turns into "", which getOnRepositoryClause treats as no on
        // repository clause.
        return pRepInfo == null ?
                GetChangesets(pWorkspace, pWhereClause, "") :
                GetChangesets(pWorkspace, pWhereClause, pRepInfo.getCmReadableRepositorySpec());
    }

    public static ChangesetInfo[] GetChangesets(
            WorkspaceInfo pWorkspace, WhereClauseBuilder pWhereClause, String pRepositorySpec)
            throws PlasticException {
        // A null builder sends an empty filter, so every changeset in scope is returned.
        return executeChangesetQuery(
                pWorkspace,
                pRepositorySpec,
                pWhereClause == null ? "" : pWhereClause.getWhereString(),
                null);
    }

    /**
     * Gets the changesets in a branch created after a start date.
     *
     * @param pBranchSpec Name of the branch that is being consulted
     * @param pRepoSpec Name of the repository to run the query in
     * @param pStart Start date for the branch window (null for unspecified)
     * @param pShell Optional ephemeral shell that command should run in
     * @return Changesets in the branch that are after the start date
     * @throws PlasticException In case of errors querying server for the changesets
     */
    public static ChangesetInfo[] getBranchChangesetsSince(String pBranchSpec, String pRepoSpec,
                                                           Date pStart, PlasticEphemeralShell pShell)
            throws PlasticException {
        // Filters by branch. When pStart is null no date clause is added, and every changeset of
        // the branch comes back.
        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("branch", "=", pBranchSpec);

        if (pStart != null) {
            // The strict > leaves out a changeset whose date equals pStart exactly.
            whereClause.addClause("date", ">",
                    DateFormatParameter.getDateParameterAsString(pStart));
        }

        return executeChangesetQuery(null, pRepoSpec, whereClause.getWhereString(), pShell);
    }

    /**
     * Gets the merges that finish on a changeset.
     *
     * @param pWorksspaceSpec Name of the repository to run the query in
     * @param pEndChangesetId Identifier of the changeset where the merges end
     * @return Merges that end in the changeset
     * @throws PlasticException In case of errors querying server for the merges
     */
    public static MergeInfo[] getMergesToChangeset(String pWorksspaceSpec, long pEndChangesetId)
            throws PlasticException {
        // Queries merge objects whose destination changeset equals the given id, sent as a long.
        String objectType = "merge";

        WhereClauseBuilder whereClause = new WhereClauseBuilder();
        whereClause.addClause("dstchangeset", "=", pEndChangesetId);

        // pWorksspaceSpec goes in the repository spec position, so it ends up in the on repository
        // clause. The six-argument overload runs on the shared PlasticShell.
        ArrayList mergeList = ExecuteQuery(
                null,
                pWorksspaceSpec,
                objectType,
                whereClause.getWhereString(),
                MergeInfo.queryFieldList,
                new MergeQueryParser());

        // With no rows, toArray yields an empty array, so the caller never gets null.
        return (MergeInfo[])mergeList.toArray(new MergeInfo[mergeList.size()]);
    }

    public static InternalRevisionInfo[] GetRevisions(WorkspaceInfo pWorkspace,
                                                      String pWhere) throws PlasticException {
        // The where text is sent exactly as given, with "" as the spec, so no on repository clause
        // is added.
        return executeRevisionQuery(pWorkspace, pWhere, "");
    }

    public static InternalRevisionInfo[] GetRevisions(WorkspaceInfo pWorkspace,
                                                      String pWhere,
                                                      String pRepositorySpec) throws PlasticException {
        return executeRevisionQuery(pWorkspace, pWhere, pRepositorySpec);
    }

    /**
     * Both pWhereClause and pRepInfo are dereferenced at once, so neither may be null here.
     */
    public static InternalRevisionInfo[] GetRevisions(WorkspaceInfo pWorkspace,
                                                      WhereClauseBuilder pWhereClause,
                                                      RepositoryInfo pRepInfo) throws PlasticException {
        return executeRevisionQuery(pWorkspace,
                pWhereClause.getWhereString(),
                pRepInfo.getCmReadableRepositorySpec());
    }

    /**
     * Same as the full overload, with a null shell, so the command runs on the shared
     * PlasticShell.
     */
    public static ArrayList ExecuteQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pObjectType,
            String pWhereClause,
            String[] pFieldList,
            BaseQueryParser pQueryParser)
            throws PlasticException {
        return ExecuteQuery(
                pWorkspace, pRepositorySpec, pObjectType, pWhereClause,
                pFieldList, pQueryParser, null);
    }

    public static ArrayList ExecuteQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pObjectType,
            String pWhereClause,
            String[] pFieldList,
            BaseQueryParser pQueryParser,
            PlasticEphemeralShell pShell)
            throws PlasticException {
        // A null workspace gives "" as the working directory. The repository must then be chosen
        // through pRepositorySpec or the where text.
        String wkPath = pWorkspace == null ? "" : pWorkspace.getClientPath();

        String onRepositoryClause = getOnRepositoryClause(pRepositorySpec);

        // The argument order is fixed: object type, where text, on repository clause, format and
        // date format. Empty where or on repository text is still passed as an element of the
        // array.
        PlasticCommand cmd = new PlasticCommand(
                CommandManager.QUERY,
                wkPath,
                new String[]{
                        pObjectType,
                        pWhereClause,
                        onRepositoryClause,
                        getFormatArgument(pFieldList),
                        getDateFormatClause()
                });

        // The bounds must match the prefix and suffix that getFormatArgument uses by default, or
        // the parser would not see record edges.
        cmd.setLineBounds("start@_@line", "new@_@line");

        // A supplied shell is used instead of the shared PlasticShell, which lets one shell serve
        // several queries in a row.
        if (pShell == null)
            PlasticShell.execute(cmd);
        else
            pShell.execute(cmd);

        // The parser receives the output only after execution. Every caller shown passes a new
        // parser, so no earlier content is carried into parse.
        pQueryParser.setContent(cmd.getCommandOutput());
        return pQueryParser.parse();
    }

    private static BranchInfo[] executeBranchQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pWhereClause,
            PlasticEphemeralShell pShell)
            throws PlasticException
    {
        // Sends the "branches" object type with BranchInfo.queryFieldList, so the output columns
        // match what BranchQueryParser reads.
        ArrayList brancheList = ExecuteQuery(
                pWorkspace,
                pRepositorySpec,
                "branches",
                pWhereClause,
                BranchInfo.queryFieldList,
                new BranchQueryParser(),
                pShell);

        if (brancheList.size() == 0)
            return new BranchInfo[0];

        return (BranchInfo[]) brancheList.toArray(new BranchInfo[brancheList.size()]);
    }

    private static AttributeNameInfo[] executeAttributeTypeQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pWhereClause,
            PlasticEphemeralShell pShell)
            throws PlasticException
    {
        // The "attributetype" object type and AttributeNameInfo.queryFieldList must stay paired
        // with AttributeNameQueryParser.
        ArrayList attributeList = ExecuteQuery(
                pWorkspace,
                pRepositorySpec,
                "attributetype",
                pWhereClause,
                AttributeNameInfo.queryFieldList,
                new AttributeNameQueryParser(),
                pShell);

        if (attributeList.size() == 0)
            return new AttributeNameInfo[0];

        return (AttributeNameInfo[]) attributeList.toArray(
                new AttributeNameInfo[attributeList.size()]);
    }

    private static ChangesetInfo[] executeChangesetQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pWhereClause,
            PlasticEphemeralShell pShell)
            throws PlasticException
    {
        // The "changeset" object type is passed through with the caller's shell. A null shell
        // falls back to PlasticShell.
        ArrayList changesetList = ExecuteQuery(
                pWorkspace,
                pRepositorySpec,
                "changeset",
                pWhereClause,
                ChangesetInfo.queryFieldList,
                new ChangesetQueryParser(),
                pShell);

        if (changesetList.size() == 0)
            return new ChangesetInfo[0];

        return (ChangesetInfo[]) changesetList.toArray(
                new ChangesetInfo[changesetList.size()]);
    }

    private static LabelInfo[] executeLabelQuery(
            WorkspaceInfo pWorkspace,
            String pRepositorySpec,
            String pWhereClause) throws PlasticException {
        // Uses the six-argument ExecuteQuery, so label queries always run on the shared
        // PlasticShell.
        ArrayList labelList = ExecuteQuery(
                pWorkspace, pRepositorySpec, "labels", pWhereClause,
                LabelInfo.queryFieldList, new LabelQueryParser());

        if (labelList.size() == 0)
            return new LabelInfo[0];

        return (LabelInfo[])labelList.toArray(new LabelInfo[labelList.size()]);
    }

    private static ItemInfo[] getNonRecursiveItems(String itemPath, String workingDir, String option)
            throws PlasticException {
        // The array is sized to the arguments actually used, so no null element is passed when
        // there is no option.
        String[] args = option == null ? new String[2] : new String[3];

        args[0] =itemPath;
        args[1] =getLsNonRecursiveFormat();

        // When present, the option goes after the path and the format.
        if(option != null) args[2] =option;

        PlasticCommand cmd = new PlasticCommand(
                CommandManager.LS_NON_RECURSIVE,
                workingDir,
                args);

        // These are the same record markers as the format argument, so LsNonRecursiveParser can
        // split records.
        cmd.setLineBounds("start@_@line", "new@_@line");

        PlasticShell.execute(cmd);

        LsNonRecursiveParser parser = new LsNonRecursiveParser();
        parser.setContent( cmd.getCommandOutput() );
        ArrayList revisionList = parser.parse();

        return (ItemInfo[])revisionList.toArray(new ItemInfo[revisionList.size()]);
    }

    private static InternalRevisionInfo[] executeRevisionQuery(
            WorkspaceInfo pWorkspace,
            String pWhere,
            String pRepositorySpec)
            throws PlasticException {
        // There is no shell parameter, so revision queries always run on the shared PlasticShell,
        // with the where text passed exactly as given.
        ArrayList revisionList = ExecuteQuery(
                pWorkspace,
                pRepositorySpec,
                "revision",
                pWhere,
                InternalRevisionInfo.queryFieldList,
                new InternalRevInfoQueryParser());

        return (InternalRevisionInfo[])revisionList.toArray(new InternalRevisionInfo[revisionList.size()]);
    }

    private static String getDateFormatClause() {
        return DateFormatParameter.getDateFormatParameter();
    }

    /**
     * Null and empty specs both produce "", so callers can pass either to mean no repository
     * scope.
     */
    private static String getOnRepositoryClause(String pRepositorySpec) {
        if (pRepositorySpec == null)
            return "";

        if (pRepositorySpec.length() == 0)
            return "";

        // Example: the spec "code" yields "on repository 'code'", with the spec inside single
        // quotes.
        return "on repository '" + pRepositorySpec + "'";
    }

    /**
     * Fills in the default markers that ExecuteQuery and the ls and history methods also pass to
     * setLineBounds.
     */
    public static String getFormatArgument(String[] pFieldList) {
        return getFormatArgument(
                "--format", pFieldList, "start@_@line", "def#_#sep", "new@_@line");
    }

    public static String getFormatArgument(String pOption, String[] pFieldList) {
        return getFormatArgument(
                pOption, pFieldList, "start@_@line", "def#_#sep", "new@_@line");
    }

    /**
     * Example: "--format" with fields a, b, c builds
     * "--format=start@_@line{a}def#_#sep{b}def#_#sep{c}new@_@line". pFieldList must hold at least
     * one name, since an empty array makes the last index -1 and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String getFormatArgument(String pOption, String[] pFieldList,
                                           String pPrefix, String pSeparator, String pSuffix) {
        StringBuffer formatClause = new StringBuffer();
        formatClause.append(pOption + "=");

        formatClause.append(pPrefix);

        // The loop stops one short of the end, so the last field gets the suffix instead of a
        // trailing separator.
        for (int i = 0; i < pFieldList.length - 1; i++)
        {
            formatClause.append("{");
            formatClause.append(pFieldList[i]);
            formatClause.append("}");
            formatClause.append(pSeparator);
        }

        formatClause.append("{");
        formatClause.append(pFieldList[pFieldList.length - 1]);
        formatClause.append("}");
        formatClause.append(pSuffix);

        return formatClause.toString();
    }

    /**
     * Asks for seven fields. Field 0 carries a Java date pattern after the colon, so it prints as
     * year-month-day, a literal T, then hours, minutes and seconds. The other six are passed as
     * plain numbers.
     */
    private static String getHistoryFormat()
    {
        return getFormatArgument(new String[] {
                "0:yyyy'-'MM'-'dd'T'HH':'mm':'ss",
                "1",
                "2",
                "3",
                "4",
                "5",
                "6"
        });
    }

    /**
     * The non-recursive ls format uses ItemInfo.queryFieldList, which LsNonRecursiveParser reads.
     */
    private static String getLsNonRecursiveFormat() {
        return getFormatArgument(ItemInfo.queryFieldList);
    }

    /**
     * The recursive tree listing uses a separate ItemInfo field list, paired with
     * LsRepositoryTreeParser.
     */
    private static String getLsRepositoryTreeFormat() {
        return getFormatArgument(ItemInfo.repositoryTreeFieldList);
    }
}
