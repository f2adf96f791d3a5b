package com.evbetro.plastic.commontypes;

/**
 * Tells the operating system that the JVM runs on.
 */
public class Platform
{
    public static boolean isWindows()
    {
        // This is a prefix match on the lowercased name, so "Windows 10" and "Windows Server" both
        // count.
        return getOsName().startsWith("windows");
    }

    /**
     * False on macOS.
     */
    public static boolean isUnix()
    {
        String os = getOsName();
        return os.contains("nix") || os.contains("nux") || os.contains("aix")
            || os.contains("sunos") || os.contains("bsd");
    }

    private static String getOsName()
    {
        return System.getProperty("os.name").toLowerCase();
    }
}
