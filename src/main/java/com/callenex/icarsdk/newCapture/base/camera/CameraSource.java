package com.callenex.icarsdk.newCapture.base.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.callenex.icarsdk.newCapture.base.IcarImageProcess_Base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a camera (android.hardware.Camera) for a capture screen: opens the back or front camera at
 * the preview size, picture size and frame rate closest to those asked for, hands each preview
 * frame to the image process on its own thread, and takes the picture, whose JPEG bytes (or
 * cancellation) go to the PictureListener on the UI thread.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    /** Preview size and the picture size of the same aspect ratio that goes with it. */
    public static class SizePair {
        private final Size mPreview;
        private final Size mPicture;

        public SizePair(Camera.Size previewSize, Camera.Size pictureSize) {
            mPreview = new Size(previewSize.width, previewSize.height);
            mPicture = pictureSize == null ? null : new Size(pictureSize.width, pictureSize.height);
        }

        public Size previewSize() {
            return mPreview;
        }

        public Size pictureSize() {
            return mPicture;
        }
    }

    /** Where the picture ends: the capture screen. */
    public interface PictureListener {
        void onPictureDidComplete(byte[] data);

        void onPictureDidCancel();
    }

    /** Autofocus tries made before the current picture; reset by the screens to try again. */
    public int nTryAutofocus = 0;
    private static final int MAX_TRY_AUTOFOCUS = 3;

    private final Context mContext;
    private final boolean mFrontCamera;
    private final int mRequestedWidth;
    private final int mRequestedHeight;
    private final int mRequestedFps;
    private final boolean mAutoFocus;
    private String mFlashMode;
    private final PictureListener mListener;

    private Camera mCamera;
    private Size mPreviewSize;
    private Size mPictureSize;
    private int mRotation;
    private IcarImageProcess_Base mImageProcess;
    private ExecutorService mFrameThread;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private boolean mTakingPicture = false;

    public CameraSource(Context context, boolean frontCamera, int width, int height, int fps,
                        boolean autoFocus, boolean useFlash, PictureListener listener) {
        mContext = context;
        mFrontCamera = frontCamera;
        mRequestedWidth = width;
        mRequestedHeight = height;
        mRequestedFps = fps;
        mAutoFocus = autoFocus;
        mFlashMode = useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null;
        mListener = listener;
    }

    public void setImageProcess(IcarImageProcess_Base imageProcess) {
        mImageProcess = imageProcess;
    }

    /** Opens the camera and starts the preview on the holder's surface. */
    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return this;
        }
        int id = getIdForFacing(mFrontCamera);
        if (id == -1) {
            throw new IOException("No camera found");
        }
        mCamera = Camera.open(id);
        Camera.Parameters parameters = mCamera.getParameters();

        SizePair pair = selectSizePair(generateValidPreviewSizeList(parameters), mRequestedWidth, mRequestedHeight);
        if (pair == null) {
            throw new IOException("No preview size fits");
        }
        mPreviewSize = pair.previewSize();
        mPictureSize = pair.pictureSize();
        parameters.setPreviewSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        if (mPictureSize != null) {
            parameters.setPictureSize(mPictureSize.getWidth(), mPictureSize.getHeight());
        } else {
            mPictureSize = mPreviewSize;
        }
        int[] fps = selectFpsRange(parameters.getSupportedPreviewFpsRange(), mRequestedFps);
        if (fps != null) {
            parameters.setPreviewFpsRange(fps[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], fps[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (mAutoFocus && focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        if (mFlashMode != null && parameters.getSupportedFlashModes() != null
                && parameters.getSupportedFlashModes().contains(mFlashMode)) {
            parameters.setFlashMode(mFlashMode);
        }
        mCamera.setParameters(parameters);

        mRotation = frameRotation(id);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(id, cameraInfo);
        mCamera.setDisplayOrientation(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - mRotation * 90) % 360 : mRotation * 90);

        mFrameThread = Executors.newSingleThreadExecutor();
        int bufferSize = mPreviewSize.getWidth() * mPreviewSize.getHeight() * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
        mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                onFrame(data, camera);
            }
        });
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        mCamera.addCallbackBuffer(new byte[bufferSize]);
        if (holder != null) {
            mCamera.setPreviewDisplay(holder);
        }
        mCamera.startPreview();
        return this;
    }

    /** A frame goes to the image process on the frame thread, and its buffer back to the camera. */
    private void onFrame(final byte[] data, final Camera camera) {
        final IcarImageProcess_Base process = mImageProcess;
        final ExecutorService thread = mFrameThread;
        if (process == null || thread == null || data == null) {
            return;
        }
        final int width = mPreviewSize.getWidth();
        final int height = mPreviewSize.getHeight();
        final int rotation = mRotation;
        thread.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    process.processFrame(data, width, height, rotation);
                } catch (Exception e) {
                    Log.e(TAG, "Frame processing failed", e);
                } finally {
                    synchronized (CameraSource.this) {
                        if (mCamera == camera) {
                            camera.addCallbackBuffer(data);
                        }
                    }
                }
            }
        });
    }

    public synchronized void stop() {
        if (mFrameThread != null) {
            mFrameThread.shutdown();
            mFrameThread = null;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.release();
            mCamera = null;
        }
        mTakingPicture = false;
    }

    public void release() {
        stop();
    }

    /**
     * Takes the picture: with autofocus, up to MAX_TRY_AUTOFOCUS focus tries first. The JPEG bytes
     * go to onPictureDidComplete; a camera that fails the shot gives onPictureDidCancel.
     */
    public synchronized void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        String focusMode = mCamera.getParameters().getFocusMode();
        if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode) && nTryAutofocus < MAX_TRY_AUTOFOCUS) {
            nTryAutofocus++;
            try {
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        shoot();
                    }
                });
                return;
            } catch (RuntimeException e) {
                Log.w(TAG, "Autofocus failed", e);
            }
        }
        shoot();
    }

    private synchronized void shoot() {
        if (mCamera == null) {
            mTakingPicture = false;
            return;
        }
        try {
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {
                }
            }, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    synchronized (CameraSource.this) {
                        mTakingPicture = false;
                        if (mCamera != null) {
                            mCamera.startPreview();
                        }
                    }
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onPictureDidComplete(data);
                        }
                    });
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
            mTakingPicture = false;
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onPictureDidCancel();
                }
            });
        }
    }

    /** Sets a Camera.Parameters.FLASH_MODE_* value when the camera supports it. */
    public synchronized boolean setFlashMode(String mode) {
        mFlashMode = mode;
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
        return true;
    }

    /**
     * Whether this camera lets its shutter sound be turned off; unless onlyCheck, turns the sound
     * on or off as enable says.
     */
    public synchronized boolean canChangeShutterSound(boolean enable, boolean onlyCheck) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getIdForFacing(mFrontCamera), info);
        if (!info.canDisableShutterSound) {
            return false;
        }
        if (!onlyCheck && mCamera != null) {
            return mCamera.enableShutterSound(enable);
        }
        return true;
    }

    /** Surface.ROTATION_* that turns the frames upright. */
    public int getRotation() {
        return mRotation;
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public Size getPictureSize() {
        return mPictureSize;
    }

    /** The preview sizes of the back or front camera, each with its picture size. */
    public static List<SizePair> getCameraResolution(boolean frontCamera) {
        Camera camera = Camera.open(getIdForFacing(frontCamera));
        try {
            return generateValidPreviewSizeList(camera.getParameters());
        } finally {
            camera.release();
        }
    }

    /** The preview frame-rate ranges of the back or front camera ({min, max} × 1000). */
    public static List<int[]> getCameraFPS(boolean frontCamera) {
        Camera camera = Camera.open(getIdForFacing(frontCamera));
        try {
            List<int[]> ranges = camera.getParameters().getSupportedPreviewFpsRange();
            return ranges == null ? new ArrayList<int[]>() : ranges;
        } finally {
            camera.release();
        }
    }

    private static int getIdForFacing(boolean frontCamera) {
        int facing = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    /**
     * Pairs each preview size with a picture size of the same aspect ratio (the largest); a
     * camera whose preview sizes match no picture size gives its preview sizes alone.
     */
    private static List<SizePair> generateValidPreviewSizeList(Camera.Parameters parameters) {
        List<Camera.Size> previews = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictures = parameters.getSupportedPictureSizes();
        List<SizePair> valid = new ArrayList<>();
        if (previews == null) {
            return valid;
        }
        for (Camera.Size preview : previews) {
            float ratio = (float) preview.width / preview.height;
            Camera.Size best = null;
            if (pictures != null) {
                for (Camera.Size picture : pictures) {
                    float pictureRatio = (float) picture.width / picture.height;
                    if (Math.abs(ratio - pictureRatio) < 0.01f
                            && (best == null || picture.width * picture.height > best.width * best.height)) {
                        best = picture;
                    }
                }
            }
            if (best != null) {
                valid.add(new SizePair(preview, best));
            }
        }
        if (valid.isEmpty()) {
            for (Camera.Size preview : previews) {
                valid.add(new SizePair(preview, null));
            }
        }
        return valid;
    }

    private static SizePair selectSizePair(List<SizePair> pairs, int width, int height) {
        SizePair selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (SizePair pair : pairs) {
            Size size = pair.previewSize();
            int diff = Math.abs(size.getWidth() - width) + Math.abs(size.getHeight() - height);
            if (diff < minDiff) {
                selected = pair;
                minDiff = diff;
            }
        }
        return selected;
    }

    private static int[] selectFpsRange(List<int[]> ranges, int fps) {
        if (ranges == null) {
            return null;
        }
        int desired = fps * 1000;
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                selected = range;
                minDiff = diff;
            }
        }
        return selected;
    }

    /** Surface.ROTATION_* that turns this camera's frames upright on the current display. */
    private int frameRotation(int cameraId) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
            default: break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int angle;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
        }
        return angle / 90;
    }
}
