package com.evbetro.plastic.commontypes.change;

import com.evbetro.plastic.core.FlagsOperator;

/**
 * Identifies the change category of a specific set of types.
 * A single type can be part of two or three different categories,
 * so to avoid this issue the category will be calculated from the types set.
 */
public class ChangeCategory {
    public final static int NONE = 0;
    public final static int ADDED_CATEGORY = 1;
    public final static int CHANGED_CATEGORY = 2;
    public final static int DELETED_CATEGORY = 3;
    public final static int MOVED_CATEGORY = 4;

    private static final int CHANGED_CATEGORY_TYPES =
            ChangeTypes.CHECKEDOUT | ChangeTypes.COPIED | ChangeTypes.REPLACED | ChangeTypes.CHANGED;
    private static final int ADDED_CATEGORY_TYPES = ChangeTypes.ADDED | ChangeTypes.PRIVATE | ChangeTypes.IGNORED;
    private static final int DELETED_CATEGORY_TYPES = ChangeTypes.DELETED | ChangeTypes.LOCALLY_DELETED;
    private static final int MOVED_CATEGORY_TYPES = ChangeTypes.MOVED | ChangeTypes.LOCALLY_MOVED;


    /**
     * The order of the checks settles mixed flags. CHANGED|MOVED gets MOVED_CATEGORY because
     * isInChangedCategory rejects moved bits, while ADDED|CHANGED gets CHANGED_CATEGORY.
     */
    public static int getTypesCategory(int types){
        if (isInChangedCategory(types))
            return CHANGED_CATEGORY;


        if (isInAddedCategory(types))
            return ADDED_CATEGORY;


        if (isInDeletedCategory(types))
            return DELETED_CATEGORY;


        if (isInMovedCategory(types))
            return MOVED_CATEGORY;

        return NONE;
    }

    public static boolean isInChangedCategory(int types){
        if (FlagsOperator.containsAny(types, ChangeTypes.DELETED_TYPES))
            return false;

        if (FlagsOperator.containsAny(types, ChangeTypes.MOVED_TYPES))
            return false;

        return FlagsOperator.containsAny(types, ChangeCategory.CHANGED_CATEGORY_TYPES);
    }

    public static boolean isInAddedCategory(int types){
        if (FlagsOperator.containsAny(types, ChangeTypes.DELETED_TYPES))
            return false;

        return FlagsOperator.containsAny(types, ADDED_CATEGORY_TYPES);
    }

    /**
     * Any deleted bit always gives DELETED_CATEGORY, because the other three checks reject deleted
     * bits.
     */
    public static boolean isInDeletedCategory(int types){
        return FlagsOperator.containsAny(types, ChangeTypes.DELETED_TYPES);
    }

    public static boolean isInMovedCategory(int types){
        if (FlagsOperator.containsAny(types, ChangeTypes.DELETED_TYPES))
            return false;

        return FlagsOperator.containsAny(types, MOVED_CATEGORY_TYPES);
    }
}
