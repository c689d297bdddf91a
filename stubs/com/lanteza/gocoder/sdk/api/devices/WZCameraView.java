// Stand-in for the GoCoder streaming SDK (com.lanteza.gocoder.sdk.api, a renamed Wowza GoCoder SDK 1.x),
// which no registry serves and whose broadcasts need a streaming server. A plain View over the
// platform cameras (android.hardware.Camera, which Robolectric can fill): the preview opens the
// active camera and releases it again, telling the listener; the view shows its background colour.
package com.lanteza.gocoder.sdk.api.devices;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.errors.WZError;
import com.lanteza.gocoder.sdk.api.geometry.WZSize;
import com.lanteza.gocoder.sdk.api.graphics.WZColor;

@SuppressWarnings("deprecation")
public class WZCameraView extends View {
    public interface PreviewStatusListener {
        void onWZCameraPreviewStarted(WZCamera camera, WZSize frameSize, int frameRate);

        void onWZCameraPreviewStopped(int reason);

        void onWZCameraPreviewError(WZCamera camera, WZError error);
    }

    private static final int FRAME_RATE = 30;

    private PreviewStatusListener listener;
    private WZCamera[] cameras;
    private int activeCamera;
    private WZBroadcastConfig cameraConfig;
    private WZSize frameSize = new WZSize(1280, 720);
    private int scaleMode;
    private int backgroundColor = Color.BLACK;
    private boolean previewRunning;
    private boolean previewPaused;

    public WZCameraView(Context context) {
        super(context);
    }

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewStatusListener(PreviewStatusListener listener) {
        this.listener = listener;
    }

    public WZCamera[] getCameras() {
        if (cameras == null) {
            cameras = new WZCamera[Camera.getNumberOfCameras()];
            for (int i = 0; i < cameras.length; i++) cameras[i] = new WZCamera(getContext(), i);
        }
        return cameras;
    }

    /** The camera the preview uses, or null without cameras. */
    public WZCamera getCamera() {
        WZCamera[] all = getCameras();
        return all.length == 0 ? null : all[activeCamera];
    }

    /** Moves to the next camera, restarting a running preview on it. */
    public void switchCamera() {
        if (getCameras().length < 2) return;
        boolean running = previewRunning;
        if (running) stopPreview();
        activeCamera = (activeCamera + 1) % cameras.length;
        if (running) startPreview();
    }

    public void setCameraConfig(WZBroadcastConfig config) {
        this.cameraConfig = config;
    }

    public void setFrameSize(int width, int height) {
        this.frameSize = new WZSize(width, height);
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setVideoBackgroundColor(WZColor color) {
        this.backgroundColor = color.toArgb();
        invalidate();
    }

    public boolean isPreviewPaused() {
        return previewPaused;
    }

    /** Releases the camera but remembers the preview, for onResume. */
    public void onPause() {
        if (!previewRunning) return;
        getCamera().release();
        previewRunning = false;
        previewPaused = true;
    }

    public void onResume() {
        if (previewPaused) startPreview();
    }

    public void startPreview() {
        if (previewRunning) return;
        previewPaused = false;
        WZCamera camera = getCamera();
        if (camera == null) {
            if (listener != null) listener.onWZCameraPreviewError(null, new WZError("No camera is available on this device"));
            return;
        }
        try {
            camera.open();
        } catch (RuntimeException e) {
            if (listener != null) listener.onWZCameraPreviewError(camera, new WZError("The camera could not be opened: " + e.getMessage()));
            return;
        }
        previewRunning = true;
        invalidate();
        if (listener != null) listener.onWZCameraPreviewStarted(camera, frameSize, FRAME_RATE);
    }

    public void stopPreview() {
        previewPaused = false;
        if (!previewRunning) return;
        getCamera().release();
        previewRunning = false;
        invalidate();
        if (listener != null) listener.onWZCameraPreviewStopped(0);
    }

    /** Blanks the view to its background colour. */
    public void clearView() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
    }
}
