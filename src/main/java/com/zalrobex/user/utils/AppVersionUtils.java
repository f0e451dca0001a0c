package com.zalrobex.user.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * It retrieves the host app's package and version
 */
public class AppVersionUtils {

    /**
     * @return the host app's version code, 0 when the package can't be read
     */
    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }
}
