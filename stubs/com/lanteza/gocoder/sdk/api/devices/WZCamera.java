// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. One platform camera
// (android.hardware.Camera id); the torch goes through the opened camera's flash mode.
package com.lanteza.gocoder.sdk.api.devices;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

@SuppressWarnings("deprecation")
public class WZCamera {
    /** The capability number the callers ask for: a torch. */
    public static final int TORCH = 1;

    final int cameraId;
    private final boolean backFacing;
    private final boolean hasFlash;
    Camera platformDevice;
    private boolean torchOn;

    WZCamera(Context context, int cameraId) {
        this.cameraId = cameraId;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        this.backFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
        this.hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public boolean hasCapability(int capability) {
        return capability == TORCH && backFacing && hasFlash;
    }

    /** The opened android.hardware.Camera while the preview runs, else null. */
    public Object getPlatformDevice() {
        return platformDevice;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    void open() {
        platformDevice = Camera.open(cameraId);
    }

    void release() {
        if (platformDevice != null) platformDevice.release();
        platformDevice = null;
        torchOn = false;
    }

    /** Needs the torch capability and an opened camera; otherwise nothing changes. */
    public void setTorchOn(boolean on) {
        if (!hasCapability(TORCH) || platformDevice == null) return;
        Camera.Parameters parameters = platformDevice.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        platformDevice.setParameters(parameters);
        torchOn = on;
    }
}
