package com.evbetro.plastic.commontypes;

/** Data structure to BranchInfo with several attributes.
 */

public class BranchInfo extends RepositoryObject{

  private String mParent;
  private String mType;
  private String mChangeset;

  //The fields and field types of a complete branch query answer
  public static final String[] queryFieldList = new String[] {
    "id",
    "name",
    "parent",
    "date",
    "owner",
    "repository",
    "repserver",
    "comment",
    "type",
    "changeset"
    };

  /** Construct a BranchInfo object with the ten parameters.
   * 
   * @param Id
   * @param Name
   * @param Parent
   * @param Date
   * @param Owner
   * @param Repository
   * @param RepoServer
   * @param Comment
   * @param Type
   * @param Changeset
   */
  public BranchInfo(
    String Id,
    String Name, 
    String Parent,
    String Date,
    String Owner,
    String Repository,
    String RepoServer,
    String Comment,
    String Type,
    String Changeset
  )  {
    // Id, name, date, owner, repository, server and comment are kept by RepositoryObject; this
    // class stores only parent, type and changeset.
    super(Id, Name, Date, Owner, Repository, RepoServer, Comment);
    mParent = Parent;
    mType = Type;
    mChangeset = Changeset;
  }

  /** Return the parent of this branch
   * 
   * @return parent as String
   */
  public String getParent(){
    return mParent;
  }

  /** Return the changeset of this branch
   * 
   * @return changeset as String
   */
  public String getChangeset(){
    return mChangeset;
  }
  
  /**Returns the full name 
   * @return full branch name [br:xxx]
   */
  public String getFullBranchName(){
    // mName is inherited, so the name "/main/task" gives "br:/main/task".
    return "br:" + mName;
  }

  /** Returns the full name without the "br:" at the begin of the string.
   * 
   * @return full branch name without br:
   */
  public String getFullBranchNameWithoutBranchPreffix(){
    return mName;
  }
  
  /**Returns the full spec 
   * @return full branch spec
   */
  public String	getObjectSpec()
  {
    return getFullBranchSpec();
  }

  /** Returns the full branch spec. 
   * 
   * @return full branch spec
   */
  public String getFullBranchSpec(){
    // The branch name and the repository part are joined by '@', for example "br:/main@" followed
    // by getFullRepositorySpec().
    return getFullBranchName() + "@" + getFullRepositorySpec();
  }

  /** Returns the branch name with repository 
   * 
   * @return branch name with repository as String
   */
  public String getBranchNameWithRepository()	{
    // Unlike getFullBranchSpec, this adds no "br:" prefix and uses getRepository instead of the
    // full repository spec.
    return getName() + "@" + getRepository();
  }
  
  /**Returns the full name 
   * @return full branch name [br:xxx]
   */
  public String toString(){
    return getFullBranchName();
  }
  
  /**Test equality
   * @return true if two branches are equals
   */
  public boolean equals(Object obj){
    // Only another BranchInfo can be equal, so a label or changeset never equals a branch; the
    // rest of the comparison is RepositoryObject's.
    if (obj instanceof BranchInfo){
      return super.equals(obj);
    } else {
      return false;
    }
  }

  /** Returns True if the branch type ends with a "T", False otherwise.
     * 
     * @return If the branch is a smart branch-True, otherwise False.
     */
    public boolean isSmartBranch() {
        // The suffix test is case-sensitive, so a trailing "t" does not count. A null mType throws
        // NullPointerException.
        if (mType.endsWith("T"))
        {
            return true;
        }
        return false;
    }
    
    /** Returns True if the branch is the main branch of the Repository.
     * 
     * @return If this branch is the main branch, True, otherwise False.
     */
    public boolean isMainBranch() {
        // True only for "/main" itself: "/main/task", "/main/task/main" and "/domain" fail.
        if (mName.equals("/main"))
        {
            return true;
        }
        return false;
    }
}
