// Stand-in for firebase-firestore's DocumentSnapshot (Firestore needs Google Play services and
// Google's servers): one document as it was when read; the data handed out are copies.
package com.google.firebase.firestore;

import com.google.firebase.internal.BeanMapper;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** Null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Store.copy(data);
    }

    /** The value of a field; a dotted path reaches into maps. */
    public Object get(String field) {
        Object v = data;
        // An empty segment, as in "a..b", just finds nothing here. Firestore throws
        // IllegalArgumentException for such a path.
        for (String part : field.split("\\.")) {
            if (!(v instanceof Map)) {
                return null;
            }
            v = ((Map<?, ?>) v).get(part);
        }
        return v == data ? null : Store.copyValue(v);
    }

    public String getString(String field) {
        Object v = get(field);
        if (v != null && !(v instanceof String)) {
            throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) v;
    }

    /** The fields read into a new object of the class; null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : BeanMapper.convert(Store.copy(data), valueType);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + id + ", data=" + data + "}";
    }
}
