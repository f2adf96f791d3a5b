package com.evbetro.plastic.query;

/**
 * Splits a full branch name such as /main/task1 into its own name and its parent.
 */
public class BranchNames
{
    /**
     * Example: "br:/main/task1" gives "task1". With no '/' at all, lastIndexOf is -1 and the whole
     * stripped name is returned.
     */
    public static String getBranchNameFromFullBranchName(String fullBranchName)
    {
        String name = stripPrefix(fullBranchName);
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * Gives null for a top-level branch such as /main.
     */
    public static String getParentBranch(String fullBranchName)
    {
        String name = stripPrefix(fullBranchName);
        int separator = name.lastIndexOf('/');

        // Zero means the only slash is the leading one; -1 means there is none. Both give null.
        if (separator <= 0)
            return null;

        return name.substring(0, separator);
    }

    private static String stripPrefix(String fullBranchName)
    {
        if (fullBranchName.startsWith(BRANCH_PREFIX))
            return fullBranchName.substring(BRANCH_PREFIX.length());

        return fullBranchName;
    }

    private static final String BRANCH_PREFIX = "br:";
}
