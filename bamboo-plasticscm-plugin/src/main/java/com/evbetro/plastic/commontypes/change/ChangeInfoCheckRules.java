package com.evbetro.plastic.commontypes.change;

/**
 * Class to define the rules to check and uncheck changes.
 */
public class ChangeInfoCheckRules {
    /**
     * A change with any of these bits starts unchecked, even if it also has a controlled bit such
     * as CHECKEDOUT.
     */
    private static int DEFAULT_UNCHECKED_TYPES = ChangeTypes.PRIVATE | ChangeTypes.LOCALLY_DELETED | ChangeTypes.LOCALLY_MOVED | ChangeTypes.IGNORED;


    /**
     * Determines if a ChangeInfo has default checked/unchecked value.
     * Private, locally deleted, locally moved and ignored changes are unchecked by default.
     *
     * @param change Change to be queried for checked state.
     *
     * @return true if the change is checked by default, false otherwise.
     */
    public static boolean getDefaultChecked(ChangeInfo change) {
        // A null change is reported as unchecked instead of throwing.
        if (change == null)
            return false;

        if (change.containsTypes(DEFAULT_UNCHECKED_TYPES))
            return false;

        return true;
    }
}
