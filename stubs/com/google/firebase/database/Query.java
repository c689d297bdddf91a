// Stand-in for firebase-database's Query (firebase-database needs Google Play services and
// Google's servers): a location of the in-memory database with the ordering, filter and limit
// the code asks for. Listeners hear the current data first, then every change, on the main
// thread, until they are removed.
package com.google.firebase.database;

import java.util.List;
import java.util.Objects;

/**
 * Each builder call returns a new Query with one setting replaced. Firebase throws when a query
 * already has an order-by and gets a second one, or already has a limit and gets another, or calls
 * equalTo twice. This stub drops the earlier setting without a check, so a chained query that
 * Firebase would refuse builds here.
 */
public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    final String orderByChild;
    final boolean orderByKey;
    final boolean hasEqualTo;
    final Object equalTo;
    final int limitToFirst;

    Query(FirebaseDatabase database, List<String> path) {
        this(database, path, null, false, false, null, 0);
    }

    private Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean orderByKey,
                  boolean hasEqualTo, Object equalTo, int limitToFirst) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.orderByKey = orderByKey;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
        this.limitToFirst = limitToFirst;
    }

    public Query orderByChild(String path) {
        Repo.parsePath(path);
        return new Query(database, this.path, path, false, hasEqualTo, equalTo, limitToFirst);
    }

    public Query orderByKey() {
        return new Query(database, path, null, true, hasEqualTo, equalTo, limitToFirst);
    }

    public Query equalTo(String value) {
        if (orderByChild == null && !orderByKey) {
            throw new IllegalArgumentException("equalTo needs orderByChild or orderByKey first");
        }
        return new Query(database, path, orderByChild, orderByKey, true, value, limitToFirst);
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer!");
        }
        return new Query(database, path, orderByChild, orderByKey, hasEqualTo, equalTo, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.repo.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.repo.removeListener(this, listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Query)) {
            return false;
        }
        Query q = (Query) o;
        return database == q.database && path.equals(q.path) && Objects.equals(orderByChild, q.orderByChild)
                && orderByKey == q.orderByKey && hasEqualTo == q.hasEqualTo && Objects.equals(equalTo, q.equalTo)
                && limitToFirst == q.limitToFirst;
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, orderByChild, orderByKey, equalTo, limitToFirst);
    }
}
