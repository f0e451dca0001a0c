package com.callenex.icarsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Base64;
import android.util.Log;

import com.callenex.icarsdk.IcarSDK_Settings;
import com.callenex.icarsdk.newCapture.IcarCapture_Configuration;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.opencv.android.Utils;
import org.opencv.core.Mat;

/**
 * Helpers of the capture screens: a taken picture (JPEG bytes) decoded and brought down to the
 * configuration's maxImageSize (megapixels, width*height/1048576), crop corners scaled alike,
 * Bitmap conversions, the app's files, and the SDK's log and statistics (only where the app agrees:
 * IcarSDK_Settings).
 */
public class IcarSDK_Utils {

    private static final String TAG = "IcarSDK_Utils";

    /** The factor that brings a width x height image down to maxImageSize, or 1. */
    private static float resizeFactor(int width, int height, IcarCapture_Configuration config) {
        float sizeMP = width * height / 1024f / 1024f;
        return sizeMP > config.maxImageSize ? (float) Math.sqrt(config.maxImageSize / sizeMP) : 1f;
    }

    /** The picture, decoded and brought down to the configuration's maximum size; null if it is no image. */
    public static Bitmap resizeByteArray(byte[] data, IcarCapture_Configuration config) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        float factor = resizeFactor(bitmap.getWidth(), bitmap.getHeight(), config);
        if (factor < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * factor), (int) (bitmap.getHeight() * factor), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The part of the selfie picture at x, y, width w and height h (fractions of the picture,
     * kept inside it), brought down to the configuration's maximum size; null if it is no image.
     * A box of no width or height (no face box known) keeps the whole picture.
     */
    public static Bitmap resizeByteArray_SelfieMode(byte[] data, IcarCapture_Configuration config, float x, float y, float w, float h) {
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (picture == null) {
            return null;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (w <= 0 || h <= 0) {
            x = 0;
            y = 0;
            w = 1;
            h = 1;
        }
        int left = Math.max(0, Math.min(width - 1, (int) (x * width)));
        int top = Math.max(0, Math.min(height - 1, (int) (y * height)));
        int cropW = Math.max(1, Math.min(width - left, (int) (w * width)));
        int cropH = Math.max(1, Math.min(height - top, (int) (h * height)));
        Bitmap face = Bitmap.createBitmap(picture, left, top, cropW, cropH);
        float factor = resizeFactor(cropW, cropH, config);
        if (factor < 1f) {
            face = Bitmap.createScaledBitmap(face, (int) (cropW * factor), (int) (cropH * factor), true);
        }
        if (face != picture) {
            picture.recycle();
        }
        return face;
    }

    /** Crop corners on the picture, scaled as resizeByteArray scales the picture. */
    public static Point[] resizeCroppingCoordinates(byte[] data, Point[] corners, IcarCapture_Configuration config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        float factor = resizeFactor(opts.outWidth, opts.outHeight, config);
        Point[] resized = new Point[corners.length];
        for (int i = 0; i < corners.length; i++) {
            resized[i] = new Point((int) (corners[i].x * factor), (int) (corners[i].y * factor));
        }
        return resized;
    }

    /** The bitmap as Base64 JPEG text of the given quality, or null when it can't be encoded. */
    public static String convertBitmapToBase64StringSafety(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        } catch (OutOfMemoryError | RuntimeException e) {
            Log.e(TAG, "convertBitmapToBase64StringSafety", e);
            return null;
        }
    }

    /** The drawable resource as a bitmap, or null when it can't be loaded. */
    public static Bitmap loadBitmapSafety(int resource, Context context) {
        try {
            return BitmapFactory.decodeResource(context.getResources(), resource);
        } catch (OutOfMemoryError | RuntimeException e) {
            Log.e(TAG, "loadBitmapSafety", e);
            return null;
        }
    }

    /** A grey, RGB or RGBA mat as a bitmap. */
    public static Bitmap matToBitmap(Mat mat) {
        Bitmap bitmap = Bitmap.createBitmap(mat.cols(), mat.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, bitmap);
        return bitmap;
    }

    /** The text of the app's file, or "" when it can't be read. */
    public static String readFromFile(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "readFromFile: " + e);
            return "";
        }
        return text.toString();
    }

    /** Logs the text when the app lets the SDK print its logs. */
    public static void printLog(String text) {
        if (IcarSDK_Settings.getInstance().showIcarSDKLogs) {
            Log.i(TAG, text);
        }
    }

    /**
     * A Google Analytics tracker for the SDK's statistics, or null when the app does not agree to
     * them.
     */
    public static Tracker initGA(Context context, String trackingId, boolean exceptionReporting, boolean autoActivityTracking) {
        if (!IcarSDK_Settings.getInstance().isGoogleAnalyticsEnabled()) {
            return null;
        }
        Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
        tracker.enableExceptionReporting(exceptionReporting);
        tracker.enableAutoActivityTracking(autoActivityTracking);
        return tracker;
    }

    /** Sends the event to the tracker, if there is one. */
    public static void sendGA(Tracker tracker, String category, String action, String label, long value) {
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
        }
    }
}
