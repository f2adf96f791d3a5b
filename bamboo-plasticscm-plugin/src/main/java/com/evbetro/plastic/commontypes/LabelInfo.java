package com.evbetro.plastic.commontypes;

/**Data structure to store labels
 */
public class LabelInfo extends RepositoryObject
{
    //The fields and field types of a complete label query answer
    public static final String[] queryFieldList = new String[] {
        "id",
        "name",
        "changeset",
        "date",
        "owner",
        "repository",
        "repserver",
        "comment"
        };

    /**
     * Stored as a number, unlike the changeset strings in BranchInfo and ChangesetInfo.
     */
    private long mChangeset;
    /**Construct a LabelInfo object with the eight parameters.
     * 
     * @param Id
     * @param Name
     * @param Changeset
     * @param Date
     * @param Owner
     * @param Repository
     * @param RepoServer
     * @param Comment
     */
    public LabelInfo(
		String Id,
		String Name, 
	    String Changeset,
	    String Date,
	    String Owner,
	    String Repository,
	    String RepoServer,
	    String Comment
    )
    {
		super(Id, Name, Date, Owner, Repository, RepoServer, Comment);
		// The changeset text must be a decimal long. Null or non-numeric text throws
		// NumberFormatException and the label is not built.
		mChangeset = Long.parseLong(Changeset);
    }
    
    /**Gets the labeled changeset
     * @return labeled changeset
     */
    public long getChangeset()
    {
    	return mChangeset;
    }
    
    /**Get the full label name
     * @see getFullLabelName
     * @return string containing the label name
     */
    public String toString()
    {
    	return getFullLabelName();
    }
    
	/**Get the full label name
	 * @return string containing the label name
	 */
    public String getFullLabelName()
    {
	  // For example, the name "BL001" gives "lb:BL001".
	  return "lb:" + mName;
    }
  
    /**Get the spec 
     * @return string containing the spec
     */
  public String getObjectSpec()
  {
	  // Built the same way as the branch and changeset specs: the label name, '@', then
	  // getFullRepositorySpec().
	  return getFullLabelName() + "@" + getFullRepositorySpec();
  }
  
  /**Test equality
   * @return true if two labels are equal 
   */
  public boolean equals(Object obj){
    // Only another LabelInfo can be equal; the rest of the comparison is RepositoryObject's.
    if (obj instanceof LabelInfo){
      return super.equals(obj);
    } else {
      return false;
    }
  }
}
