/*
 * Static helpers that test, combine and clear bits in int flag sets.
 */
package com.evbetro.plastic.core;

public class FlagsOperator
{
    public static boolean areAllSet(int iFlags, int iSetPattern)
    {
        // Every pattern bit must be set: flags 0x03 with pattern 0x05 give 0x01, not 0x05, so the
        // result is false; an empty pattern always gives true.
        return (iFlags & iSetPattern) == iSetPattern;
    }

    public static boolean containsAny(int iFlags, int iSetPattern)
    {
        // An empty pattern always gives false, since nothing ANDed with 0 is nonzero.
        return (iFlags & iSetPattern) != 0;
    }

    public static boolean areEqual(int iFlags1, int iFlags2)
    {
        return iFlags1 == iFlags2;
    }

    public static int getCommon(int iFlags1, int iFlags2)
    {
        return iFlags1 & iFlags2;
    }

    public static int removeFlag(int iFlags, int iFlagToRemove)
    {
        return iFlags & ~iFlagToRemove;
    }

    public static int addFlag(int iFlags, int iFlagToAdd)
    {
        return iFlags | iFlagToAdd;
    }
}
