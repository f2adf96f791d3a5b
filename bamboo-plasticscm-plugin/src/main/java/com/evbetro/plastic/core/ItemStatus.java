/*
 * Holds one item state and classifies it. Unlike a bit set, the static checks compare the whole
 * value for equality, so a combined value such as CHECKIN | CHANGED (0x11) matches none of them.
 * Instance methods pass the stored state to the static checks.
 */
package com.evbetro.plastic.core;

public class ItemStatus
{
    /**
     * ALL and INVALID are negative, so they can't clash with the zero-or-positive state values
     * below.
     */
    public static final int ALL =                  -2;
    public static final int INVALID =              -1;

    public static final int NOT_CONTROLLED =       0x00000000;
    public static final int CHECKIN =              0x00000001;
    public static final int CHECKOUT =             0x00000002;
    public static final int NOT_IN_WORKSPACE =     0x00000004;
    public static final int ADDED =                0x00000008;
    public static final int CHANGED =              0x00000010;
    public static final int IGNORED =              0x00000020;
    public static final int NOT_ON_DISK =          0x00000040;
    public static final int ADDED_NOT_ON_DISK =    0x00000080;
    public static final int CHECKIN_NOT_ON_DISK =  0x00000100;
    public static final int CHECKOUT_NOT_ON_DISK = 0x00000200;

    public ItemStatus(int i) { mState = i; }
    public int getState() { return mState; }
    public void setState(int state) { mState = state; }

    public boolean isControlled() { return isControlled(mState); }
    public boolean isNotControlled() { return isNotControlled(mState); }
    public boolean isCheckin() { return isCheckin(mState); }
    public boolean isCheckout() { return isCheckout(mState); }
    public boolean isInvalid() { return isInvalid(mState); }

    public static boolean isControlled(int state)
    {
        // Controlled is exactly the union of the checkin and checkout groups; ALL (-2) and INVALID
        // (-1) are in neither group.
        return isCheckin(state) || isCheckout(state);
    }

    public static boolean isNotControlled(int state)
    {
        // Only these four exact values pass, so ALL, INVALID and a combination such as 0x0C
        // (NOT_IN_WORKSPACE plus ADDED) are neither controlled nor not controlled.
        return (state == NOT_CONTROLLED) ||
                 (state == NOT_IN_WORKSPACE) ||
                 (state == IGNORED) ||
                 (state == NOT_ON_DISK);
    }

    public static boolean isCheckin(int state)
    {
        // CHANGED counts as a checkin state, so a changed item is controlled but not checked out.
        return (state == CHECKIN) || (state == CHECKIN_NOT_ON_DISK) ||
                (state == CHANGED);
    }

    public static boolean isCheckout(int state)
    {
        // Added items count as checked out, including ADDED_NOT_ON_DISK.
        return (state == CHECKOUT) || (state == CHECKOUT_NOT_ON_DISK) ||
                 (state == ADDED) || (state == ADDED_NOT_ON_DISK);
    }
    public static boolean isInvalid(int state) { return state == INVALID; }

    private int mState;
}
