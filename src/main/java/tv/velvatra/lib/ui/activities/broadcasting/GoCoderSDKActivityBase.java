package tv.velvatra.lib.ui.activities.broadcasting;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

import tv.velvatra.lib.databaseTypes.LocalWowzaConfig;
import tv.velvatra.lib.databinding.ActivityWowzaCameraBinding;
import tv.velvatra.lib.sharedPrefs.PrefsProvider;

/**
 * Base of the GoCoder broadcast screens: starts the GoCoder SDK once per process, asks for the
 * camera and microphone, holds the broadcast and its configuration (server from the stored
 * Wowza config) and starts and ends the broadcast. Status changes arrive in onWZStatus/onWZError.
 */
public abstract class GoCoderSDKActivityBase extends AppCompatActivity implements WZStatusCallback {

    private static final String TAG = "GoCoderSDKActivityBase";

    /** Manifest meta-data holding the GoCoder licence key; without a key the SDK does not start. */
    static final String LICENSE_KEY_META_DATA = "com.lanteza.gocoder.sdk.LICENSE_KEY";

    private static final int PERMISSIONS_REQUEST_CODE = 0x1;
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /** The SDK instance, or null when it could not start (see WowzaGoCoder.getLastError). */
    protected static WowzaGoCoder sGoCoderSDK = null;

    protected boolean mPermissionsGranted = false;
    private boolean mPermissionsRequested = false;

    protected WZBroadcast mWZBroadcast = null;
    protected WZBroadcastConfig mWZBroadcastConfig = null;

    /** The views of the camera screen, set by the subclass before the first onResume. */
    protected ActivityWowzaCameraBinding mWowzaCameraActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sGoCoderSDK is static, so init runs once per process. After a failed init, each new
        // screen tries again.
        if (sGoCoderSDK == null) {
            sGoCoderSDK = WowzaGoCoder.init(getApplicationContext(), readLicenseKey());
            if (sGoCoderSDK == null) {
                Log.e(TAG, "GoCoder SDK not started: " + WowzaGoCoder.getLastError());
            }
        }

        mWZBroadcast = new WZBroadcast();
        mWZBroadcastConfig = new WZBroadcastConfig();
        // The server is read when the screen is created, so a stored config changed later only
        // reaches new screens.
        LocalWowzaConfig wowzaConfig = new PrefsProvider(this).getWowzaConfig();
        mWZBroadcastConfig.setHostAddress(wowzaConfig.getHostAddress());
        mWZBroadcastConfig.setPortNumber(wowzaConfig.getPortNumber());
        mWZBroadcastConfig.setApplicationName(wowzaConfig.getApplicationName());
    }

    private String readLicenseKey() {
        try {
            // GET_META_DATA is needed for metaData to be filled. With no meta-data or no key, null
            // is passed to init.
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(LICENSE_KEY_META_DATA) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Checks the camera and microphone; asks for them once when missing. */
    @Override
    protected void onResume() {
        super.onResume();
        mPermissionsGranted = hasPermissions();
        // Requesting pauses and resumes the activity. The flag keeps a denial from reopening the
        // dialog on that resume and on every later one.
        if (!mPermissionsGranted && !mPermissionsRequested) {
            mPermissionsRequested = true;
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }
    }

    /** A broadcast does not outlive its screen. */
    @Override
    protected void onPause() {
        // Only a running broadcast is ended here, and it happens before super.onPause.
        if (mWZBroadcast != null && mWZBroadcast.getStatus().isRunning()) {
            endBroadcast(true);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // Asks the system again rather than reading grantResults, which is empty when the
            // request is interrupted.
            mPermissionsGranted = hasPermissions();
        }
    }

    private boolean hasPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    protected WZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    protected WZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    /**
     * Starts the broadcast when the configuration is complete.
     *
     * @return the configuration error, or null when the broadcast was started
     */
    protected WZError startBroadcast() {
        // A null result means the config is complete. Only then is the broadcast started, with
        // this screen receiving its status.
        WZError configError = mWZBroadcastConfig.validateForBroadcast();
        if (configError == null) {
            mWZBroadcast.startBroadcast(mWZBroadcastConfig, this);
        }
        return configError;
    }

    /** Ends a broadcast that is not idle. */
    protected void endBroadcast() {
        endBroadcast(false);
    }

    /**
     * @param appPausing true when the screen is going away: the broadcast is ended in any state
     */
    protected void endBroadcast(boolean appPausing) {
        // Outside a pause, an idle broadcast is left alone.
        if (appPausing || !mWZBroadcast.getStatus().isIdle()) {
            mWZBroadcast.endBroadcast(this);
        }
    }

    @Override
    public void onWZStatus(WZStatus goCoderStatus) {
        Log.d(TAG, "GoCoder status: " + goCoderStatus.getState());
    }

    @Override
    public void onWZError(WZStatus goCoderStatus) {
        Log.e(TAG, "GoCoder error: " + goCoderStatus.getLastError());
    }
}
