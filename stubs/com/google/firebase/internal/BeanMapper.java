// Part of the Firebase stand-ins (Realtime Database and Firestore need Google Play services and
// Google's servers): turns the project's model classes into plain values (maps, lists, strings,
// numbers, booleans) and back. A property is named by a public getter (getX / isX) or a public
// field; it is read back through a setter of that name or, failing that, a field of that name of
// any visibility. @Exclude (database) leaves a getter or field out; keys without a matching
// setter or field are skipped, as @IgnoreExtraProperties asks.
package com.google.firebase.internal;

import com.google.firebase.database.Exclude;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public final class BeanMapper {
    /** Thrown when a value does not fit the type asked for. */
    public static final class MappingException extends RuntimeException {
        public MappingException(String message) {
            super(message);
        }

        public MappingException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<>();

    private BeanMapper() {
    }

    /**
     * A plain copy of the value: maps with string keys, lists, strings, numbers and booleans, or
     * objects that {@code keep} accepts as they are (e.g. Firestore's GeoPoint).
     */
    public static Object serialize(Object value, Predicate<Object> keep) {
        // Any Number passes through unchanged here. Firestore's mapper accepts only Integer, Long,
        // Float and Double, and rejects Short, Byte, BigDecimal and similar types.
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (keep.test(value)) {
            return value;
        }
        // Firestore's mapper rejects Characters and asks for Strings; this stub turns 'x' into
        // "x".
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new MappingException("Maps with non-string keys are not supported: " + e.getKey());
                }
                out.put((String) e.getKey(), serialize(e.getValue(), keep));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object o : (Collection<?>) value) {
                out.add(serialize(o, keep));
            }
            return out;
        }
        // Arrays become lists here, while Firestore's mapper refuses to serialize arrays and asks
        // for Lists.
        if (value.getClass().isArray()) {
            List<Object> out = new ArrayList<>();
            int n = java.lang.reflect.Array.getLength(value);
            for (int i = 0; i < n; i++) {
                out.add(serialize(java.lang.reflect.Array.get(value, i), keep));
            }
            return out;
        }
        Bean bean = bean(value.getClass());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Method> e : bean.getters.entrySet()) {
            try {
                out.put(e.getKey(), serialize(e.getValue().invoke(value), keep));
            } catch (ReflectiveOperationException ex) {
                throw new MappingException("Could not read property " + e.getKey(), ex);
            }
        }
        for (Map.Entry<String, Field> e : bean.publicFields.entrySet()) {
            if (!out.containsKey(e.getKey())) {
                try {
                    out.put(e.getKey(), serialize(e.getValue().get(value), keep));
                } catch (ReflectiveOperationException ex) {
                    throw new MappingException("Could not read field " + e.getKey(), ex);
                }
            }
        }
        return out;
    }

    /** The plain value as an instance of {@code type}; null stays null. */
    public static <T> T convert(Object plain, Class<T> type) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(plain, (Type) type);
        return result;
    }

    private static Object convert(Object plain, Type type) {
        if (plain == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (Map.class.isAssignableFrom(raw)) {
                if (!(plain instanceof Map)) {
                    throw new MappingException("Expected a Map while deserializing, but got a " + plain.getClass());
                }
                @SuppressWarnings("unchecked")
                Map<String, Object> out = (Map<String, Object>) newContainer(raw, HashMap.class);
                Type valueType = p.getActualTypeArguments()[1];
                for (Map.Entry<?, ?> e : ((Map<?, ?>) plain).entrySet()) {
                    out.put((String) e.getKey(), convert(e.getValue(), valueType));
                }
                return out;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                @SuppressWarnings("unchecked")
                Collection<Object> out = (Collection<Object>) newContainer(raw, ArrayList.class);
                Type itemType = p.getActualTypeArguments()[0];
                for (Object o : asList(plain)) {
                    out.add(convert(o, itemType));
                }
                return out;
            }
            return convert(plain, raw);
        }
        if (type instanceof WildcardType) {
            return convert(plain, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof TypeVariable) {
            return convert(plain, ((TypeVariable<?>) type).getBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            throw new MappingException("Arrays are not supported, use Lists instead");
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return plain;
        }
        if (plain instanceof Map) {
            if (Map.class.isAssignableFrom(c)) {
                if (c.isInstance(plain)) {
                    return plain;
                }
                @SuppressWarnings("unchecked")
                Map<Object, Object> out = (Map<Object, Object>) newContainer(c, HashMap.class);
                out.putAll((Map<?, ?>) plain);
                return out;
            }
            if (c == String.class || c == Boolean.class || c.isPrimitive() || Number.class.isAssignableFrom(c)
                    || c.isEnum() || Collection.class.isAssignableFrom(c)) {
                throw failed(plain, c);
            }
            return toBean((Map<?, ?>) plain, c);
        }
        if (c.isInstance(plain)) {
            return plain;
        }
        if (c == String.class) {
            throw failed(plain, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (plain instanceof Boolean) {
                return plain;
            }
            throw failed(plain, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (!(plain instanceof Number)) {
                throw failed(plain, c);
            }
            return number((Number) plain, c);
        }
        if (c.isEnum()) {
            if (!(plain instanceof String)) {
                throw failed(plain, c);
            }
            for (Object constant : c.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals(plain)) {
                    return constant;
                }
            }
            throw new MappingException("Could not find enum value of " + c.getName() + " for value \"" + plain + "\"");
        }
        if (Collection.class.isAssignableFrom(c)) {
            @SuppressWarnings("unchecked")
            Collection<Object> out = (Collection<Object>) newContainer(c, ArrayList.class);
            out.addAll(asList(plain));
            return out;
        }
        throw failed(plain, c);
    }

    private static Object toBean(Map<?, ?> values, Class<?> c) {
        Bean bean = bean(c);
        if (bean.constructor == null) {
            throw new MappingException("Class " + c.getName() + " does not define a no-argument constructor.");
        }
        Object obj;
        try {
            obj = bean.constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MappingException("Could not create an instance of " + c.getName(), e);
        }
        for (Map.Entry<?, ?> e : values.entrySet()) {
            String name = (String) e.getKey();
            Method setter = bean.setters.get(name);
            Field field = bean.fields.get(name);
            try {
                if (setter != null) {
                    Type t = setter.getGenericParameterTypes()[0];
                    Object v = convert(e.getValue(), t);
                    if (v != null || !(t instanceof Class && ((Class<?>) t).isPrimitive())) {
                        setter.invoke(obj, v);
                    }
                } else if (field != null) {
                    Object v = convert(e.getValue(), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.set(obj, v);
                    }
                }
                // No setter or field of that name: the key is skipped.
            } catch (ReflectiveOperationException ex) {
                throw new MappingException("Could not set property " + name + " of " + c.getName(), ex);
            }
        }
        return obj;
    }

    private static Object number(Number n, Class<?> c) {
        boolean whole = n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte
                || (n.doubleValue() == Math.rint(n.doubleValue()) && !Double.isInfinite(n.doubleValue()));
        if (c == double.class || c == Double.class) {
            return n.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return n.floatValue();
        }
        // A fractional value such as 2.5 fails here for long, int, short and byte. Firestore's
        // mapper instead truncates an in-range Double, so 2.5 read into an int gives 2.
        if (!whole) {
            throw failed(n, c);
        }
        long v = n.longValue();
        if (c == long.class || c == Long.class) {
            return v;
        }
        if (c == int.class || c == Integer.class) {
            if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) {
                throw new MappingException("Numeric value out of 32-bit integer range: " + v);
            }
            return (int) v;
        }
        // The cast keeps only the low 16 bits, so 70000 gives 4464, and the byte cast below wraps
        // the same way. Firestore's mapper refuses to read into short or byte at all.
        if (c == short.class || c == Short.class) {
            return (short) v;
        }
        if (c == byte.class || c == Byte.class) {
            return (byte) v;
        }
        if (c == Number.class) {
            return n;
        }
        throw failed(n, c);
    }

    private static List<?> asList(Object plain) {
        if (plain instanceof List) {
            return (List<?>) plain;
        }
        throw new MappingException("Expected a List while deserializing, but got a " + plain.getClass());
    }

    private static Object newContainer(Class<?> raw, Class<?> fallback) {
        Class<?> c = raw.isInterface() || Modifier.isAbstract(raw.getModifiers()) ? fallback : raw;
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new MappingException("Could not create " + c.getName(), e);
        }
    }

    private static MappingException failed(Object value, Class<?> c) {
        return new MappingException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getName());
    }

    private static Bean bean(Class<?> c) {
        Bean b = BEANS.get(c);
        if (b == null) {
            b = new Bean(c);
            BEANS.put(c, b);
        }
        return b;
    }

    /** The properties of one class, found once. */
    private static final class Bean {
        final Map<String, Method> getters = new LinkedHashMap<>();
        final Map<String, Field> publicFields = new LinkedHashMap<>();
        final Map<String, Method> setters = new HashMap<>();
        final Map<String, Field> fields = new HashMap<>();
        final Constructor<?> constructor;

        Bean(Class<?> c) {
            for (Method m : c.getMethods()) {
                String name = getterName(m);
                // Only the database package's @Exclude is checked, so a property marked with
                // Firestore's own @Exclude is still written and read here, unlike in Firestore.
                // When two getters give one name, the one getMethods lists first is kept, where
                // Firestore's mapper throws on conflicting getters.
                if (name != null && !m.isAnnotationPresent(Exclude.class) && !getters.containsKey(name)) {
                    m.setAccessible(true);
                    getters.put(name, m);
                }
            }
            for (Field f : c.getFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Exclude.class)) {
                    publicFields.put(f.getName(), f);
                }
            }
            // Setters and fields of any visibility, nearest class first, for the known properties.
            for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    String name = setterName(m);
                    if (name != null && isProperty(name) && !setters.containsKey(name)) {
                        m.setAccessible(true);
                        setters.put(name, m);
                    }
                }
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && isProperty(f.getName())
                            && !fields.containsKey(f.getName()) && !f.isAnnotationPresent(Exclude.class)) {
                        f.setAccessible(true);
                        fields.put(f.getName(), f);
                    }
                }
            }
            Constructor<?> ctor = null;
            try {
                ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // Left null: reading into this class fails with a clear message.
            }
            constructor = ctor;
            if (getters.isEmpty() && publicFields.isEmpty()) {
                throw new MappingException("No properties to serialize found on class " + c.getName());
            }
        }

        private boolean isProperty(String name) {
            return getters.containsKey(name) || publicFields.containsKey(name);
        }

        private static String getterName(Method m) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.isBridge() || m.isSynthetic()
                    || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
                return null;
            }
            String n = m.getName();
            if (n.startsWith("get") && n.length() > 3) {
                return decapitalize(n.substring(3));
            }
            if (n.startsWith("is") && n.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                return decapitalize(n.substring(2));
            }
            return null;
        }

        private static String setterName(Method m) {
            String n = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || m.isBridge() || m.isSynthetic()
                    || !n.startsWith("set") || n.length() <= 3) {
                return null;
            }
            return decapitalize(n.substring(3));
        }

        /** The leading capitals go to lower case: "IsOver" gives "isOver", "Stream_url_LQ" "stream_url_LQ". */
        private static String decapitalize(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
            return new String(chars);
        }
    }
}
