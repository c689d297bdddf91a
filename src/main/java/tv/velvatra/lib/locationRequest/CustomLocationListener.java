/*
 * Receives location updates from one provider, keeps a copy of the latest fix, and passes each
 * non-null fix's latitude and longitude to VelvatraLocationManager, which stores it using the
 * listener's context. Provider enable, disable and status callbacks do nothing.
 */
package tv.velvatra.lib.locationRequest;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import tv.velvatra.lib.managers.VelvatraLocationManager;
import tv.velvatra.stream.firebase.utils.SnappLog;

public class CustomLocationListener implements LocationListener {

    Context context;
    Location mLastLocation;

    public CustomLocationListener(Context context, String provider) {
        Log.d("CustomLocationListner", "LocationListener: " + provider);
        // Starts as an empty Location tagged with the provider name; later fixes are copied into
        // this same object instead of replacing it.
        mLastLocation = new Location(provider);
        this.context = context;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // A null update leaves both the cached fix and the stored location unchanged.
            mLastLocation.set(location);
        }
            if (location != null) {
                SnappLog.INSTANCE.logLocation("CustomLocationListener: onLocationChanged --->storeLastKnownLocation");
                VelvatraLocationManager.INSTANCE.storeLastKnownLocation(context, location.getLatitude(), location.getLongitude());
            }
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
