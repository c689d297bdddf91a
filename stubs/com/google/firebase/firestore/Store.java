// Part of the firebase-firestore stand-in (Firestore needs Google Play services and Google's
// servers): the documents of one FirebaseApp, kept in memory by path
// ("affiliates/a1/reporters/u1"). Stored data is never changed in place: each write stores new
// maps, so a snapshot once taken stays as it was. Snapshot listeners hear the current state first,
// then every change, on the main thread, until removed.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.BeanMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class Store {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();

    synchronized Map<String, Object> read(String path) {
        return docs.get(path);
    }

    /** The documents directly in a collection, by id. */
    synchronized Map<String, Map<String, Object>> list(String collection) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        String prefix = collection + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            String id = e.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) {
                out.put(id, e.getValue());
            }
        }
        return out;
    }

    synchronized void set(String path, Object data, boolean merge) {
        Map<String, Object> fields = fields(data);
        Map<String, Object> base = merge && docs.containsKey(path) ? docs.get(path) : new LinkedHashMap<>();
        if (!merge && contains(fields, FieldValue.DELETE)) {
            throw new IllegalArgumentException("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        }
        docs.put(path, merge(base, fields, new Date()));
        changed();
    }

    /** Fields are paths ("bandwidthSpeed.value"); the document must exist. */
    synchronized FirebaseFirestoreException update(String path, Map<String, Object> data) {
        Map<String, Object> doc = docs.get(path);
        if (doc == null) {
            return new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path);
        }
        Date now = new Date();
        Map<String, Object> out = copy(doc);
        for (Map.Entry<String, Object> e : fields(data).entrySet()) {
            // A key such as "a..b" gives an empty middle segment, and "a." splits to just "a", so
            // both are written here; Firestore rejects such field paths as invalid.
            String[] parts = e.getKey().split("\\.");
            Map<String, Object> target = out;
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = target.get(parts[i]);
                Map<String, Object> child = next instanceof Map ? copy(asMap(next)) : new LinkedHashMap<>();
                target.put(parts[i], child);
                target = child;
            }
            Object value = e.getValue();
            if (value == FieldValue.DELETE) {
                target.remove(parts[parts.length - 1]);
            } else {
                target.put(parts[parts.length - 1], resolve(value, now));
            }
        }
        docs.put(path, out);
        changed();
        return null;
    }

    synchronized ListenerRegistration watch(String path, boolean collection, EventListener<?> listener) {
        Watch w = new Watch(path, collection, listener);
        watches.add(w);
        w.last = state(w);
        deliver(w, w.last);
        return () -> {
            synchronized (Store.this) {
                w.active = false;
                watches.remove(w);
            }
        };
    }

    private Object state(Watch w) {
        return w.collection ? list(w.path) : docs.get(w.path);
    }

    private void changed() {
        for (Watch w : new ArrayList<>(watches)) {
            Object now = state(w);
            if (!Objects.equals(now, w.last)) {
                w.last = now;
                deliver(w, now);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Watch w, Object state) {
        Object snapshot;
        if (w.collection) {
            List<QueryDocumentSnapshot> list = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : ((Map<String, Map<String, Object>>) state).entrySet()) {
                list.add(new QueryDocumentSnapshot(e.getKey(), e.getValue()));
            }
            snapshot = new QuerySnapshot(list);
        } else {
            String id = w.path.substring(w.path.lastIndexOf('/') + 1);
            snapshot = new DocumentSnapshot(id, (Map<String, Object>) state);
        }
        EventListener<Object> l = (EventListener<Object>) w.listener;
        main.post(() -> {
            if (w.active) {
                l.onEvent(snapshot, null);
            }
        });
    }

    // ---- values ----

    private static Map<String, Object> fields(Object data) {
        Object plain;
        try {
            // Only FieldValue markers, GeoPoint and Date are kept as they are; anything else goes
            // through the bean mapping. So a DocumentReference, which has no getter properties,
            // fails here with "Invalid data", while Firestore stores document references as field
            // values.
            plain = BeanMapper.serialize(data, o -> o instanceof FieldValue || o instanceof GeoPoint || o instanceof Date);
        } catch (BeanMapper.MappingException e) {
            throw new IllegalArgumentException("Invalid data. " + e.getMessage(), e);
        }
        if (!(plain instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object");
        }
        return asMap(plain);
    }

    /** base with data laid over it; nested maps are merged, FieldValue.delete() removes. */
    private static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> data, Date now) {
        Map<String, Object> out = copy(base);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object value = e.getValue();
            Object old = out.get(e.getKey());
            if (value == FieldValue.DELETE) {
                out.remove(e.getKey());
            } else if (value instanceof Map && old instanceof Map) {
                out.put(e.getKey(), merge(asMap(old), asMap(value), now));
            } else {
                out.put(e.getKey(), resolve(value, now));
            }
        }
        return out;
    }

    /** Stored form: whole numbers as Long, others as Double, maps and lists copied, markers resolved. */
    private static Object resolve(Object value, Date now) {
        if (value == FieldValue.SERVER_TIMESTAMP) {
            return now;
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : asMap(value).entrySet()) {
                // In update(), a FieldValue.delete() nested inside a map value is silently dropped
                // here, while Firestore allows it only at the top level of update data and throws
                // otherwise.
                if (e.getValue() != FieldValue.DELETE) {
                    out.put(e.getKey(), resolve(e.getValue(), now));
                }
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                // A FieldValue.serverTimestamp() inside a list becomes the write time here, where
                // Firestore rejects server timestamps inside arrays.
                out.add(resolve(o, now));
            }
            return out;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static boolean contains(Object value, Object marker) {
        if (value == marker) {
            return true;
        }
        if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) {
                if (contains(v, marker)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A deep copy, so callers never reach stored maps and lists. */
    static Map<String, Object> copy(Map<String, Object> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), copyValue(e.getValue()));
        }
        return out;
    }

    static Object copyValue(Object v) {
        if (v instanceof Map) {
            return copy(asMap(v));
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) v) {
                out.add(copyValue(o));
            }
            return out;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    private static final class Watch {
        final String path;
        final boolean collection;
        final EventListener<?> listener;
        volatile boolean active = true;
        Object last;

        Watch(String path, boolean collection, EventListener<?> listener) {
            this.path = path;
            this.collection = collection;
            this.listener = listener;
        }
    }
}
