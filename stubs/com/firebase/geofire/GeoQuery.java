// Stand-in for geofire-android's GeoQuery (geofire-android 3.x is not served): follows the
// GeoFire node through a value listener of the database stand-in and works out from each stored
// location and its distance to the centre which keys lie within the radius. Listeners hear
// entered, exited and moved keys, and once the first data are in, onGeoQueryReady; a listener
// added later first hears the keys already inside, then ready; removeAllListeners stops following.
// All on the main thread.
package com.firebase.geofire;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeoQuery {
    private final DatabaseReference reference;
    private final GeoLocation center;
    private final double radiusKm;
    private final List<GeoQueryEventListener> listeners = new ArrayList<>();
    private final Map<String, GeoLocation> inside = new LinkedHashMap<>();
    private ValueEventListener following;
    private boolean ready;

    GeoQuery(DatabaseReference reference, GeoLocation center, double radiusKm) {
        this.reference = reference;
        this.center = center;
        this.radiusKm = radiusKm;
    }

    public void addGeoQueryEventListener(GeoQueryEventListener listener) {
        // A listener added twice is kept twice; GeoFire throws IllegalArgumentException instead.
        listeners.add(listener);
        if (following == null) {
            following = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    update(snapshot);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    for (GeoQueryEventListener l : new ArrayList<>(listeners)) {
                        l.onGeoQueryError(error);
                    }
                }
            };
            // Follows the whole node, while GeoFire queries only the geohash ranges around the
            // centre.
            reference.addValueEventListener(following);
        } else if (ready) {
            Map<String, GeoLocation> now = new LinkedHashMap<>(inside);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
                    listener.onKeyEntered(e.getKey(), e.getValue());
                }
                listener.onGeoQueryReady();
            });
        }
    }

    public void removeAllListeners() {
        listeners.clear();
        if (following != null) {
            reference.removeEventListener(following);
            following = null;
        }
        inside.clear();
        ready = false;
    }

    private void update(DataSnapshot snapshot) {
        Map<String, GeoLocation> now = new LinkedHashMap<>();
        for (DataSnapshot child : snapshot.getChildren()) {
            GeoLocation location = location(child);
            if (location != null && GeoFireUtils.distanceKm(center, location) <= radiusKm) {
                now.put(child.getKey(), location);
            }
        }
        List<GeoQueryEventListener> all = new ArrayList<>(listeners);
        for (String key : new ArrayList<>(inside.keySet())) {
            if (!now.containsKey(key)) {
                inside.remove(key);
                for (GeoQueryEventListener l : all) {
                    l.onKeyExited(key);
                }
            }
        }
        for (Map.Entry<String, GeoLocation> e : now.entrySet()) {
            GeoLocation before = inside.put(e.getKey(), e.getValue());
            for (GeoQueryEventListener l : all) {
                if (before == null) {
                    l.onKeyEntered(e.getKey(), e.getValue());
                } else if (!before.equals(e.getValue())) {
                    l.onKeyMoved(e.getKey(), e.getValue());
                }
            }
        }
        if (!ready) {
            ready = true;
            for (GeoQueryEventListener l : all) {
                l.onGeoQueryReady();
            }
        }
    }

    /** The stored [latitude, longitude]; null for a child that is not a GeoFire location. */
    private static GeoLocation location(DataSnapshot child) {
        Object lat = child.child("l/0").getValue();
        Object lng = child.child("l/1").getValue();
        if (!(lat instanceof Number) || !(lng instanceof Number)) {
            return null;
        }
        try {
            return new GeoLocation(((Number) lat).doubleValue(), ((Number) lng).doubleValue());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
