package com.evbetro.plastic.commontypes.change;

import com.evbetro.plastic.core.FlagsOperator;
import com.evbetro.plastic.core.PlasticException;

/**
 * Helper class to wrap its one value manipulation through flag operations.
 */
public class ChangeTypes {
    /**
     * These are single-bit flags combined with OR; 2048 is not assigned.
     */
    public final static int NONE = 0;
    public final static int ADDED = 1;
    public final static int DELETED = 2;
    public final static int MOVED = 4;
    public final static int CHECKEDOUT = 8;
    public final static int COPIED = 16;
    public final static int REPLACED = 32;
    public final static int CHANGED = 64;
    public final static int PRIVATE = 128;
    public final static int LOCALLY_DELETED = 256;
    public final static int LOCALLY_MOVED = 512;
    public final static int IGNORED = 1024;
    public final static int DIR_WITH_CHANGES = 4096;
    public final static int UNKNOWN = 8192;

    /**
     * These composite masks are for any-bit tests. For example, DELETED_TYPES is 258 and
     * MOVED_TYPES is 516.
     */
    public final static int DELETED_TYPES = DELETED | LOCALLY_DELETED;
    public final static int MODIFIED_TYPES = CHANGED | CHECKEDOUT;
    public final static int MOVED_TYPES = MOVED | LOCALLY_MOVED;
    public final static int COPIED_TYPES = COPIED | REPLACED;
    public final static int CONTROLLED_TYPES = ADDED | MOVED | DELETED | CHECKEDOUT | COPIED | REPLACED;

    /**
     * TYPES_TO_CHECKIN is 63|64|128 = 255, and TYPES_TO_UNCHECKOUT is 127.
     */
    public static final int TYPES_TO_CHECKIN = CONTROLLED_TYPES | CHANGED | PRIVATE;
    public static final int TYPES_TO_UNCHECKOUT = CONTROLLED_TYPES | CHANGED;


    /**
     * Verifies if the <b>otherTypes</b> parameter is included in the change types.
     *
     * @param otherTypes
     *
     * @return true if any item in <b>otherTypes</b> is contained in the changes.
     */
    public static boolean containsAnyOfTypes(int changeTypes, int otherTypes) {
        return FlagsOperator.containsAny(changeTypes, otherTypes);
    }


    /**
     * Verifies if the change types are <b>otherTypes</b>.
     *
     * @param otherTypes
     *
     * @return true if both sets of flags are equal
     */
    public static boolean areEquals(int changeTypes, int otherTypes) {
        return FlagsOperator.areEqual(changeTypes, otherTypes);
    }

    /**
     * Adds <b>CHECKEDOUT</b> to types, removing <b>CHANGED</b>. Types already <b>CHECKEDOUT</b> or
     * <b>ADDED</b> are returned unchanged.
     *
     * @param types
     *
     * @return types with CHECKEDOUT added
     *
     * @throws PlasticException
     */
    public static int addCheckedoutType(int types)
            throws PlasticException {
        ///
        /// Can't add a checked out if deleted, private, locally deleted, ignored or unknown
        ///
        if (FlagsOperator.containsAny(types, DELETED | PRIVATE | LOCALLY_DELETED | IGNORED | UNKNOWN))
            throw new PlasticException("A checkedout cannot be done over " + types);

        // The forbidden-bit check runs first, so DELETED|CHECKEDOUT still throws. ADDED items come
        // back as they are, keeping any CHANGED bit.
        if (FlagsOperator.containsAny(types, CHECKEDOUT | ADDED))
            return types;

        // For example, CHANGED|MOVED (68) becomes MOVED|CHECKEDOUT (12).
        return FlagsOperator.removeFlag(types, CHANGED) | CHECKEDOUT;
    }


    /**
     * Adds <b>MOVED</b> to types, removing <b>LOCALLY_MOVED</b>. Types already <b>MOVED</b>
     * are returned unchanged.
     *
     * @param types
     *
     * @return types with MOVED added
     *
     * @throws PlasticException
     */
    public static int addMovedType(int types)
            throws PlasticException {
        ///
        /// Can't add a moved if deleted, private, locally deleted, ignored or unknown
        ///
        if (FlagsOperator.containsAny(types, DELETED | PRIVATE | LOCALLY_DELETED | IGNORED | UNKNOWN))
            throw new PlasticException("A moved cannot be done over " + types);

        if (FlagsOperator.containsAny(types, MOVED))
            return types;

        // For example, LOCALLY_MOVED|CHANGED (576) becomes MOVED|CHANGED (68).
        return FlagsOperator.removeFlag(types, LOCALLY_MOVED) | MOVED;
    }
}
