/*
 * Holds process-wide SDK settings in one eagerly created singleton: whether analytics collection
 * is allowed, whether SDK logs are shown, and the license key. Setting the key stores it and at
 * once asks the payment manager to validate it, returning that verdict. Other classes, such as the
 * cloud connection, later read the stored key back and validate it again before any network call.
 */
package com.callenex.icarsdk;

import android.content.Context;

import com.callenex.icarsdk.payment.IcarSDK_Manager;

public class IcarSDK_Settings {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static IcarSDK_Settings ourInstance = new IcarSDK_Settings();
    /**
     * Stays null until setIcarLicenseKey is called, and is then kept even when validation fails,
     * so getIcarLicenseKey returns the last key given, valid or not.
     */
    private String icarLicenseKey = null;
    // Set to false if app does not agree Icar SDK collecting data to G.A.
    private boolean enableGoogleAnalytics = false;
    // Set to false if app does not agree Icar SDK printing these LOGs
    public boolean showIcarSDKLogs = false;

    public static IcarSDK_Settings getInstance() {
        return ourInstance;
    }

    private IcarSDK_Settings() {    }

    /**
     * Return true if app agree Icar SDK collecting data in G.A.
     * @return boolean
     */
    public boolean isGoogleAnalyticsEnabled() {
        return enableGoogleAnalytics;
    }

    /**
     * Call this method to enable/disable Icar SDK collecting data in G.A.
     * @param enableGoogleAnalytics (true if app agrees with Icar SDK collecting data in G.A.)
     */
    public void enableGoogleAnalytics(boolean enableGoogleAnalytics) {
        this.enableGoogleAnalytics = enableGoogleAnalytics;
    }

    /**
     * Returns the Icar SDK License Key to use for a ICAR_SDK application
     * @return String
     */
    public String getIcarLicenseKey() {
        return icarLicenseKey;
    }

    /**
     * Returns the Icar SDK License result to use for a ICAR_SDK application
     * @param context
     * @param licenceKey
     * @return ICAR_LICENSE_KEY_RESULT
     */
    public ICAR_LICENSE_KEY_RESULT  setIcarLicenseKey(Context context, String licenceKey) {
        // The key is stored before it is validated, so it is kept whatever result is returned.
        this.icarLicenseKey = licenceKey;
        return IcarSDK_Manager.getInstance().isValidIcarLicenseKey(icarLicenseKey,context);
    }

    /**
     * This code is used to know what happened when the licence key is processed
     */
    public enum ICAR_LICENSE_KEY_RESULT {
        /**
         * License is valid
         */
        VALID_LICENSE,
        /**
         * License has an invalid format
         */
        INVALID_FORMAT,
        /**
         * There was an invalid icarLicense context
         */
        INVALID_CONTEXT,
        /**
         * Invalid icarLicense package name
         */
        INVALID_PACKAGE_NAME,
        /**
         * Invalid icarLicense date
         */
        INVALID_DATE;
    }

}
