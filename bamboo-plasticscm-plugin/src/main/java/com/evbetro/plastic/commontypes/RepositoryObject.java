/*
 * Abstract base for repository objects that carry id, name, date, owner, repository, repository
 * server and comments as strings. The constructor parses the date string once with the sortable
 * pattern and keeps the result, which the date getters and the formatted string reuse, and a
 * string that fails to parse leaves that Date null. Subclasses supply getObjectSpec, and equality
 * rests on name and repository only.
 */
package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.DefaultDateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class RepositoryObject
{

    /**
     * Matches year-month-day, a literal T, then hours:minutes:seconds on a 24-hour clock, and
     * parse ignores any text after the seconds.
     */
    public static final String DEFAULT_SORTABLE_FORMAT = "yyyy'-'MM'-'dd'T'HH':'mm':'ss";
    
    protected String mId;
    protected String mName;
    protected String mDate;
    protected String mOwner;
    protected String mRepository;
    protected String mRepServer;
    protected String mComments;
    protected Date mDateObject;

    public static String[] commonFields = {
        "id", "name", "repository", "repserver", "owner", "date", "comments" };

    public static String[] commonFieldsForView = {
        "name", "repository", "owner", "date", "comments" };

    protected static DefaultDateFormat mDefaultDateFormat = new DefaultDateFormat();

    public RepositoryObject(String theId, String theName, String theDate, String theOwner,
                            String theRepName, String theRepServer, String theComments)
    {
        mId = theId;
        mName = theName;
        mDate = theDate;
        mOwner = theOwner;
        mRepository = theRepName;
        mRepServer = theRepServer;
        mComments = theComments;
        mDateObject = getDateObject(mDate);
    }

    /**
     * Builds a new SimpleDateFormat on each call, so calls share no parser state, and a
     * ParseException yields null instead of an error.
     */
    public static Date getDateObject(String dateString)
    {
        SimpleDateFormat theSortableFormat =new SimpleDateFormat(DEFAULT_SORTABLE_FORMAT);
        Date theDateObject = null;
        try {
            theDateObject = theSortableFormat.parse(dateString);
        } catch (ParseException e) {
            theDateObject = null;
        }
        return theDateObject;
    }

    public String getId()
    {
        return mId;
    }
    
    public String getComments()
    {
        return mComments;
    }

    public String getDateString()
    {
        return mDate;
    }

    /**
     * Passes the stored Date, which is null after a failed parse, to the shared DefaultDateFormat.
     */
    public String getFormattedDateString()
    {
        return mDefaultDateFormat.format(mDateObject);
    }

    public Date getDate()
    {
        return mDateObject;
    }

    public String getName()
    {
        return mName;
    }

    public String getOwner()
    {
        return mOwner;
    }

    public String getRepository()
    {
        return mRepository;
    }

    /**
     * Plain concatenation: repository "main" on server "host:8087" gives "main@host:8087", with
     * "null" in place of a missing part.
     */
    public String getRepositoryAndServer()
    {
        return mRepository + "@" + mRepServer;
    }

    public String getRepositoryServer()
    {
        return mRepServer;
    }

    abstract public String getObjectSpec();

    /**
     * Uses the same two parts with rep: and repserver: prefixes, e.g.
     * "rep:main@repserver:host:8087".
     */
    public String getFullRepositorySpec()
    {
        return "rep:" + mRepository + "@" + "repserver:" + mRepServer;
    }

    /**
     * Hashes name and repository, the same fields equals compares, so equal objects get equal hash
     * codes.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mRepository == null) ? 0 : mRepository.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object otherObj)
    {
        if (this == otherObj)
            return true;
        if (otherObj == null)
            return false;
        if (getClass() != otherObj.getClass())
            return false;
        RepositoryObject other = (RepositoryObject) otherObj;
        if (mName == null) {
            if (other.mName != null)
                return false;
        } else if (!mName.equals(other.mName))
            return false;
        if (mRepository == null) {
            if (other.mRepository != null)
                return false;
        } else if (!mRepository.equals(other.mRepository))
            return false;
        return true;
    }
}
