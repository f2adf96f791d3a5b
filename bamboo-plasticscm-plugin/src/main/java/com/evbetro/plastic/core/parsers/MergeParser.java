/*
 * Builds a MergeResult from the machine-readable lines of a merge calculation. doParseFields reads
 * each line's first field and hands the split fields to one handler. A handler either sets a
 * single value (the status, or the source or destination contributor) or appends a parsed object
 * to one of the lists. Conflict, warning and apply handlers all read their difference fields
 * through processDifference, each passing its own start offset. State only accumulates across
 * lines, so getMergeResult reflects every line parsed so far; a bad field count or unknown word
 * throws PlasticException, and an unknown tag goes to processError with a return value of -1.
 */
package com.evbetro.plastic.core.parsers;

import com.evbetro.plastic.commontypes.merge.ContributorInfo;
import com.evbetro.plastic.commontypes.merge.DeleteDeleteWarning;
import com.evbetro.plastic.commontypes.merge.DiffMoved;
import com.evbetro.plastic.commontypes.merge.Difference;
import com.evbetro.plastic.commontypes.merge.DirectoryConflict;
import com.evbetro.plastic.commontypes.merge.DirectoryConflictUserInfo;
import com.evbetro.plastic.commontypes.merge.FileConflict;
import com.evbetro.plastic.commontypes.merge.MergeResult;
import com.evbetro.plastic.core.INotifier;
import com.evbetro.plastic.core.PlasticException;

import java.util.ArrayList;

/************************************************************************/
/* STATUS: The result of calculating the merge could not be performed   */
/************************************************************************/
/* CONTRIBUTOR: Information of each contributor: src, dst and ancestors */
/************************************************************************/
/* DIR_CONFLICT: There is a directory conflict and all related items    */
/*************************************************************************/
/* FILE_CONFLICT: There is a file conflict that the user has to resolve  */
/*************************************************************************/
/* APPLY: This is a change that the system can apply                     */
/*************************************************************************/

public class MergeParser extends MachineReadableParser
{
    /***************************************************************/
    /* Public accessors.                                           */
    /***************************************************************/
    public MergeResult getMergeResult()
    {
        // Passes the current fields as they stand: without a STATUS line the status is still 0,
        // and without SRC or DST contributor lines the matching argument is null.
        return new MergeResult (mSrc, mDst, mAncestors, mStatus,
        		mDirConflicts, mFileConflicts, mFilesModifiedOnSource,
                mAddsToApply, mMovesToApply, mDeletesToApply,
                mDeleteDeleteWarnings, mDiscardedWarnings,
                mFSProtectionsToApply);
    }
       
    /***************************************************************/
    /* Parsing logic.                                              */
    /***************************************************************/
    protected void doParseFields(
        String[] aFields, String aLine, INotifier aNotifier) throws PlasticException
    {               
        // Each branch sets mReturnValue to 0 only after its handler returns, so a handler that
        // throws leaves the previous return value in place.
        if (STATUS_PREFIX.equals(aFields[0]))
        {
            processStatus(aFields);
            mReturnValue = 0;        
            return;
        }
        
        if (CONTRIBUTORS_PREFIX.equals(aFields[0]))
        {
            processContributor(aFields, aLine); 
            mReturnValue = 0;       
            return;
        }
 
        if (DIR_CONFLIT.equals(aFields[0]))
        {
            processDirConflict(aFields, aLine);   
            mReturnValue = 0;        
            return;
        }

        if (FILE_CONFLICT.equals(aFields[0]))
        {
            processFileConflict(aFields, aLine);        
            mReturnValue = 0;        
            return;
        }
 
        if (FILE_MODIFIED_ON_SOURCE.equals(aFields[0]))
        {
            processFileModifedOnSource(aFields, aLine);        
            mReturnValue = 0;        
            return;
        }
 
        if (TO_APPLY.equals(aFields[0]))
        {
            // Only add, delete, move and protection differences are kept; a changed difference
            // is parsed and then dropped.
            processOperationToApply(aFields, aLine);        
            mReturnValue = 0;        
            return;
        }
 
        if (DELETE_DELETE_WARNING.equals(aFields[0]))
        {
            processDeleteDeleteWarning(aFields, aLine);        
            mReturnValue = 0;        
            return;
        }

        if (DISCARDED_OPERTAION_WARNING.equals(aFields[0]))
        {
        	processDiscardedWarning(aFields, aLine);        
        	mReturnValue = 0;        
        	return;
        }

        // Reached only when the first field matches none of the tags above.
        processError(aLine);        
        mReturnValue = -1;
    }
    
    /***************************************************************/
    /* Warning processing.                        				   */
    /***************************************************************/
	private void processDeleteDeleteWarning(String[] aFields,
			String aLine) throws PlasticException
	{
        // The line must be exactly the tag plus two values, which go to DeleteDeleteWarning in
        // their order.
        if (aFields.length != 3)
        {
            throw new PlasticException ("Bad delete delete warning format: " + aLine);
        }
        
        mDeleteDeleteWarnings.add(new DeleteDeleteWarning(aFields[1], aFields[2]));
	}

    /***************************************************************/
    /* Warning processing.                        				   */
    /***************************************************************/
	private void processDiscardedWarning(String[] aFields, String aLine) throws PlasticException
	{
		// The difference starts right after the tag, so the fields DIS_OP_WARN, MV, /a, /b give a
		// DiffMoved from /a to /b; every difference type is kept here, a changed one included.
		Difference aDifference = processDifference(1, aFields, aLine);
		
		mDiscardedWarnings.add(aDifference);

	}

    /***************************************************************/
    /* Conflict and change processing.                             */
    /***************************************************************/
	private void processOperationToApply(String[] aFields, String aLine)
			throws PlasticException
	{
	    Difference aDifference = processDifference(1, aFields, aLine);

	    switch (aDifference.getType())
	    {
	    	case Difference.ADDED:
	    		mAddsToApply.add(aDifference);
	    		break;
	    	case Difference.DELETED:
	    		mDeletesToApply.add(aDifference);
	    		break;
	    	case Difference.MOVED:
	    		mMovesToApply.add(aDifference);
	    		break;
	    	case Difference.FSPROTECTION:
	    		mFSProtectionsToApply.add(aDifference);
	    		break;
	    }
	}

	private void processFileModifedOnSource(String[] aFields, String aLine)
    throws PlasticException
	{
		// Five fields; the fourth constructor argument is null and the type MODIFIED_SOURCE, unlike
		// a real file conflict, which takes six fields.
		if (aFields.length != 5)
		{
		    throw new PlasticException ("Bad file conflict format: " + aLine);
		}
		
    	FileConflict aFileConflict = new FileConflict(aFields[1],aFields[2],
    	                             aFields[3], null, FileConflict.MODIFIED_SOURCE, aFields[4]);                 
    	mFilesModifiedOnSource.add(aFileConflict);
	}

	private void processFileConflict(String[] aFields, String aLine)
        throws PlasticException
	{
		// Exactly six fields are required: the tag, four values for the first four constructor
		// arguments, and the last field passed as the final argument.
		if (aFields.length != 6)
		{
		    throw new PlasticException ("Bad file conflict format: " + aLine);
		}
		
    	FileConflict aFileConflict = new FileConflict(aFields[1],aFields[2],
    	                                     aFields[3],aFields[4], 
    	                  					 FileConflict.MODIFIED_SOURCE_DESTINATION, aFields[5]);                 
    	mFileConflicts.add(aFileConflict);
	}

    private void processDirConflict(String[] aFields, String aLine)
        throws PlasticException
    {
        // Field layout: 1 is the conflict word, 2 to 5 the user info, 6 the resolution, 7 the
        // automatic flag, and from 8 the source difference followed by the destination difference.
        int aConflictType = processConflictType(aFields[1], aLine);
        
        DirectoryConflictUserInfo aUserInfo = processConflictUserInfo(2, aFields, aLine);
        
        String aResolution = aFields[6];
        // new Boolean(String) is true only for the text "true" in any letter case, so any other
        // value, a misspelling included, gives false.
        Boolean isAutomatic = new Boolean(aFields[7]);
        
        // Trace: a source of ADD and /x uses fields 8 and 9, so the destination starts at 10; a
        // source of MV, /a and /b uses 8 to 10, so it starts at 11.
        Difference aSrcDifference = processDifference(8, aFields, aLine);
        // A move difference takes one more field, so the second one starts later
        Difference aDstDifference = 
            processDifference(aSrcDifference.getType() == Difference.MOVED ? 11 : 10, 
                aFields, aLine);
            
        DirectoryConflict aDirectoryConflict = new DirectoryConflict(
        aConflictType, aUserInfo, aSrcDifference, aDstDifference, 
        aResolution, isAutomatic);
        
        mDirConflicts.add(aDirectoryConflict);
    }        

    private DirectoryConflictUserInfo processConflictUserInfo(
            int anOffset, String[] aFields, String aLine)
        throws PlasticException
    {
        // Needs four fields from the offset onward; with offset 2 from processDirConflict the line
        // must have at least six fields.
        if (aFields.length < anOffset + 4)
        {
            throw new PlasticException ("Bad userInfo format: " + aLine);
        }
        return new DirectoryConflictUserInfo(aFields[anOffset], aFields[anOffset + 1],
                aFields[anOffset + 2], aFields[anOffset + 3]);
    }
    
    private Difference processDifference(
            int anOffset, String[] aFields, String aLine)
        throws PlasticException
    {
        // The type word at anOffset decides the shape: a move reads two paths after it, any other
        // type reads one path.
        int aType = processDifferenceType(aFields[anOffset], aLine);
        
        if (aType == Difference.MOVED)
        {
           // A move needs the type and two paths, so with offset 8 the line must hold at least 11
           // fields; the check below for the other types needs 10.
           if (aFields.length < anOffset + 3)
           {
               throw new PlasticException ("Bad difference format: " + aLine);
           }
           
           String aSrc = aFields[anOffset + 1];
           String aDst = aFields[anOffset + 2];
           
           // Moves become DiffMoved so both paths are kept; every other type, CHANGED and
           // FSPROTECTION included, becomes a plain Difference with one path.
           return new DiffMoved(aType, aSrc, aDst);
        }
        
        if (aFields.length < anOffset + 2)
        {
            throw new PlasticException ("Bad difference format: " + aLine);
        }
        String aPath = aFields[anOffset + 1];        
        return new Difference(aType, aPath);
    }
    
    /**
     * Maps the five difference words to Difference constants; matching is exact and
     * case-sensitive, and any other word throws with the whole line.
     */
    private int processDifferenceType(String aType, String aLine)
        throws PlasticException
    {
        if (DIFF_ADDED.equals(aType))
        {
            return Difference.ADDED;
        }
        
        if (DIFF_DELETED.equals(aType))
        {
            return Difference.DELETED;
        }
        
        if (DIFF_MOVED.equals(aType))
        {
            return Difference.MOVED;
        }
        
        if (DIFF_CHANGED.equals(aType))
        {
            return Difference.CHANGED;
        }
        
        if (DIFF_FSPROTECTION.equals(aType))
        {
            return Difference.FSPROTECTION;
        }
        
        throw new PlasticException ("Bad difference format: " + aLine);
    }
    
    /**
     * Same pattern for the eleven directory conflict words: an exact match returns the
     * DirectoryConflict constant, anything else throws with the whole line.
     */
    private int processConflictType(String aType, String aLine)
        throws PlasticException
    {
        if (ADD_MOVE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.ADD_MOVE_CONFLICT;
        }
        
        if (CHANGE_DELETE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.CHANGE_DELETE_CONFLICT;
        }
        
        if (CYCLE_MOVE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.CYCLE_MOVE_CONFLICT;
        }
        
        if (DELETE_CHANGE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.DELETE_CHANGE_CONFLICT;
        }
        
        if (DELETE_MOVE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.DELETE_MOVE_CONFLICT;
        }
        
        if (DIVERGENT_MOVE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.DIVERGENT_MOVE_CONFLICT;
        }
        
        if (EVIL_TWIN_CONFLICT.equals(aType))
        {
            return DirectoryConflict.EVIL_TWIN_CONFLICT;
        }
        
        if (LOADED_TWICE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.LOADED_TWICE_CONFLICT;
        }
        
        if (MOVE_ADD_CONFLICT.equals(aType))
        {
            return DirectoryConflict.MOVE_ADD_CONFLICT;
        }
        
        if (MOVE_DELETE_CONFLICT.equals(aType))
        {
            return DirectoryConflict.MOVE_DELETE_CONFLICT;
        }
        
        if (MOVE_EVIL_TWIN_CONFLICT.equals(aType))
        {
            return DirectoryConflict.MOVE_EVIL_TWIN_CONFLICT;
        }
        
        throw new PlasticException ("Bad directory conflict format: " + aLine);
    }

    /**
     * Field 1 names the role and fields 2 to 4 hold the contributor data; the object is built
     * before the role is checked, so an unknown role still ends in the throw below.
     */
    private void processContributor(String[] aFields, String aLine)
        throws PlasticException
    {
        if (aFields.length != 5)
        {
            throw new PlasticException ("Bad contributor format: " + aLine);
        }
        
        ContributorInfo aContributor = new ContributorInfo(aFields[2], aFields[3], aFields[4]);        
        
        // SRC and DST overwrite any earlier value, so a repeated line keeps only the last one,
        // while each BASE line adds another ancestor.
        if (CONTRIBUTORS_SOURCE.equals(aFields[1]))
        {
            mSrc = aContributor;
            return;
        }
        
        if (CONTRIBUTORS_DESTINATION.equals(aFields[1]))
        {
            mDst = aContributor;
            return;
        }
        
        if (CONTRIBUTORS_ANCESTOR.equals(aFields[1]))
        {
            mAncestors.add(aContributor);
            return;            
        }
        
        throw new PlasticException ("Bad contributor format: " + aLine);
    }
    
    /**
     * Reads field 1 as the status word; an exact match stores the matching MergeResult constant.
     */
    private void processStatus(String[] aFields)
    {
        if (STATUS_NO_MERGES.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_NO_MERGES;
            return;
        }
        
        if (STATUS_NOT_NEEDED.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_NOT_NEEDED;
            return;
        }
        
        if (STATUS_ALREADY_CONNECTED.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_ALREADY_CONNECTED;
            return;
        }
        
        if (STATUS_ALREADY_SUBTRACTED.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_ALREADY_SUBTRACTED;
            return;
        }
        
        if (STATUS_NOT_CONNECTED.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_NOT_CONNECTED;
            return;
        }
        
        if (STATUS_INVALID_INTERVAL.equals(aFields[1]))
        {
            mStatus = MergeResult.STATUS_INVALID_INTERVAL;
            return;
        }
        
        // Any unknown status word resets the status to STATUS_OK instead of failing.
        mStatus = MergeResult.STATUS_OK;
    }
    
    /***************************************************************/
    /* Internal state.                                             */
    /***************************************************************/
    private static final String STATUS_PREFIX = "STATUS";
    /**
     * Words matched against field 1 of a STATUS line.
     */
    private static final String STATUS_NO_MERGES = "NO_MERGES_DETECTED";
    private static final String STATUS_NOT_NEEDED = "NOT_NEEDED";
    private static final String STATUS_ALREADY_CONNECTED = "ALREADY_CONNECTED";
    private static final String STATUS_ALREADY_SUBTRACTED = "ALREADY_SUBTRACTED";
    private static final String STATUS_NOT_CONNECTED = "NOT_CONNECTED";
    private static final String STATUS_INVALID_INTERVAL = "INVALID_INTERVAL";
    
    /**
     * Tag and role words of a contributor line.
     */
    private static final String CONTRIBUTORS_PREFIX = "CONTRIBUTOR";
    private static final String CONTRIBUTORS_SOURCE = "SRC";
    private static final String CONTRIBUTORS_DESTINATION = "DST";
    private static final String CONTRIBUTORS_ANCESTOR = "BASE";

    /**
     * Tag of a directory conflict line, followed by the conflict words checked in
     * processConflictType; the DIFF_ words are the difference types read by processDifference.
     */
    private static final String DIR_CONFLIT = "DIR_CONFLICT";
    private static final String ADD_MOVE_CONFLICT = "ADD_MV";
    private static final String CHANGE_DELETE_CONFLICT = "CHG_RM";
    private static final String CYCLE_MOVE_CONFLICT = "CYCLE";
    private static final String DELETE_CHANGE_CONFLICT = "RM_CHG";
    private static final String DELETE_MOVE_CONFLICT = "RM_MV";
    private static final String DIVERGENT_MOVE_CONFLICT = "DIV_MV";
    private static final String EVIL_TWIN_CONFLICT = "EVIL";
    private static final String LOADED_TWICE_CONFLICT = "TWICE";
    private static final String MOVE_ADD_CONFLICT = "MV_ADD";
    private static final String MOVE_DELETE_CONFLICT = "MV_RM";
    private static final String MOVE_EVIL_TWIN_CONFLICT = "MV_EVIL";
    private static final String DIFF_ADDED = "ADD";
    private static final String DIFF_DELETED = "RM";
    private static final String DIFF_MOVED = "MV";
    private static final String DIFF_CHANGED = "CHG";
    private static final String DIFF_FSPROTECTION = "FSPROT";
    
    /**
     * First-field tags of the remaining line kinds dispatched by doParseFields.
     */
    private static final String FILE_CONFLICT = "FILE_CONFLICT";
    private static final String FILE_MODIFIED_ON_SOURCE = "FILE_SRC";
    private static final String TO_APPLY = "APPLY";
    private static final String DELETE_DELETE_WARNING = "RM_RM_WARN";
    private static final String DISCARDED_OPERTAION_WARNING = "DIS_OP_WARN";
    
    /**
     * Stays 0 until a STATUS line is parsed.
     */
    private int mStatus = 0;
    
    private ContributorInfo mSrc;
    private ContributorInfo mDst;
    
    /**
     * Grows by one for each BASE contributor line; like the lists below, nothing in this class
     * clears it, so one parser instance accumulates every line it is given.
     */
    private ArrayList mAncestors = new ArrayList();
    private ArrayList mDirConflicts = new ArrayList();
    private ArrayList mFileConflicts = new ArrayList();
    private ArrayList mFilesModifiedOnSource = new ArrayList();
    private ArrayList mAddsToApply = new ArrayList();
    private ArrayList mDeletesToApply = new ArrayList();
    private ArrayList mMovesToApply = new ArrayList();
    private ArrayList mDeleteDeleteWarnings = new ArrayList();
    private ArrayList mDiscardedWarnings = new ArrayList();
    private ArrayList mFSProtectionsToApply = new ArrayList();
}
