// Stand-in for firebase-database's DatabaseException (firebase-database needs Google Play
// services and Google's servers): thrown when stored data does not fit the class asked for.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
