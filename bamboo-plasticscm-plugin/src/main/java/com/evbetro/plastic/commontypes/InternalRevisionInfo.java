/*
 * Holds one revision's ids, date, spec, repository and optional item path, changeset, comment and
 * owner. The shorter constructors chain down to the nine-argument one, filling in empty strings
 * for the values they lack. The date string is parsed once, in the constructor, and the getters
 * derive the branch and the rev-id spec from the stored spec and repository strings.
 */
package com.evbetro.plastic.commontypes;

import java.util.Date;

/**Plastic internal data structure to store revision
 */
public class InternalRevisionInfo
{
  public static final String[] queryFieldList =  new String[] {
    "id", "parent", "date", "branch", "changeset", "repository", "repserver",
    "item", "changeset", "comment", "owner"
  };

  public static final String UNDEFINED_PATH = "";
	public static final String UNKNOWN_CHANGESET = "";

	public static final String REVID_SPEC_PREFIX = "rev:revid:";

  private long mId;
  private long mParentId;
	private Date mTimeStamp;
  private String mDate;
  private String mSpec;
  private String mRepositorySpec;
  private String mItemPath;
  private String mChangeset;
	private String mComment;
	private String mOwner;

  public InternalRevisionInfo(long Id,
                              long ParentId,
                              String Date,
                              String Spec,
                              String RepositoryName,
                              String ItemPath,
														  String Changeset,
                              String Comment,
                              String Owner)
  {
    mId = Id;
    mParentId = ParentId;
    mDate = Date;
	// The timestamp is parsed from the same date string here, and no setter changes either field
	// later, so getDate and getTimeStamp stay in step.
	mTimeStamp = RepositoryObject.getDateObject(mDate);
    mSpec = Spec;
    mRepositorySpec = RepositoryName;
    mItemPath = ItemPath;
    mChangeset = Changeset;
    mComment = Comment;
    mOwner = Owner;
  }

  public InternalRevisionInfo(long Id,
                              long ParentId,
                              String Date,
                              String Spec,
                              String RepositoryName,
                              String ItemPath)
  {
    // Changeset, comment and owner all default to empty strings here.
    this(Id, ParentId, Date, Spec, RepositoryName,
         ItemPath, UNKNOWN_CHANGESET, "", "");
  }

  public InternalRevisionInfo(long Id,
                              long ParentId,
                              String Date,
                              String Spec,
                              String RepositoryName)
  {
      // The item path defaults to UNDEFINED_PATH.
      this(Id, ParentId, Date, Spec, RepositoryName, UNDEFINED_PATH);
  }

	public long getRevId()
  {
      return mId;
  }

	public long getParentRevId()
  {
      return mParentId;
  }

  public String getDate()
  {
      return mDate;
  }

	public Date getTimeStamp()
	{
		return mTimeStamp;
	}

  public String getRevisionSpec()
  {
    return mSpec;
  }

	/** Return the revision id qualified by repository and server, with the
	 *  "rep:" and "repserver:" prefixes removed
	 *  [e.g. 2000@code@server.example]
	 *
	 * 	@return revision id spec
	 */
  public String getRevIdSpec()
  {
    String repositoryAndServer = mRepositorySpec.replaceFirst("rep:", "");
	  repositoryAndServer = repositoryAndServer.replaceFirst("repserver:", "");
	  return mId + "@" + repositoryAndServer;
  }

  public String getBranch()
  {
    // Takes the text from the first "br:" up to, but not including, the last "#"; for example,
    // "/src/a.c#br:/main#3" yields "br:/main". If either marker is absent, substring throws
    // StringIndexOutOfBoundsException.
    return mSpec.substring(mSpec.indexOf("br:"), mSpec.lastIndexOf("#"));
  }

  public String getRepositorySpec()
  {
      return mRepositorySpec;
  }

  public String getItemPath()
  {
      return mItemPath;
  }

	public String getChangeset()
	{
		return mChangeset;
	}

	public String getComment()
	{
		return mComment;
	}

	public String getOwner() { return mOwner; }
}
