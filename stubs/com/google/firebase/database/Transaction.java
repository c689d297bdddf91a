// Stand-in for firebase-database's Transaction (firebase-database needs Google Play services and
// Google's servers). The in-memory database runs the handler once on the current value, under
// its lock, so no other write can come between the read and the write.
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    /**
     * There is no abort() here, so every Result commits.
     */
    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
