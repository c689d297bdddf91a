// Stand-in for play-services-location's FusedLocationProviderClient: the served package needs Google
// Play services on the device. It reads the platform LocationManager (whose fixes Robolectric can
// set): the last location is the newest last-known fix of any provider, and updates come from the
// providers that suit the request's priority, each fix handed to the callback as a LocationResult.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return Tasks.forResult(newest);
    }

    /** A null looper means the calling thread's looper, or the main one. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        Looper target = looper != null ? looper : Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        List<String> available = locationManager.getAllProviders();
        for (String provider : providersFor(request.getPriority())) {
            if (available.contains(provider)) {
                // Every listed provider feeds the same callback and the fastest interval is
                // unused; Play services merges its sources into one stream paced by both
                // intervals.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, target);
            }
        }
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }

    private static List<String> providersFor(int priority) {
        List<String> providers = new ArrayList<>();
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                providers.add(LocationManager.GPS_PROVIDER);
                providers.add(LocationManager.NETWORK_PROVIDER);
                providers.add(LocationManager.FUSED_PROVIDER);
                break;
            case LocationRequest.PRIORITY_NO_POWER:
                providers.add(LocationManager.PASSIVE_PROVIDER);
                break;
            default:
                providers.add(LocationManager.NETWORK_PROVIDER);
                providers.add(LocationManager.FUSED_PROVIDER);
        }
        return providers;
    }
}
