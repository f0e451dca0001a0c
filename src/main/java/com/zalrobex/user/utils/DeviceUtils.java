package com.zalrobex.user.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * It retrieves information about the device: model, maker, build and screen
 */
public class DeviceUtils {

    private static final int TAC_LENGTH = 8;

    /**
     * @return the Type Allocation Code, the first 8 digits of the IMEI; empty when the IMEI can't
     * be read (no READ_PHONE_STATE, or a system that hands it to no app)
     */
    @SuppressWarnings("deprecation")
    public static String getTAC(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei;
        try {
            imei = telephonyManager == null ? null
                    : OSVersionUtils.isGreaterOrEqualThanOreo() ? telephonyManager.getImei() : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        return imei == null || imei.length() < TAC_LENGTH ? "" : imei.substring(0, TAC_LENGTH);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return the screen's size in pixels, as "width x height", e.g. "1080x1920"
     */
    public static String getDisplaySize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getBuildVersionIncremental() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getAndroidAPILevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
