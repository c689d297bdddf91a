// Stand-in for firebase-database's DatabaseError (firebase-database needs Google Play services
// and Google's servers): the error handed to listeners and transaction handlers.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
