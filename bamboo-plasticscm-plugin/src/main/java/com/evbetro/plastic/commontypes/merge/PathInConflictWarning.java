/*
 * Immutable value pairing an old and a new name, both fixed in the constructor and exposed only
 * through getters.
 */
package com.evbetro.plastic.commontypes.merge;

public class PathInConflictWarning {

    private final String mOldName;
    private final String mNewName;

    /**
     * Stores both arguments as given, with no null or equality checks.
     */
    public PathInConflictWarning(
            String oldName,
            String newName)
    {
        mOldName = oldName;
        mNewName = newName;
    }

    public String getOldName()
    {
        return mOldName;
    }

    public String getNewName()
    {
        return mNewName;
    }

}
