package com.evbetro.plastic.commontypes;

/**Contains the data of a changedelement
 */
public class ChangedElement
{   
  /**Possible changed statuses 
   * @see mChangedStatus
   *
   */
 public class ChangedStatus
 {
	 /**
	  * Values for mChangedStatus. The constructor and setter accept any int without checking it.
	  */
	 public static final int ADDED   = 0;
	 public static final int CHANGED = 1;
	 public static final int DELETED = 2;
	 public static final int MOVED  = 3;
	 public static final int UNKNOWN = 4;
 }
  /*
   * The changedelements query answer contains these four fields, in this order.
   */
public static final String[] queryFieldList = new String[] {
	"path",
	"srccmpath",
	"shortstatus",
	"revno"
  };
  /**
   * These fields correspond to the queryFieldList entries path, srccmpath, shortstatus and revno,
   * in that order.
   */
  private String mPath;
  private String mSourcePath;
  private int mChangedStatus;
  private String mRevisionNumber;

  public ChangedElement(String Path, String SrcCmpPath, int ChangedStatus, String RevNo)
  {
    mPath = Path;
    mSourcePath = SrcCmpPath;
    mChangedStatus = ChangedStatus;
    mRevisionNumber = RevNo;
  }
  
  /**Returns the changed status
   * @see ChangedStatus
   * @return changed status
   */
  public int getChangedStatus()
  {
    return mChangedStatus;
  }
  
  /**Sets the changedstatus
   * @see ChangedStatus
   * @param ChangedStatus new changed status
   */
  public void setmChangedStatus(int ChangedStatus)
  {
    mChangedStatus = ChangedStatus;
  }
  
  /**Returns the binary path of this element [path]
   * @return binary path
   */
  public String getPath()
  {
    return mPath;
  }

  /**Returns the source binary path of this element if the
   * element is a moved [srccmpath]
   * @return source binary path
   */
  public String getSourcePath()
  {
    // Only the source path is converted; getPath returns mPath unchanged. On Windows "/src/a.c"
    // becomes "\src\a.c", and a null source path throws NullPointerException there. On other
    // platforms null is returned as is.
    if (Platform.isWindows())
    {
        // replace returns a new string, so the stored mSourcePath keeps its forward slashes.
        return mSourcePath.replace('/', '\\' );
    }
    else
    {
        return mSourcePath;
    }
  }
  
  /**Sets the binary path [path]
   * @param Path new binary path
   */
  public void setPath(String Path)
  {
    mPath = Path;
  }
  
  /**Sets the source binary path [srccmpath]
   * @param SourcePath new source binary path 
   */
  public void setSourcePath(String SourcePath)
  {
    mSourcePath = SourcePath;
  }
  
  /**Returns the revision number of this change element
   * @return revision number of this change element [revno]
   */
  public String getRevisionNumber()
  {
    return mRevisionNumber;
  }
  
  /**Sets the revision number [revno]
   * @param revisionNumber
   */
  public void setmRevisionNumber(String revisionNumber)
  {
    mRevisionNumber = revisionNumber;
  }

}
