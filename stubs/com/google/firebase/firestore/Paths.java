// Part of the firebase-firestore stand-in (Firestore needs Google Play services and Google's
// servers): checks document and collection paths as Firestore does (odd number of segments for a
// collection, even for a document, no empty segment).
package com.google.firebase.firestore;

final class Paths {
    private Paths() {
    }

    static String check(String path, boolean collection) {
        String[] parts = path.split("/", -1);
        for (String p : parts) {
            // A leading or trailing slash fails here too. Firestore ignores it.
            if (p.isEmpty()) {
                throw new IllegalArgumentException("Invalid path (" + path + "). Paths must not contain // in them.");
            }
        }
        if ((parts.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " reference. "
                    + (collection ? "Collection" : "Document") + " references must have an "
                    + (collection ? "odd" : "even") + " number of segments, but " + path + " has " + parts.length);
        }
        return path;
    }
}
