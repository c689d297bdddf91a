package tv.velvatra.lib.locationRequest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import tv.velvatra.stream.firebase.utils.SnappLog;

/**
 * Asks for one location fix and hands it to the callback, then stops listening. A missing
 * permission or a disabled provider gives no fix: the callback is then not called (platform
 * request) or called with null (fused request).
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(@Nullable GPSCoordinates location);
    }

    /** Plain coordinates; 0/0 stands for "no fix" to the callers. */
    public static class GPSCoordinates {
        public double latitude;
        public double longitude;

        public GPSCoordinates(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public String toString() {
            return "GPSCoordinates(" + latitude + ", " + longitude + ")";
        }
    }

    /**
     * One fix from the platform location manager: the network provider when it is on (fast),
     * otherwise GPS.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleUpdate(final Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service the callback is never called.
        if (locationManager == null) return;
        String provider = null;
        // The network provider is tried first as it answers sooner than GPS.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        // Neither provider on: only logged, the callback is not called.
        if (provider == null) {
            SnappLog.INSTANCE.logLocation("SingleShotLocationProvider: no location provider enabled");
            return;
        }
        try {
            // Delivered once on the main thread, after which the listener is dropped.
            locationManager.requestSingleUpdate(provider,
                    location -> callback.onNewLocationAvailable(toCoordinates(location)),
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            // Missing permission: only logged, the callback is not called, unlike the fused
            // request.
            SnappLog.INSTANCE.logLocation("SingleShotLocationProvider: no permission: " + e.getMessage());
        }
    }

    /**
     * One fix from the fused provider: high accuracy updates are requested and removed after the
     * first result.
     */
    @SuppressLint("MissingPermission")
    public static void requestSingleFusedUpdateLocation(final Context context, final LocationCallback callback) {
        final FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // High accuracy every 1000 ms, but only the first result is used.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(1000);
        request.setFastestInterval(1000);
        try {
            client.requestLocationUpdates(request, new com.google.android.gms.location.LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Removed before the callback runs, so later results never reach it.
                    client.removeLocationUpdates(this);
                    // getLastLocation() can be null, and the callback then gets null.
                    callback.onNewLocationAvailable(toCoordinates(locationResult.getLastLocation()));
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            SnappLog.INSTANCE.logLocation("SingleShotLocationProvider: no permission: " + e.getMessage());
            // Missing permission: the callback still runs, with null.
            callback.onNewLocationAvailable(null);
        }
    }

    @Nullable
    private static GPSCoordinates toCoordinates(@Nullable Location location) {
        // A null location gives null, not 0/0 coordinates.
        return location == null ? null : new GPSCoordinates(location.getLatitude(), location.getLongitude());
    }
}
