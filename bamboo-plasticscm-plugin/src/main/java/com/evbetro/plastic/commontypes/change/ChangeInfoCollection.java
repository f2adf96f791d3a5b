package com.evbetro.plastic.commontypes.change;

import java.util.ArrayList;

/**
 * ChangeInfoCollection holds the collection of ChangeInfo found in a workspace.
 */
public class ChangeInfoCollection {
    /**
     * isEmpty and size treat a null list as empty. The filtering methods need a non-null list
     * whose elements are all ChangeInfo.
     */
    protected ArrayList mChangeInfos;


    /**
     * The caller's list itself is kept, so later changes to it show through this collection.
     */
    public ChangeInfoCollection(ArrayList changeInfoList) {
        this.mChangeInfos = changeInfoList;
    }

    /**
     * Gets all the change informations.
     *
     * @return ArrayList of changes
     */
    public ArrayList getChangeInfos() {
        return mChangeInfos;
    }

    /**
     * Sets the change informations
     *
     * @param changeInfos ArrayList of changes to be set in this collection.
     */
    public void setChangeInfos(ArrayList changeInfos) {
        this.mChangeInfos = changeInfos;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////     Helper ChangeInfoList Methods     ///////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets changes with <b>changeTypes</b> in the collection.
     *
     * @param changeTypes Change types to be queried.
     *
     * @return Arraylist of changes with the required change type, or an empty ArrayList if not found.
     */
    public ArrayList getChangesOf(int changeTypes) {
        // A change matches on any shared bit and is added at most once, even when it has several
        // of the queried types.
        ArrayList ret = new ArrayList();

        for (int i = 0; i < mChangeInfos.size(); i++) {
            ChangeInfo curChange = (ChangeInfo) mChangeInfos.get(i);

            if (curChange.containsTypes(changeTypes))
                ret.add(curChange);
        }

        return ret;
    }


    /**
     * Gets the number of changes with <b>changeTypes</b> in the collection.
     *
     * @param changeTypes Change types to be queried.
     *
     * @return The number of changes with the required change type.
     */
    public int getChangesCountOf(int changeTypes) {
        int count = 0;

        for (int i = 0; i < mChangeInfos.size(); i++) {
            ChangeInfo curChange = (ChangeInfo) mChangeInfos.get(i);

            if (curChange.containsTypes(changeTypes))
                count++;
        }

        return count;
    }

    /**
     * Determines if a changeset collection contains any change of the required change category.
     *
     * @param changeCategory Change category to be queried.
     *
     * @return TRUE if there is at least one change with the required category.
     */
    public boolean hasChangesOfCategory(int changeCategory) {
        ArrayList changes = getChangesOfCategory(changeCategory);

        return changes.size() > 0;
    }


    /**
     * Gets the number of changes in the required change category.
     *
     * @param changeCategory Change categories to be queried.
     *
     * @return The number of changes with the required category.
     */
    public int geChangesCountOfCategory(int changeCategory) {
        ArrayList changes = getChangesOfCategory(changeCategory);

        return changes.size();
    }


    /**
     * Determines if the ChangeInfo list is empty.
     *
     * @return True if it doesn't contain any change, false otherwise.
     */
    public boolean isEmpty() {
        if (mChangeInfos == null)
            return true;

        return mChangeInfos.size() == 0;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////     Specialized ChangeInfoList Methods    ///////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the changes that will be added to the repository.
     *
     * @return Arraylist of changes to add.
     */
    public ArrayList getChangesToAdd() {
        // Only PRIVATE items count as to be added. ADDED items are already controlled and are
        // returned by getChangesForCheckinOperation.
        return getChangesOf(ChangeTypes.PRIVATE);
    }


    /**
     * Gets the changes that will be applied in the local repository.
     *
     * @return Arraylist of changes to apply.
     */
    public ArrayList getChangesToApplyLocal() {
        // LOCALLY_DELETED | LOCALLY_MOVED is 768.
        return getChangesOf(ChangeTypes.LOCALLY_DELETED | ChangeTypes.LOCALLY_MOVED);
    }


    /**
     * @return Arraylist of changes to apply in the checking operation
     */
    public ArrayList getChangesForCheckinOperation() {
        ArrayList ret = new ArrayList();

        // CONTROLLED_TYPES is 63. It leaves out CHANGED and PRIVATE, so such items appear here
        // only when they also have a controlled bit.
        ret.addAll(getChangesOf(ChangeTypes.CONTROLLED_TYPES));

        return ret;
    }


    /**
     * Gets the changes to apply during an undocheckout operation.
     *
     * @return Arraylist of changes to apply, the same as the check in changes.
     */
    public ArrayList getChangesForUndoCheckoutOperation() {
        // This is the same selection as checkin, and each call builds a new list.
        return getChangesForCheckinOperation();
    }


    /**
     * Gets the changes to check out.
     *
     * @return Arraylist of changed items.
     */
    public ArrayList getChangesToCheckout() {
        // Only items with the CHANGED bit (64) are returned. A CHECKEDOUT item without CHANGED is
        // not.
        return getChangesOf(ChangeTypes.CHANGED);
    }


    /**
     * Gets the number of changes in the collection.
     *
     * @return The number of changes, 0 if the collection is empty.
     */
    public int size() {
        // This guards the null list that isEmpty accepts.
        if (isEmpty())
            return 0;

        return mChangeInfos.size();
    }


    /**
     * Gets the changes that have <b>changeCategory</b> category.
     *
     * @param changeCategory Change category to be queried.
     *
     * @return Arraylist of changes in the required category.
     */
    public ArrayList getChangesOfCategory(int changeCategory) {
        ArrayList changesInCategory = new ArrayList();


        // Each change has exactly one category, so the counts over all five categories, NONE
        // included, add up to size().
        for (int i = 0; i < mChangeInfos.size(); i++) {
            ChangeInfo curChange = (ChangeInfo) mChangeInfos.get(i);
            if (curChange.getChangeCategory() == changeCategory)
                changesInCategory.add(curChange);
        }

        return changesInCategory;
    }

}
