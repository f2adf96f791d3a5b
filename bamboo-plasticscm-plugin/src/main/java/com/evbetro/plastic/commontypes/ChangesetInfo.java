package com.evbetro.plastic.commontypes;

/** A ChangesetInfo object contains all the attributes of a changeset.
 */
public class ChangesetInfo extends RepositoryObject{
    
    /**
     * mChangesetId and mChangesetComment repeat the name and comment that were also passed to
     * RepositoryObject.
     */
    private String mChangesetId;
    private String mChangesetComment;
    private String mChangesetBranch;
    private String mGuid;
    private String mParent;
    
    //The fields and field types of a complete changeset query answer
    public static final String[] queryFieldList = new String[] {
        "id",
        "changesetid",
        "branch",
        "date",
        "owner",
        "repository",
        "repserver",
        "comment",
        "guid",
        "parent"
    };

    //The fields and field types for the Changeset view
    public static final String[] queryFieldListForView =
        new String[] {
        "changesetid",
        "comment",
        "date",
        "branch",
        "owner",
        "repository",
        "guid"
  };
  
  /**
   * Field list used to query changeset data indicating the date format.
   */
	public static final String[] queryFieldListWithDateFormat =
    new String[] {
    "id",
    "changesetid",
    "branch",
    "date:yyyy'-'MM'-'dd'T'HH':'mm':'ss", //<field>:<format>
    "owner",
    "repository",
    "repserver",
    "comment",
    "guid",
    "items"};

  /**Construct a changeset info object with the nine parameters.
   * 
   * @param Id
   * @param ChangesetId
   * @param ChangesetBranch
   * @param Date
   * @param Owner
   * @param RepositoryName
   * @param RepoServer
   * @param ChangesetComment
   * @param Guid
   */
  public ChangesetInfo(String Id, String ChangesetId, String ChangesetBranch, String Date, String Owner, String RepositoryName, String RepoServer, String ChangesetComment, String Guid)
  {
    // Without a parent, "-1" is stored, so getParentChangesetId returns "-1" and getParentSpec
    // builds "cs:-1@..." instead of failing.
    this(Id, ChangesetId, ChangesetBranch, Date, Owner, RepositoryName, RepoServer, ChangesetComment, Guid, "-1");
  }
    
  /**Construct an ChangesetInfo with the following parameters:
   * 
   * @param Id
   * @param ChangesetId
   * @param ChangesetBranch
   * @param Date
   * @param Owner
   * @param RepositoryName
   * @param RepoServer
   * @param ChangesetComment
   * @param Guid
   * @param Parent
   */
  public ChangesetInfo(String Id, String ChangesetId, String ChangesetBranch, String Date, String Owner, String RepositoryName, String RepoServer, String ChangesetComment, String Guid, String Parent)
  {
    // The changeset id is passed as the inherited name, so any name-based inherited code sees the
    // id, for example "42".
    super(Id, ChangesetId, Date, Owner, RepositoryName, RepoServer, ChangesetComment);
    mChangesetId = ChangesetId;
    mChangesetComment = ChangesetComment;
    mChangesetBranch = ChangesetBranch;
    mGuid = Guid;
    mParent = Parent;
  }
  /**Test equality
   * @return true if two changesets are equals
   */
  public boolean equals(Object obj){
    // Only another ChangesetInfo can be equal; the rest of the comparison is RepositoryObject's.
    if (obj instanceof ChangesetInfo){
      return super.equals(obj);
    } else {
      return false;
    }
  }
  
  /**Returns the full changeset name [cs:<getChangesetId>]
   * @return full changeset name 
   */
	public String getFullChangesetName(){
		// For example, the id "42" gives "cs:42".
		return "cs:" + mChangesetId;
	}
	
	/**Returns the changeset comment
   * @return comment associated with the changeset
   */
	public String getComments(){
		return mChangesetComment;
	}

  /**Returns the changeset id
   * @return id of the changeset
   */
	public String getChangesetId(){
		return mChangesetId;
	}

  /**Returns the changeset branch
   * @return changeset branch
   */
	public String getChangesetBranch(){
		return mChangesetBranch;
	}
  
  /**Returns the full changeset name [cs:<getChangesetId>@<full repository spec>]
   * @return full changeset name
   */
  public String	getObjectSpec()
  {
	  return getFullChangesetSpec();
  }
	/**Returns the full changeset name [cs:<id>@<full repository spec>] 
	* @return full changeset name
	*/
	public String getFullChangesetSpec(){
		// This uses getFullRepositorySpec after '@', while getChangesetSpec uses
		// getRepositoryAndServer. The two results differ only in that repository part.
		return getFullChangesetName() + "@" + getFullRepositorySpec();
	}
	
	/**Returns the changeset name qualified by repository and server
	* @return changeset name [cs:<id>@<repository and server>]
	*/
	public String getChangesetSpec(){
		return getFullChangesetName() + "@" + getRepositoryAndServer();
	}

	/**Returns the GUID of the changeset
	* @return the GUID of the changeset
	*/
  public String getGuid()
  {
      return mGuid;
  }
  
  /**Returns the id of the parent changeset
	* @return the id of the parent changeset
	*/
  public String getParentChangesetId()
  {
      return mParent;
  }

  /**Returns the spec of the parent changeset [cs:<parentId>@<repository and server>]
	* @return the spec of the parent changeset
	*/
  public String getParentSpec()
  {
      // This uses the same repository part as getChangesetSpec. With the default parent "-1" it
      // gives "cs:-1@..." followed by the repository and server.
      return "cs:" + mParent + "@" + getRepositoryAndServer();
  }

}
