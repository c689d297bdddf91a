// Stand-in for Firebase App (firebase-common), which needs Google Play services: named apps kept in
// this process, each holding its options, its context and one instance of each Firebase service.
// Apps made for an earlier Application object (an earlier process; under Robolectric, an earlier
// test) are dropped when a new Application asks for them, so each start begins with no apps.
package com.google.firebase;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseApp {
    private static final Map<String, FirebaseApp> APPS = new LinkedHashMap<>();

    private final Context context;
    private final String name;
    private final FirebaseOptions options;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context, String name, FirebaseOptions options) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.name = name;
        this.options = options;
    }

    /** Throws IllegalStateException when an app with this name already exists. */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        synchronized (APPS) {
            dropOtherProcesses(context);
            // Names are used as given; the real app trims them first, so there " a" and "a" name
            // the same app.
            if (APPS.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            FirebaseApp app = new FirebaseApp(context, name, options);
            APPS.put(name, app);
            return app;
        }
    }

    /** Throws IllegalStateException when no app with this name was initialized. */
    public static FirebaseApp getInstance(String name) {
        // Drops no apps of an earlier Application, unlike initializeApp and getApps, so it can
        // return one until either of those runs.
        synchronized (APPS) {
            FirebaseApp app = APPS.get(name);
            if (app == null) {
                throw new IllegalStateException("FirebaseApp with name " + name + " doesn't exist.");
            }
            return app;
        }
    }

    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            dropOtherProcesses(context);
            return new ArrayList<>(APPS.values());
        }
    }

    private static void dropOtherProcesses(Context context) {
        Context app = context.getApplicationContext();
        Context current = app != null ? app : context;
        APPS.values().removeIf(a -> a.context != current);
    }

    public String getName() {
        return name;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The app's one instance of a service class, made on first use through its (FirebaseApp) constructor. */
    public <T> T get(Class<T> type) {
        synchronized (components) {
            Object component = components.get(type);
            if (component == null) {
                try {
                    Constructor<T> constructor = type.getDeclaredConstructor(FirebaseApp.class);
                    constructor.setAccessible(true);
                    component = constructor.newInstance(this);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No Firebase component " + type.getName(), e);
                }
                components.put(type, component);
            }
            return type.cast(component);
        }
    }

    @Override
    public String toString() {
        return "FirebaseApp{name=" + name + "}";
    }
}
