package com.evbetro.plastic.commontypes;

/**  Represents an annotated line of a text file
 */
public class AnnotatedLine{

 //Define the fields and field types of a complete annotation query answer
 public static final String[] queryFieldList = new String[] {
    "id",
    "parentid",
    "date:yyyy'-'MM'-'dd'T'HH':'mm':'ss", //<field>:<format>
    "rev",
    "rep",
    "owner",
    "changeset",
    "comment",
    "content"
    };

	/**
	 * All fields are set once by the constructor and no setters exist, so an instance keeps the
	 * values it was built with, null included.
	 */
	private String mOwner;
	private String mLine;
	private InternalRevisionInfo mRevisionInfo;
	private String mChangeset;
	private String mComment;
	
	/**
	 * Parameters are stored as given with no checks; revisionInfo holds the revision data that the
	 * other fields do not.
	 */
	public AnnotatedLine(	InternalRevisionInfo revisionInfo,
                          String Owner,
                          String Changeset,
                          String Comment,
			                    String Line)
	{
		mRevisionInfo = revisionInfo;
		mOwner = Owner;
		mChangeset = Changeset;
		mComment = Comment;
		mLine = Line;
	}

  /**
   * Returns the stored revision, which is null if the constructor was given null.
   */
  public InternalRevisionInfo getRevisionInfo()
  {
      return mRevisionInfo;
  }

  /**
	 * Returns the owner of this line.
	 * @return owner
	 */
	public String getOwner(){
		return mOwner;
	}
	
	/** Returns the changeset of this line.
	 * @return changeset
	 */
	public String getChangeset(){
		return mChangeset;
	}
	
	/** Returns the comment for this line.
	 * @return comment
	 */
	public String getComment(){
		return mComment;
	}

	/** Returns the full content of the line. 
	 * @return line
	 */
	public String getLine(){
		return mLine;		
	}

}
