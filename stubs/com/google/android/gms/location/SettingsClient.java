// Stand-in for play-services-location's SettingsClient: the served package needs Google Play
// services on the device. Checks the platform location switches against the requests: high
// accuracy needs GPS, the other priorities (but no-power) need GPS or the network provider. When
// they are off, the task fails with the served ResolvableApiException (play-services-basement),
// whose resolution opens the location settings.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean satisfied = true;
        for (LocationRequest r : request.requests) {
            if (r.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) satisfied &= gps;
            else if (r.getPriority() != LocationRequest.PRIORITY_NO_POWER) satisfied &= gps || network;
        }
        if (satisfied) return Tasks.forResult(new LocationSettingsResponse());
        // The settings screen sets no result, so the caller gets RESULT_CANCELED even when
        // location is turned on; Play services' dialog answers RESULT_OK on consent.
        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "Location settings are off", resolution)));
    }
}
