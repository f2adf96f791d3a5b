/*
 * Creates revision keys that also carry a cm revision spec. Every key created is kept in one
 * static map keyed by revision and path, so a plain RevisionKey with the same revision and path
 * can be mapped back to its spec. Every access to the map happens inside a synchronized static
 * method.
 */
package com.evbetro.crucible;

import com.atlassian.crucible.scm.RevisionKey;

import java.util.HashMap;

public class PlasticRevisionKey extends RevisionKey {
    private String mRevSpec;

    public String getRevSpec() {
        return mRevSpec;
    }

    private PlasticRevisionKey(String path, String rev, String revSpec) {
        super(path, rev);
        mRevSpec = revSpec;
    }

    public static synchronized String getRevSpec(RevisionKey revKey) {
        String mapKey = getRevKey(revKey);

        if (!mMap.containsKey(mapKey)) {
            return null;
        }

        PlasticRevisionKey prk = mMap.get(mapKey);
        if (prk == null) {
            return null;
        }

        return prk.getRevSpec();
    }

    public static synchronized String getRevSpec(PlasticChangelogBrowser browser, RevisionKey revKey) {
        if (revKey == null) {
            return null;
        }

        if (revKey instanceof PlasticRevisionKey) {
            return ((PlasticRevisionKey)revKey).mRevSpec;
        }

        String mapKey = getRevKey(revKey);

        if (!mMap.containsKey(mapKey)) {
            return null;
        }

        return mMap.get(mapKey).mRevSpec;
    }

    private static String getRevKey(RevisionKey revKey) {
        String rev = revKey.getRevision();
        String path = revKey.getPath();

        return getRevKey(rev, path);
    }

    private static String getRevKey(String rev, String path) {
        // Example: revision "12" with path "src/a.c" or "/src/a.c" gives "12##/src/a.c".
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return rev + "##" + path;
    }

    public static synchronized PlasticRevisionKey create(
            String path, String rev, String revSpec) {
        // Stored keys hold the path without its leading slash, while the map key always has one,
        // so "/a" and "a" name the same entry.
        path = normalizeKeyPath(path);

        String mapKey = getRevKey(rev, path);

        // An existing key is reused unless it has no spec and one is now given; in that case a new
        // key replaces it in the map.
        if (mMap.containsKey(mapKey)
                && (revSpec == null || mMap.get(mapKey).mRevSpec != null)) {
            return mMap.get(mapKey);
        }

        PlasticRevisionKey prk = new PlasticRevisionKey(path, rev, revSpec);
        mMap.put(mapKey, prk);

        return prk;
    }

    public static String normalizeKeyPath(String path) {
        if (path.startsWith("/")) {
            path = path.substring(1);
        }

        return path;
    }

    private static HashMap<String, PlasticRevisionKey> mMap =
        new HashMap<String, PlasticRevisionKey>();
}
