// Stand-in for firebase-database's MutableData (firebase-database needs Google Play services and
// Google's servers): the value a transaction handler reads and replaces.
package com.google.firebase.database;

public class MutableData {
    private Object value;

    MutableData(Object value) {
        this.value = value;
    }

    /** Null when nothing is stored; numbers read as Long or Double, objects as maps. */
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
