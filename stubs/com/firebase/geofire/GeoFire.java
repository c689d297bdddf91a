// Stand-in for geofire-android's GeoFire (geofire-android 3.x is not served and builds on
// firebase-database, which needs Google Play services): locations stored under a node of the
// database stand-in as GeoFire stores them, <key>: {g: geohash, l: [latitude, longitude]}.
package com.firebase.geofire;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GeoFire {
    public interface CompletionListener {
        void onComplete(String key, DatabaseError error);
    }

    final DatabaseReference reference;

    public GeoFire(DatabaseReference reference) {
        this.reference = reference;
    }

    /** The listener hears of the finished write on the main thread. */
    public void setLocation(String key, GeoLocation location, CompletionListener listener) {
        Map<String, Object> value = new HashMap<>();
        value.put("g", GeoFireUtils.getGeoHashForLocation(location));
        value.put("l", Arrays.asList(location.latitude, location.longitude));
        // In both writes only success reaches the listener; GeoFire also reports a failed write
        // with its DatabaseError.
        reference.child(key).setValue(value).addOnSuccessListener(v -> {
            if (listener != null) {
                listener.onComplete(key, null);
            }
        });
    }

    public void removeLocation(String key, CompletionListener listener) {
        reference.child(key).setValue(null).addOnSuccessListener(v -> {
            if (listener != null) {
                listener.onComplete(key, null);
            }
        });
    }

    /** The keys within radiusKm of center, followed as the stored locations change. */
    public GeoQuery queryAtLocation(GeoLocation center, double radiusKm) {
        return new GeoQuery(reference, center, radiusKm);
    }
}
