/*
 * Holds one revision's changeset number, branch, date string, labels, comments, owner and revision
 * id, with the item path added later through setItemFullPath. The date string is parsed once at
 * construction through RepositoryObject.getDateObject, and the revision spec is built from the
 * item path plus the changeset number, so the spec and isCheckedOut depend on setItemFullPath
 * having been called.
 */
package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.DefaultDateFormat;

import java.util.Date;

public class RevisionInfo
{
    private static final String SpecSeparator = "#";
    private static final String ChangesetPreffix = "cs:";

    private String mChangesetNumber;
    private String mBranchName;
    private String mDate;
    private String mRevisionType;
    private String mOwner;
    private String mLabels;
    private String mComments;
    private String mItemFullPath; //the full path of the item

    private String mRevId;
    private Date mDateObject;

    protected static DefaultDateFormat mDefaultDateFormat = new DefaultDateFormat();

    public RevisionInfo(String theDate, String theChangesetNumber, String theBranchName,
                            String theLabels, String theComments, String theOwner, String theRevId)
    {
        mChangesetNumber = theChangesetNumber;
        mBranchName = theBranchName;
        mDate = theDate;
        mOwner = theOwner;
        mLabels = theLabels;
        mComments = theComments;
        mRevId = theRevId;

        mDateObject = RepositoryObject.getDateObject(mDate);
    }

    public String getBranchName()
    {
        return mBranchName;
    }

    public String getComments()
    {
        return mComments;
    }

    public Date getDate()
    {
        return mDateObject;
    }

    public String getDateString()
    {
        return mDate;
    }

    public String getFormattedDateString()
    {
        return mDefaultDateFormat.format(mDateObject);
    }

    public String getLabels()
    {
        return mLabels;
    }

    /**
     * The changeset number doubles as the name, and getRevisionSpec puts it after the cs: prefix.
     */
    public String getName()
    {
        return getChangesetNumber();
    }

    public String getOwner()
    {
        return mOwner;
    }

    public String getChangesetNumber()
    {
        return mChangesetNumber;
    }
    
    public String getRevisionType()
    {
        return mRevisionType;
    }

    public String getRevisionId()
    {
        return mRevId;
    }

    /**
     * Example: path "/src/a.c" and changeset "42" give "/src/a.c#cs:42", and before
     * setItemFullPath is called the result is null.
     */
    public String getRevisionSpec()
    {
        if (mItemFullPath != null){
            return mItemFullPath.concat(SpecSeparator).concat(ChangesetPreffix).concat(getName());    
        }
        return null;
    }

    public String getItemPath()
    {
        return mItemFullPath;
    }
    public void setItemFullPath(String theItemFullPath)
    {
        mItemFullPath = theItemFullPath;
    }

    /**
     * Looks for "#CO" anywhere in the spec, and since getRevisionSpec returns null when no item
     * path is set, this throws NullPointerException unless setItemFullPath was called first.
     */
    public boolean isCheckedOut()
    {
        return (getRevisionSpec().indexOf("#CO") >= 0);
    }
}
