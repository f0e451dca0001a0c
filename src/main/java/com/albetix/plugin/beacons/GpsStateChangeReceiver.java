/*
 * Restarts beacon detection when location providers change, by unbinding and reinitializing the
 * beacon manager held by MFPApplication, only when ToolsMiOrange.locationCheck passes on a newer
 * device.
 */
package com.albetix.plugin.beacons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ibm.MFPApplication;

import tools.ToolsMiOrange;

public class GpsStateChangeReceiver extends BroadcastReceiver {

    public GpsStateChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ToolsMiOrange.showCustomDebugLog("BEACONS", "RECEIVE PROVIDERS BROADCAST");
        if (intent != null && intent.getAction() != null && intent.getAction().matches("android.location.PROVIDERS_CHANGED")){
            ToolsMiOrange.showCustomDebugLog("BEACONS", "GPS STATE CHANGE");
            // SDK_INT must exceed LOLLIPOP, so API 21 itself is excluded and only API 22 and later
            // restart.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
                if (ToolsMiOrange.locationCheck(context)){
                    ((MFPApplication) context.getApplicationContext()).unbindBeaconManager();
                    ((MFPApplication) context.getApplicationContext()).initializeBeaconsConfig();
                }
            }
        }
    }
}
