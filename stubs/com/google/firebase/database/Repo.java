// Part of the firebase-database stand-in (the real one needs Google Play services and Google's
// servers): the database of one FirebaseApp, a tree kept in memory. A stored node is a String,
// Boolean, Long, Double or a sorted map of children; a write builds a new tree along the written
// path, so a snapshot once taken never changes. After every write each listener's view (its
// location, ordered and filtered by its query) is worked out again, and a listener whose view
// changed hears about it on the main thread, as with Firebase: at once when the write is made
// there, else posted to it; either way before the write's task completes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.internal.BeanMapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Each listener's registration stores its last view. After every write the view is worked out
 * again and compared whole with the stored one. Child events come from comparing the two child
 * maps. No priorities are stored, so only key order breaks ties and sets the order of a query with
 * no order-by.
 */
final class Repo {
    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) {
            return ia.compareTo(ib);
        }
        if (ia != null) {
            return -1;
        }
        if (ib != null) {
            return 1;
        }
        return a.compareTo(b);
    };

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    Repo(String url) {
        this.url = url;
    }

    // ---- reads and writes ----

    synchronized void set(List<String> path, Object value) {
        root = setAt(root, path, 0, toNode(value, System.currentTimeMillis()));
        changed();
    }

    synchronized void update(List<String> path, Map<String, Object> values) {
        long now = System.currentTimeMillis();
        Object tree = root;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            List<String> target = new ArrayList<>(path);
            target.addAll(parsePath(e.getKey()));
            tree = setAt(tree, target, 0, toNode(e.getValue(), now));
        }
        root = tree;
        changed();
    }

    synchronized void transaction(List<String> path, Transaction.Handler handler) {
        String key = path.isEmpty() ? null : path.get(path.size() - 1);
        MutableData data = new MutableData(toPlain(getAt(root, path)));
        Transaction.Result result;
        try {
            result = handler.doTransaction(data);
        } catch (RuntimeException e) {
            DatabaseError error = new DatabaseError("User code called from the Firebase runloop threw an exception:\n" + e);
            main.post(() -> handler.onComplete(error, false, null));
            return;
        }
        set(path, result.data.getValue());
        DataSnapshot committed = new DataSnapshot(key, getAt(root, path));
        main.post(() -> handler.onComplete(null, true, committed));
    }

    // ---- listeners ----

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        Registration r = new Registration(query, listener, once);
        registrations.add(r);
        r.last = view(query);
        deliverValue(r, r.last, false);
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        Registration r = new Registration(query, listener, false);
        registrations.add(r);
        r.last = view(query);
        deliverChildren(r, null, r.last, false);
    }

    synchronized void removeListener(Query query, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.query.equals(query)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void changed() {
        boolean atOnce = Looper.myLooper() == Looper.getMainLooper();
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.once) {
                continue;
            }
            Object now = view(r.query);
            if (Objects.equals(now, r.last)) {
                continue;
            }
            Object before = r.last;
            r.last = now;
            if (r.listener instanceof ValueEventListener) {
                deliverValue(r, now, atOnce);
            } else {
                deliverChildren(r, before, now, atOnce);
            }
        }
    }

    /** A listener's event: run now (on the main thread) or posted to the main thread. */
    private void raise(boolean atOnce, Runnable event) {
        if (atOnce) {
            event.run();
        } else {
            main.post(event);
        }
    }

    private void deliverValue(Registration r, Object node, boolean atOnce) {
        ValueEventListener l = (ValueEventListener) r.listener;
        DataSnapshot snapshot = new DataSnapshot(r.query.key(), node);
        raise(atOnce, () -> {
            if (r.active) {
                if (r.once) {
                    synchronized (this) {
                        r.active = false;
                        registrations.remove(r);
                    }
                }
                l.onDataChange(snapshot);
            }
        });
    }

    private void deliverChildren(Registration r, Object before, Object now, boolean atOnce) {
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, Object> old = children(before);
        Map<String, Object> cur = children(now);
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!cur.containsKey(e.getKey())) {
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                raise(atOnce, () -> {
                    if (r.active) {
                        l.onChildRemoved(s);
                    }
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : cur.entrySet()) {
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            String prev = previous;
            if (!old.containsKey(e.getKey())) {
                raise(atOnce, () -> {
                    if (r.active) {
                        l.onChildAdded(s, prev);
                    }
                });
            } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                raise(atOnce, () -> {
                    if (r.active) {
                        l.onChildChanged(s, prev);
                    }
                });
            }
            previous = e.getKey();
        }
    }

    /** What a query sees now: the node at its path, or its children ordered, filtered and cut. */
    private Object view(Query q) {
        Object node = getAt(root, q.path);
        if (q.orderByChild == null && !q.orderByKey && !q.hasEqualTo && q.limitToFirst == 0) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (q.orderByChild != null) {
            List<String> childPath = parsePath(q.orderByChild);
            entries.sort((a, b) -> {
                int c = compareValues(getAt(a.getValue(), childPath), getAt(b.getValue(), childPath));
                return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            if (q.hasEqualTo) {
                Object value = q.orderByKey ? e.getKey() : getAt(e.getValue(), parsePath(q.orderByChild));
                if (!Objects.equals(value, q.equalTo)) {
                    continue;
                }
            }
            if (q.limitToFirst > 0 && out.size() == q.limitToFirst) {
                break;
            }
            out.put(e.getKey(), e.getValue());
        }
        return out.isEmpty() ? null : out;
    }

    // ---- the tree ----

    static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) node;
            copy.putAll(m);
        }
        Object child = setAt(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            copy.remove(path.get(i));
        } else {
            copy.put(path.get(i), child);
        }
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
    }

    /** A written value as a stored node; ServerValue.TIMESTAMP becomes {@code now}. */
    private static Object toNode(Object value, long now) {
        Object plain;
        try {
            plain = BeanMapper.serialize(value, o -> false);
        } catch (BeanMapper.MappingException e) {
            throw new DatabaseException(e.getMessage(), e);
        }
        return normalize(plain, now);
    }

    private static Object normalize(Object plain, long now) {
        if (plain == null || plain instanceof String || plain instanceof Boolean) {
            return plain;
        }
        if (plain instanceof Number) {
            Number n = (Number) plain;
            if (n instanceof Double || n instanceof Float) {
                double d = n.doubleValue();
                if (d == Math.rint(d) && Math.abs(d) < 9.0E18) {
                    return (long) d;
                }
                return d;
            }
            return n.longValue();
        }
        if (plain instanceof List) {
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) plain;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i), now);
                if (child != null) {
                    out.put(Integer.toString(i), child);
                }
            }
            return out.isEmpty() ? null : out;
        }
        Map<?, ?> map = (Map<?, ?>) plain;
        if (map.size() == 1 && map.containsKey(".sv")) {
            if ("timestamp".equals(map.get(".sv"))) {
                return now;
            }
            throw new DatabaseException("Unknown server value: " + map.get(".sv"));
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = (String) e.getKey();
            // Any '.' in a key is refused by checkKey. So the '.priority' and '.value' keys, which
            // Firebase accepts inside a written map, make this stub throw a DatabaseException.
            checkKey(key);
            Object child = normalize(e.getValue(), now);
            if (child != null) {
                out.put(key, child);
            }
        }
        return out.isEmpty() ? null : out;
    }

    /** A stored node as the plain Java value Firebase hands out: HashMap, ArrayList, Long, ... */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> m = children(node);
        int max = -1;
        boolean allInts = true;
        for (String k : m.keySet()) {
            Integer i = intKey(k);
            if (i == null || i < 0) {
                allInts = false;
                break;
            }
            max = Math.max(max, i);
        }
        // Integer keys that fill more than half of 0..max read back as a list, as they were written.
        if (allInts && m.size() * 2 > max + 1) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : m.entrySet()) {
                list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            }
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m.entrySet()) {
            out.put(e.getKey(), toPlain(e.getValue()));
        }
        return out;
    }

    static List<String> parsePath(String path) {
        List<String> out = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                checkKey(part);
                out.add(part);
            }
        }
        return out;
    }

    private static void checkKey(String key) {
        for (char c : key.toCharArray()) {
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']' || c == '/' || c < 32 || c == 127) {
                throw new DatabaseException("Invalid key: " + key
                        + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
            }
        }
    }

    private static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || !key.matches("-?(0|[1-9][0-9]*)") || key.equals("-0")) {
            return null;
        }
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    /** Firebase's order of child values: null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
        }
        if (ra == 3) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (ra == 4) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }

    /** A 20-character key: 8 characters of time, then 12 random ones, so keys sort by creation. */
    static synchronized String pushId() {
        long now = System.currentTimeMillis();
        boolean sameTime = now == lastPushTime;
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        if (!sameTime) {
            for (int i = 0; i < 12; i++) {
                lastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            // Same millisecond: count up, so the new key still sorts after the previous one.
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) {
                lastRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastRandom[i]++;
            }
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        }
        return new String(id);
    }

    static String join(List<String> path) {
        return String.join("/", path);
    }

    static List<String> child(List<String> path, String relative) {
        List<String> out = new ArrayList<>(path);
        out.addAll(parsePath(relative));
        return Collections.unmodifiableList(out);
    }

    static List<String> rootPath() {
        return Collections.unmodifiableList(Arrays.asList());
    }

    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean once;
        volatile boolean active = true;
        Object last;

        Registration(Query query, Object listener, boolean once) {
            this.query = query;
            this.listener = listener;
            this.once = once;
        }
    }
}
