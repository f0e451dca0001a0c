package com.callenex.icarsdk.newCapture.base;

import android.os.SystemClock;

import com.callenex.icarsdk.newCapture.base.camera.CameraSource;

/**
 * Receives the camera's preview frames (NV21 bytes, size and the rotation that puts them upright,
 * as a Surface.ROTATION_* value) off the UI thread. Subclasses process them after super, which
 * keeps the time since the previous frame in deltaTime (ms).
 */
public class IcarImageProcess_Base {

    protected GraphicOverlay_Base mGraphicOverlay;
    protected IcarCaptureActivity_Base mCaptureActivity;
    protected CameraSource mCameraSource;

    /** Time of the first frame and of the last one, and the time between the last two (ms). */
    protected long timeStart = 0;
    protected long lastFrameTime = 0;
    protected long deltaTime = 0;

    public IcarImageProcess_Base(GraphicOverlay_Base overlay, IcarCaptureActivity_Base activity) {
        mGraphicOverlay = overlay;
        mCaptureActivity = activity;
    }

    public void setCameraSource(CameraSource cameraSource) {
        mCameraSource = cameraSource;
        if (cameraSource != null) {
            cameraSource.setImageProcess(this);
        }
    }

    public void processFrame(byte[] data, int width, int height, int rotation) {
        long now = SystemClock.elapsedRealtime();
        if (timeStart == 0) {
            timeStart = now;
            lastFrameTime = now;
        }
        deltaTime = now - lastFrameTime;
        lastFrameTime = now;
    }
}
