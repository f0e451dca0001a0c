/*
 * Restarts beacon detection when Bluetooth is switched on, by unbinding and then reinitializing
 * the beacon manager held by MFPApplication.
 */
package com.albetix.plugin.beacons;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ibm.MFPApplication;

import tools.ToolsMiOrange;

public class BluetoothStateChangeReceiver extends BroadcastReceiver {
    public BluetoothStateChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ToolsMiOrange.showCustomDebugLog("Beacons", "Bluetooth state changed:" + action);

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
            // EXTRA_STATE defaults to -1 when absent, which matches no state; intermediate states
            // such as turning on, and turning off, are ignored.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON){
                // Unbinding first drops the previous binding before the configuration is rebuilt;
                // a failed cast or restart is only logged.
                try {
                    ((MFPApplication) context.getApplicationContext()).unbindBeaconManager();
                    ((MFPApplication) context.getApplicationContext()).initializeBeaconsConfig();
                } catch (Exception e) {
                    Log.e("Beacons", "Bluetooth state changed no se puede reiniciar la libreria de detección ");
                    e.printStackTrace();
                }
            }
        }
    }
}
