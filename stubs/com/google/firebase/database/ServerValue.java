// Stand-in for firebase-database's ServerValue (firebase-database needs Google Play services and
// Google's servers): the placeholder that the in-memory database replaces with the time of the
// write, in epoch milliseconds.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/**
 * Firebase's ServerValue also offers increment(), which this stub lacks.
 */
public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
