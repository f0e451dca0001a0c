/*
 * Records in the default SharedPreferences the version string that ran most recently and, once it
 * changes, the one that ran before. updateVersionExecuted compares the stored current value with
 * 6.7.0 and shifts the old value into the last slot when they differ. lastVersionExecuted reads
 * that slot, which stays null until such a change.
 */
package com.orange.app.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SDKOrangeMigration {

    private static final String SDKORANGE_LAST_VERSION_EXECUTED = "SDKORANGE_LAST_VERSION_EXECUTED";
    private static final String SDKORANGE_CURRENT_VERSION_EXECUTED = "SDKORANGE_CURRENT_VERSION_EXECUTED";


    public void updateVersionExecuted(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String lastVersionExecuted = sharedPref.getString(SDKORANGE_CURRENT_VERSION_EXECUTED, null);
        if (lastVersionExecuted != null) {
            String currentVersionExecuted = "6.7.0";

            // Example: a stored 6.6.0 becomes the last version and 6.7.0 the current one, while a
            // stored 6.7.0, in any letter case, leaves both keys untouched.
            if (!currentVersionExecuted.equalsIgnoreCase(lastVersionExecuted)) {

                editor.putString(SDKORANGE_CURRENT_VERSION_EXECUTED, "6.7.0");
                editor.putString(SDKORANGE_LAST_VERSION_EXECUTED, lastVersionExecuted);

                editor.commit();
            }
        } else {
            // On the first record only the current key is written, so the last key stays absent.
            editor.putString(SDKORANGE_CURRENT_VERSION_EXECUTED, "6.7.0");
            editor.commit();
        }
    }

    public static String lastVersionExecuted(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(SDKORANGE_LAST_VERSION_EXECUTED, null);
    }

}
