/*
 * Holds one revision's ids, date, specs, path, changeset, comment and owner; nothing here changes
 * them after construction. The full constructor also parses the date string into a Date through
 * RepositoryObject and rewrites the revision spec. The shorter constructors delegate to it with
 * empty defaults. Two getters build strings from the stored specs instead of returning a field.
 */
package com.evbetro.plastic.commontypes;

import java.util.Date;

public class InternalRevisionInfo
{	
	public InternalRevisionInfo(long revId, 
						        long parentRevId,
						        String date, 
						        String revSpec,
						        String repSpec,
						        String itemPath,
						        String changeset,
						        String comment,
						        String owner)
	{
		mId = revId;
		mParentId = parentRevId;
		mDate = date;
		// The Date is parsed once here and both forms are kept: getDate returns the raw string and
		// getTimeStamp the parsed value.
		mTimeStamp = RepositoryObject.getDateObject(mDate);		
		mSpec = revSpec;
		// Every "#-" in the spec becomes "sh:", so "x#-5" is stored as "xsh:5". revSpec must not
		// be null or the contains call throws.
		if(mSpec.contains("#-"))
			mSpec = mSpec.replaceAll("#-", "sh:");
		mRepositorySpec = repSpec;
		mItemPath = itemPath;
		mChangeset = changeset;
		mComment = comment;
		mOwner = owner;
	}
	
	public InternalRevisionInfo(long revId, 
							   long parentRevId,
							   String date, 
							   String revSpec,
							   String repSpec,
							   String itemPath)
	{
	 	this(revId, parentRevId, date, revSpec, repSpec, itemPath, UNKNOWN_CHANGESET, "", "");
	}	
	
	public InternalRevisionInfo(long revId, 
								long parentRevId,
								String date, 
								String revSpec,
								String repSpec)
	{
	 	this(revId, parentRevId, date, revSpec, repSpec, UNDEFINED_PATH, UNKNOWN_CHANGESET, "", "");
	}
		
	public long getRevId()
	{ return mId; }
	
	public long getParentRevId()
	{ return mParentId; }
		
	public String getDate()
	{ return mDate; }
	
	public Date getTimeStamp()
	{ return mTimeStamp; }
	
	public String getRevisionSpec()
	{ return mSpec; }
	
	public String getRevIdSpec()
	{ 
		// Strips the first "rep:" and then the first "repserver:". For example, repSpec
		// "rep:r@repserver:h:8087" with id 12 gives "12@r@h:8087".
		String rep = mRepositorySpec.replaceFirst("rep:", "");
		rep = rep.replaceFirst("repserver:", "");
		return "" + mId + "@" + rep;
	}
	
	public String getBranch(){
		// The spec must contain "br:" followed later by "#", otherwise substring throws. For
		// example, spec "rev:f#br:/main#3" returns "br:/main".
		return mSpec.substring(mSpec.indexOf("br:"), mSpec.lastIndexOf("#"));
	}
	
	public String getRepositorySpec()
	{ return mRepositorySpec; }
	
	public String getItemPath()
	{ return mItemPath; }
	
	public String getChangeset()
	{ return mChangeset; }
		
	public String getComment()
	{ return mComment; }
	
	public String getOwner()
	{ return mOwner; }
	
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
	
	public static final String   queryFieldList[] = {	"id",
														"parent",
														"date",
														"branch",
														"changeset",
														"repository",
														"repserver",
														"item",
														"changeset",
														"comment",
														"owner" 
														};		
	
	public static final String UNDEFINED_PATH = "";
	public static final String UNKNOWN_CHANGESET = "";
	public static final String REVID_SPEC_PREFIX = "rev:revid:";
}
