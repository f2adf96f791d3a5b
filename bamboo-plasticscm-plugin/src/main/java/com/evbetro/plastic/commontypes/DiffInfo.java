package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.DefaultDateFormat;

import java.util.Date;

/**Data structure to store diffinfo data
 */
public class DiffInfo
{
	/**
	 * A single formatter is shared by every instance, through getFormattedDateString.
	 */
	static DefaultDateFormat mDefaultDateFormat = new DefaultDateFormat();
   
	/** Type of the diff
  * @see mType
	 *
	 */
  public class DiffType
  {
	  /**
	   * Values for mType. The constructor stores any int without checking it.
	   */
	  public static final int DIR = 0;
	  public static final int BIN = 1;
	  public static final int TXT = 2;
	  public static final int SYMLINK = 3;
	  public static final int XLINK = 4;
  }
  
  /** Status of the diff
   * @see mStatus
   *
   */
  public class DiffStatus
  {
	  /**
	   * Values for mStatus. DiffInfoCollection filters on these values through getStatus.
	   */
	  public static final int ADDED   = 0;
	  public static final int CHANGED = 1;
	  public static final int DELETED = 2;
	  public static final int MOVED  = 3;
  }
  
	private String mPath;
	private String mSrcPath;
	private int mType;
	private int mStatus;
	private String mRevId;
	private String mBaseRevId;
	private String mParentRevId;
	private String mRepository;
	private String mFsProtection;
	private String mSrcFsProtection;
	private String mOwner;
	private Date mDate;
	
  /**Construct a DiffInfo object with the twelve parameters.
   * 
   * @param Path
   * @param SrcPath
   * @param Status
   * @param Type
   * @param RepositorySpec
   * @param RevisionId
   * @param ParentRevId
   * @param BaseRevId
   * @param FsProtection
   * @param SrcFsProtection
   * @param Owner
   * @param TimeStamp
   */
  public DiffInfo(String Path, String SrcPath, int Status, int Type, String RepositorySpec, String RevisionId, String ParentRevId, String BaseRevId, String FsProtection, String SrcFsProtection, String Owner, Date TimeStamp)
  {
      // Status comes before Type in the parameter list; both are int, so swapping the two
      // arguments still compiles.
      mPath = Path;
      mSrcPath = SrcPath;
      mType = Type;
      mStatus = Status;
      mRepository = RepositorySpec;
      mRevId = RevisionId;
      mParentRevId = ParentRevId;
      mBaseRevId = BaseRevId;
      mFsProtection = FsProtection;
      mSrcFsProtection = SrcFsProtection;
      mOwner = Owner;
      mDate = TimeStamp;
  }
  
  /**Returns the path of the target element
   * @return path of the target element
   */
  public String 	getPath()
  {
      return mPath;
  }
   
  /**Return the path of the source element
   * @return path of the source element
   */
  public String 	getSrcPath()
  {
      return mSrcPath;
  }
 
  /**Returns the type of the element.
   * 0= directory,
   * 1= binary file, 
   * 2= text,
   * 3= symlink,
   * 4= xlink
   * @see mType
   * @return type for the element
   */
	public int 		getType()
  {
      return mType;
  }
  
  /**Returns the status of the diffs
   * 0= added,
   * 1= changed,
   * 2= deleted,
   * 3= moved
   * @see mStatus
   * @return status [added/changed/deleted/moved]
   */
	public int 	getStatus()
  {
      return mStatus;
  }
 
  /** Get the spec of the repository that contains this item */
	public String 	getRepositorySpec()
  {
      return mRepository;
  }
	
	/**Get the id of the revision   
	 * @return revision id
	 */
	public String 		getRevId()
  {
      return mRevId;
  }
	
	/**Get the id of the parent revision
	 * @return parent revision id
	 */
	public String 	getParentRevId()
  {
      return mParentRevId;
  }
	
	/**Get id of the basis revision
	 * @return base revision id
	 */
	public String 	getBaseRevId()
  {
      return mBaseRevId;
  }
	
  /** Create and return the full rev string, including the revision id and the
   * repository spec [e.g. 2000@rep:code@repserver:server.example]
   * 
   * @return full revision spec
   */
  public String getFullRevSpec()
  {
      // Plain concatenation: for example "2000" and "rep:code" give "2000@rep:code", and a null
      // repository gives "2000@null".
      return getFullRevSpec(mRevId, mRepository);
  }
  
  /**Returns the access modes of the element
   * @return modes in string 
   */
	public String getFsProtection()
  {
      return mFsProtection;
  }
	
	/**Returns the full revision name with prefix mainly to be used in the GUI.
   * [rev:revid:123456@rep:aaa@repserver:bbb]
   */
	public String getFullRevSpecWithPrefixes()
  {
      // For example, revid 2000 and "rep:code" give "rev:revid:2000@rep:code".
      return "rev:revid:" + getFullRevSpec();
  }
	
	/**Returns the access modes of the source element
   * @return source modes in string 
   */
	public String getSrcFsProtection()
  {
      return mSrcFsProtection;
  }
	
	/**Returns the user name of the item owner
   * @return owner
   */
	public String getOwner()
  {
	    return mOwner;
  }

	/**Returns the date of the revision
   * @return Date of the revision
   */
	public Date getDate()
  {
	    return mDate;
  }

  /** Get a string of the date of the revision
   * 
   * @return formatted date, or an empty string if there is no date
   */
  public String getFormattedDateString()
  {
      // A null date gives "" instead of being passed to the formatter.
      if (mDate == null)
      {
      	return "";
      }
      return mDefaultDateFormat.format (mDate);
  }
	
  /** isDirectory, will return true if the revision is a directory
   * @return boolean that tells if this rev is a directory
   */
	public boolean isDirectory()
  {
	    // This compares against DiffType, so a type outside 0..4 is neither a directory nor an
	    // xlink.
	    return getType() == DiffType.DIR;
  }
	
  /**IsXLink, will return true if the revision is a XLink or not
   * @return boolean that tells if this revision is a XLink or not
   */
	public boolean isXLink()
  {
	    return getType() == DiffType.XLINK;
  }
  
  /** Static method that helps producing a full rev spec (revid@repspec).
   * 
   * @param revId
   * @param repository
   * @return full revision spec
   */
  public static String getFullRevSpec(String revId, String repository)
  {
      // Nulls become the text "null", so getFullRevSpec("2000", null) is "2000@null".
      return revId + "@" + repository;
  }

  /**Gets the revision id from a full spec [e.g. 12345@rep:test]
   * @param sRev
   * @return the revision id of the given spec
   */
  public static String getIdFromFullRevisionSpec(String sRev)
  {
      // This splits at the first '@', so "12345@rep:test@repserver:foo" gives "12345". Input with
      // no '@' gives null, and null input throws NullPointerException.
      int i = sRev.indexOf('@');
      if (i == -1)
          return null;
      return sRev.substring(0,i);
  }

  /** Gets the repository spec
   *   from a given full revision spec (e.g. 12345@rep:test or 12345@rep:test@repserver:foo)
   * 
   * @param sRev
   * @return the part of a full revision spec that represents the repository
   */
  public static String getRepositoryFromFullRevisionSpec(String sRev)
  {
      int i = sRev.indexOf('@');
      if (i == -1)
          return null;
      // Everything after the first '@' is returned, for example "rep:test@repserver:foo". "12345@"
      // gives "".
      return sRev.substring(i + 1);
  }

}
