package com.evbetro.plastic.commontypes;

import com.evbetro.plastic.core.PlasticException;
import com.evbetro.plastic.query.QueryCommands;

/** Data structure to ItemInfo with several attributes.
 */
public class ItemInfo
{
    private String mFileSize;
    private String mDate;
    private String mType;
    private String mBranchRev;
    private String mCO;
    private String mName;
    private String mCset;
    private String mFullPath;
    private String mRepInfo;
    private String mOwner;
    private String mFSize;
    /**
     * Derived from mBranchRev and mCO at construction; after that it changes only through
     * setStatus or update.
     */
    private int status;
    private long mRevId;
    private long mItemId;
    
    public static String[] fieldList = { "item", "status", "size", "type", "revision", "changeset", "owner", "date", "repository", "revid", "itemid",};
    
    public static String[] queryFieldList = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "13" };
    
    //Fields of a repository tree query:
    public static String[] repositoryTreeFieldList = 
        new String[] {
        "revid",
		"path", 
		"type",	
		"repspec" };

    public static final int TYPE_DIR = 0;
    public static final int TYPE_BIN = 1;
    public static final int TYPE_TXT = 2;
    public static final int TYPE_UNKNOWN = 3;
    
    public static final int STATUS_CONTROLLED = 4;
    public static final int STATUS_CONTROLLED_CO = 5;
    public static final int STATUS_PRIVATE = 6;
    public static final int STATUS_OTHER = 7;
    public static final int STATUS_ANY = 8;

    /**
     * UNKNOWN_ITEMID is -1, the same value the eleven-argument constructor passes for both revId
     * and itemId.
     */
    public static final long UNKNOWN_ITEMID = -1;

    /**Construct an ItemInfo object with the eleven parameters.
     * 
     * @param filesize
     * @param date
     * @param type
     * @param branchrev
     * @param co
     * @param name
     * @param cset
     * @param fullpath
     * @param repinfo
     * @param owner
     * @param fsize
     */
    public ItemInfo(String filesize, String date, String type, String branchrev, String co,  String name, String cset, String fullpath, String repinfo, String owner, String fsize){
        // Delegates with -1 for revId and itemId.
        this(filesize, date, type, branchrev, co, name, cset, fullpath, repinfo, owner, fsize, -1, -1);
    }
    
    /**Construct an ItemInfo object with the four parameters.
     * 
     * @param revId
     * @param path
     * @param type
     * @param repInfo
     */
    public ItemInfo(long revId, String path, String type, String repInfo) {
        // This form sets only revision id, path, type and repository. status stays 0, which
        // matches no STATUS_ value, and mItemId stays 0, not UNKNOWN_ITEMID. The other string
        // fields stay null, so getRevisionSpec gives "path#null".
        mRevId = revId;
        mFullPath = path;
        mType = type;
        mRepInfo = repInfo;
    }

    /**Construct an ItemInfo object with the thirteen parameters.
     * 
     * @param filesize
     * @param date
     * @param type
     * @param branchrev
     * @param co
     * @param name
     * @param cset
     * @param fullpath
     * @param repinfo
     * @param owner
     * @param fsize
     * @param revId
     * @param itemId
     */
    public ItemInfo(String filesize, String date, String type, String branchrev, String co,  String name, String cset, String fullpath, String repinfo, String owner, String fsize, long revId, long itemId){
        mFileSize = filesize;
        mDate = date;
        mType = type;
        mBranchRev = branchrev;
        mCO = co;
        mName = name;
        mCset = cset;
        mFullPath = fullpath;
        mRepInfo = repinfo;
        mOwner = owner;
        mFSize = fsize;
        // getInternalStatus reads mBranchRev and mCO, so these must be assigned before this line.
        // A null in either one throws NullPointerException here.
        status = getInternalStatus();
        mRevId = revId;
        mItemId = itemId;
    }
    
    /**Get the branch and label spec ( [br:xxx] or [lb:xxx] )
     * @return branch and revision spec
     */
    public String getBranchAndRevSpec(){
        return mBranchRev;
    }
    
    /**Returns the Check out info of the item [if it is checked out or not]
     * @see getStatus
     * @return checkout
     */
    public String getCO(){
        return mCO;
    }
    
    /**Get the changeset to which this item belongs
     * @return changeset
     */
    public String getCset(){
        return mCset;
    }
    
    /**Get the date of the file [last modification time on the server]
     * @return date
     */
    public String getDate(){
        return mDate;
    }
    
    /**Returns the size of the element in bytes (size on fs)
     * @see getFormattedFileSize
     * @return file size in bytes
     */
    public String getFileSize(){
        return mFileSize;
    }
    
    /**Returns the size of the element as a formatted string (size on fs)
     * @see getFileSize
     * @return formatted file size
     */
    public String getFormattedFileSize(){
        return mFSize;
    }

    /**Returns the full path of the file
     * @return full nativepath
     */
    public String getPath(){
        return mFullPath;
    }
    
    /**Returns the short name of the item. 
     * It can be a file or a directory name.
     * @return short file or dir name
     */
    public String getName(){
        return mName;	}
    
    /**Returns the repository the item belongs to 
     * [rep:xxx@repserver:yyy]
     * @return string containing the repository
     */
    public String getRepInfo(){
        return mRepInfo;
    }
    
    /**Returns the user name of the item owner
     * @return owner
     */
    public String getOwner(){
        return mOwner;
    }
    
    /**Returns the revision id of the item
     * @return revison id 
     */
    public long getRevId(){
        return mRevId;
    }


    /** Returns TYPE_DIR if the type ends with a "dir".
     *   Returns TYPE_BIN if the type ends with a "bin".
     *   Returns TYPE_TXT if the type ends with a "txt".
     *   Returns TYPE_UNKNOWN otherwise.
     * 
     * @return TYPE_DIR, TYPE_BIN, TYPE_TXT or TYPE_UNKNOWN
     */
    public int getType(){
        // The suffix match is case-sensitive and the first match wins. A null mType, possible with
        // the four-argument constructor, throws NullPointerException.
        if (mType.endsWith("dir"))
            return TYPE_DIR;
        if (mType.endsWith("bin"))
            return TYPE_BIN;
        if (mType.endsWith("txt"))
            return TYPE_TXT;
        return TYPE_UNKNOWN;
    }
    
    /** Returns an empty String if the type is unknown, otherwise
     * return whatever the String mType contains.
     * 
     * @return "" if type is unknown, otherwise mType
     */
    public String getTypeString(){
        if (getType() != TYPE_UNKNOWN) return mType;
        return "";
    }
    
    /** Returns STATUS_PRIVATE if mBranchRev ends with "private",
     * returns STATUS_CONTROLLED_CO if mCO ends with "co", returns STATUS_CONTROLLED otherwise.
     * 
     * @return STATUS_PRIVATE, STATUS_CONTROLLED_CO, STATUS_CONTROLLED
     */
    private int getInternalStatus(){ 
        // The private test comes first, so a branchrev ending in "private" in any case gives
        // STATUS_PRIVATE whatever mCO holds.
        if (mBranchRev.toLowerCase().endsWith("private"))
            return STATUS_PRIVATE;
        // Any mCO ending in "co", in any case, counts as checked out.
        if (mCO.toLowerCase().endsWith("co"))
            return STATUS_CONTROLLED_CO; //Controlled + Checked out
        if (mCO.toLowerCase().endsWith("co") == false)
            return STATUS_CONTROLLED; //Controlled, not checked out
        return STATUS_OTHER;
    }
    
    /** Returns "private" if status == STATUS_PRIVATE,
     * returns "controlled" if status == STATUS_CONTROLLED
     * returns "co" if status == STATUS_CONTROLLED_CO
     * returns "" otherwise.
     * 
     * @return "private", "controlled", "co", ""
     */
    public String getStatusString(){
        // STATUS_OTHER, STATUS_ANY and the unset 0 all give "".
        if (getStatus() == ItemInfo.STATUS_PRIVATE)
            return "private";
        if (getStatus() == ItemInfo.STATUS_CONTROLLED)
            return "controlled";
        if (getStatus() == ItemInfo.STATUS_CONTROLLED_CO)
            return "co";
        return "";
    }
    
    /** Returns this object.
     * 
     * @return this
     */
    public ItemInfo getObjectInfo(){ return this; }
    
    /** Returns the image name of the item.
     * 
     * @return always an empty string
     */
    public String getImageName(){
        return "";
    }
    
    ///////////////////////////////////////////////////////
    //Utility methods to check status 
    ///////////////////////////////////////////////////////
    
    /** Checks whether the status of the file equals to STATUS_CONTROLLED.
     * 
     * @return true if STATUS_CONTROLLED, false otherwise
     */
    public boolean isCheckin(){
        return (getStatus() == ItemInfo.STATUS_CONTROLLED);
    }
    
    /** Checks wheter the status of the file equals to STATUS_CONTROLLED_CO.
     * 
     * @return true if STATUS_CONTROLLED_CO, false otherwise
     */
    public boolean isCheckout(){
        return (getStatus() == ItemInfo.STATUS_CONTROLLED_CO);
    }
    
    /** Checks wheter the status of the file equals to STATUS_PRIVATE.
     * 
     * @return true if STATUS_PRIVATE, false otherwise
     */
    public boolean isPrivate(){
        return (getStatus() == ItemInfo.STATUS_PRIVATE);
    }

    /** Checks wheter the status of the file equals to STATUS_OTHER.
     * 
     * @return true if STATUS_OTHER, false otherwise
     */
    public boolean isChanged(){
        return (getStatus() == ItemInfo.STATUS_OTHER);
    }
    
    /** Checks whether the type of the file equals to TYPE_DIR.
     * 
     * @return true if TYPE_DIR, false otherwise
     */
    public boolean isDirectory(){
        return getType() == ItemInfo.TYPE_DIR;
    }
    
    /** Returns the status of the item
     * 
     * @return status
     */
    public int getStatus(){
        return status;
    }
    
    
    public long getItemId(){
        return mItemId;
    }
    
    /** Set the status to newStatus, it the item status can equal to
     * STATUS_CONTROLLED ,STATUS_CONTROLLED_CO ,STATUS_PRIVATE ,STATUS_OTHER,
     * or STATUS_ANY.
     * 
     * @param newStatus
     */
    public void setStatus(int newStatus){
        // Values other than the five STATUS_ constants are ignored and leave status unchanged; for
        // example, setStatus(TYPE_DIR) does nothing.
        if (newStatus == STATUS_CONTROLLED) status = STATUS_CONTROLLED;
        if (newStatus == STATUS_CONTROLLED_CO) status = STATUS_CONTROLLED_CO;
        if (newStatus == STATUS_PRIVATE) status = STATUS_PRIVATE;
        if (newStatus == STATUS_OTHER) status = STATUS_OTHER;
        if (newStatus == STATUS_ANY) status = STATUS_ANY;
    }
    
    /** Return the full rev string.
     * 
     * @return full rev string
     */
    public String getRevisionSpec(){
        // The path and the branch or label spec are joined by '#'.
        return getPath() + "#" + getBranchAndRevSpec(); 
    }
    
    /** Returns a fully qualified revision spec
     *   e.g. 10000@regression@repserver:server.example
     * 
     * @return the full revision spec:
     *       e.g. 10000@regression@repserver:server.example
     */
    public String getRevIdSpec(){
        // Only a leading "rep:" is stripped. revId 10000 with
        // "rep:regression@repserver:server.example" gives
        // "10000@regression@repserver:server.example".
        String repositoryName = mRepInfo.startsWith("rep:")? mRepInfo.substring(4): mRepInfo; 
        return mRevId + "@" + repositoryName;
    }
    
    /** Re-query the item to update it.
     * 
     */
    public void update(){
        ItemInfo[] items = null;
        try {
            // A PlasticException is swallowed, and the item then keeps its current values.
            items = QueryCommands.GetItems(getPath());        
        } catch (PlasticException e) {
        }
        // Only the first result is used, and a null or empty result leaves every field as it was.
        // mName, mFullPath, mRevId and mItemId are never refreshed.
        if (items != null && items.length > 0 && items[0] != null){
            mFileSize = items[0].getFileSize();
            mDate = items[0].getDate();
            // Reads the raw field, because getType returns a code rather than the type text.
            mType = items[0].mType;
            mBranchRev = items[0].getBranchAndRevSpec();
            mCO = items[0].getCO();
            mCset = items[0].getCset();
            mRepInfo = items[0].getRepInfo();
            mOwner = items[0].getOwner();
            mFSize = items[0].getFormattedFileSize();
            status = items[0].getStatus();
        }
    }
}
