package com.evbetro.plastic.commontypes;

import java.util.ArrayList;

/**Data structure to store a collection of diffinfo data
 */
public class DiffInfoCollection
{
    /**
     * A raw list that is expected to hold only DiffInfo; getDiffsOf and getDiffCountOfCategory
     * cast every element and throw ClassCastException on anything else.
     */
    ArrayList mDiffs;
    
    /**Converts from DiffInfo[] to DiffInfoCollection
     * @param diffs
     * @return collection containing the given diffs
     */
    public static DiffInfoCollection fromDiffs(DiffInfo[] diffs)
    {
    	// References are copied into a new list, so later writes to the array do not reach the
    	// collection. A null array throws NullPointerException.
    	ArrayList allDiffs = new ArrayList(diffs.length);
    	for (int i=0; i<diffs.length;i++)
    	{
    		allDiffs.add(diffs[i]);
    	}
    	return new DiffInfoCollection(allDiffs);
    }
    
    /**Construct a DiffInfoCollection object with the parameter.
     * 
     * @param arr
     */
    public DiffInfoCollection(ArrayList arr)
    {
        // The given list itself is kept, not a copy, so the caller's later changes show through
        // getDiffs.
        mDiffs = arr;
    }
    
    /**Gets the diffs as ArrayList
     * @return list of diffs
     */
    public ArrayList getDiffs()
    {
        return mDiffs;
    }
    
    /**Gets list of diffs of diff status "type" 
     * @param type of diffs
     * @return the list of diffs
     */
    public ArrayList getDiffsOf(int type)
    {
    	// "type" here is a DiffStatus value matched against getStatus, not getType. A new list is
    	// returned on every call.
    	ArrayList al = new ArrayList();
    	for (int i=0; i<mDiffs.size(); i++)
    	{
    		DiffInfo di = (DiffInfo) mDiffs.get(i);
    		if (di.getStatus() == type)
    			al.add(di);
    	}
    	return al;
    }
    
    /**Returns the number of elements of the given "type" 
     * @see DiffStatus
     * @param type : diff status
     * @return the number
     */
    public int getDiffCountOfCategory(int type)
    {
    	int n=0;
    	for (int i=0; i<mDiffs.size(); i++)
    	{
    		DiffInfo di = (DiffInfo) mDiffs.get(i);
    		if (di.getStatus() == type)
    			n++;
    	}
    	return n;
    }

    /**Returns whether there are elements of diff status "type" 
     * @see DiffStatus
     * @param type : diff status
     * @return true, if diffs of this type exist
     */
    public boolean hasDiffsOfCategory(int type)
    {
    	return getDiffCountOfCategory(type) > 0;
    }
    
    /**Returns true if it is empty, false else
     * @return true if there are no diffs
     */
    public boolean isEmpty()
    {
    	// Only this method tolerates a null list; the others throw NullPointerException on it.
    	return (mDiffs == null || mDiffs.size() == 0);
    }
}
