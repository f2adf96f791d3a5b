/*
 * Collects the outcome of an update as four lists of File objects: items not updated, updated,
 * created and deleted. Each add method wraps the given path string in a File and appends it,
 * keeping insertion order and duplicates, and each getter copies its list into a new array.
 */
package com.evbetro.plastic.commontypes;

import java.io.File;
import java.util.ArrayList;

public class UpdateResult
{
    /**
     * Raw ArrayLists that receive only File objects, because the add methods are their only
     * writers, and the casts in the getters rely on that.
     */
    private ArrayList mNotUpdatedItems;
    private ArrayList mUpdatedItems;
    private ArrayList mCreatedItems;
    private ArrayList mDeletedItems;

    public UpdateResult(){
        mNotUpdatedItems = new ArrayList();
        mUpdatedItems = new ArrayList();
        mCreatedItems = new ArrayList();
        mDeletedItems = new ArrayList();    
    }

    public void addNotUpdatedItem(String theFile)
    {
        mNotUpdatedItems.add(new File(theFile));
    }

    public void addUpdatedItem(String theFile)
    {
        mUpdatedItems.add(new File(theFile));
    }

    public void addCreatedItem(String theFile)
    {
        mCreatedItems.add(new File(theFile));
    }

    public void addDeletedItem(String theFile)
    {
        mDeletedItems.add(new File(theFile));
    }

    public File[] getNotUpdatedItems(){
        File[] result = new File[mNotUpdatedItems.size()];
        return (File[])mNotUpdatedItems.toArray(result);
    }

    public File[] getUpdatedItems(){
        File[] result = new File[mUpdatedItems.size()];
        return (File[])mUpdatedItems.toArray(result);
    }

    public File[] getCreatedItems(){
        File[] result = new File[mCreatedItems.size()];
        return (File[])mCreatedItems.toArray(result);
    }

    public File[] getDeletedItems(){
        File[] result = new File[mDeletedItems.size()];
        return (File[])mDeletedItems.toArray(result);
    }
}
