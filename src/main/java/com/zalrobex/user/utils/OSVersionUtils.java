package com.zalrobex.user.utils;

import android.os.Build;

/**
 * It retrieves information about current operating system version
 */
public class OSVersionUtils {

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.JELLY_BEAN, false otherwise
     */
    public static boolean isGreaterOrEqualThanJellyBean() {
        // Compares against SDK_INT, the API level of the running device, not the level the app was
        // compiled against.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.JELLY_BEAN_MR1, false otherwise
     */
    public static boolean isGreaterOrEqualThanJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * @return true if current SDK is Build.VERSION_CODES.JELLY_BEAN_MR2, false otherwise
     */
    public static boolean isJellyBeanMR2() {
        // Exact match: true only on this one API level, unlike the ">=" checks around it.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.JELLY_BEAN_MR2, false otherwise
     */
    public static boolean isGreaterOrEqualThanJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * @return true if current SDK is Build.VERSION_CODES.KITKAT, false otherwise
     */
    public static boolean isKitkat() {
        // Exact match: false on every level above KITKAT as well as below it.
        return Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.KITKAT, false otherwise
     */
    public static boolean isGreaterOrEqualThanKitkat() {
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.LOLLIPOP, false otherwise
     */
    public static boolean isGreaterOrEqualThanLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.LOLLIPOP_MR1, false otherwise
     */
    public static boolean isGreaterOrEqualThanLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.M, false otherwise
     */
    public static boolean isGreaterOrEqualThanMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.N, false otherwise
     */
    public static boolean isGreaterOrEqualThanNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.N_MR1, false otherwise
     */
    public static boolean isGreaterOrEqualThanNougatPlusPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.O, false otherwise
     */
    public static boolean isGreaterOrEqualThanOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /**
     * @return true if current SDK is greater or equal than Build.VERSION_CODES.O_MR1, false otherwise
     */
    public static boolean isGreaterOrEqualThanOreoMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    }

    /**
     * @return android release version name
     */
    public static String getAndroidVersion() {
        // Never null: capitalize turns a null or empty release string into "".
        return capitalize(android.os.Build.VERSION.RELEASE);
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, e.g. "abc" -> "Abc". A
     * string starting with a digit, e.g. "8.1", comes back with the same content.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // The char operand is joined as text because the other operand is a String; two chars
            // here would be added as numbers.
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
