// Stand-in for firebase-database's DataSnapshot (firebase-database needs Google Play services and
// Google's servers): an unchanging view of one node of the in-memory database, with its children
// in the order of the query that produced it.
package com.google.firebase.database;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        List<String> parts = Repo.parsePath(path);
        return new DataSnapshot(parts.isEmpty() ? key : parts.get(parts.size() - 1), Repo.getAt(node, parts));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : Repo.children(node).entrySet()) {
            out.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return out;
    }

    /** String, Boolean, Long, Double, a HashMap of children or a List, or null. */
    public Object getValue() {
        return Repo.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        try {
            return BeanMapper.convert(Repo.toPlain(node), valueType);
        } catch (BeanMapper.MappingException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
