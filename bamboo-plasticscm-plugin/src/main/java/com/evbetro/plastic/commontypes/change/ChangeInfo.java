package com.evbetro.plastic.commontypes.change;

/**
 * ChangeInfo class will hold the information about a specific type of change.
 */
public class ChangeInfo {
    private final boolean mbIsDirectory;
    /**
     * This is protected so MovedChangeInfo can expose it as the destination path.
     */
    protected final String mPath;
    private int mTypes;

    public ChangeInfo(int types, String path, boolean isDirectory) {
        mTypes = types;
        mPath = path;
        mbIsDirectory = isDirectory;
    }

    public int getTypes() {
        return mTypes;
    }

    public String getPath() {
        return mPath;
    }

    public boolean isDirectory() {
        return mbIsDirectory;
    }

    /**
     * The category is recomputed from the type flags on each call rather than stored.
     */
    public int getChangeCategory() {
        return ChangeCategory.getTypesCategory(mTypes);
    }

    /**
     * Verifies if the <b>types</b> parameter is included in the change types.
     *
     * @param types Group of change types to check.
     *
     * @return true if any item in <b>types</b> is contained in the changes.
     */
    public boolean containsTypes(int types) {
        return ChangeTypes.containsAnyOfTypes(mTypes, types);
    }

    /**
     * Verifies if the change types are <b>types</b>.
     *
     * @param types Group of change types to compare.
     *
     * @return true or false, depending on "areEquals implementation from ChangeTypes
     */
    public boolean areSameTypes(int types) {
        return ChangeTypes.areEquals(mTypes, types);
    }


}
