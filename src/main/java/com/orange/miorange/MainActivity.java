package com.orange.miorange;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.albetix.plugin.beacons.BeaconsPlugin;
import com.albetix.plugin.deeplinks.DeepLinksPlugin;
import com.ibm.MFPApplication;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: a Cordova activity that loads the start page of res/xml/config.xml, and keeps the
 * deep link of the intent it was opened or last reached with (none when that one has none) and the
 * beacon notification data for the plug-ins to hand to JS.
 */
public class MainActivity extends CordovaActivity {

    public static String deeplinkDetected;
    public static JSONObject lowPowerBeaconDataReceived;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        loadUrl(launchUrl);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        if (DeepLinksPlugin.getInstance() != null) {
            DeepLinksPlugin.getInstance().sendDeepLinkDataToHybridCode();
        }
        if (BeaconsPlugin.getInstance() != null) {
            BeaconsPlugin.getInstance().sendLowPowerBeaconClickDataToHybridCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MFPApplication.isAppForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MFPApplication.isAppForeground = false;
    }

    private void readIntent(Intent intent) {
        deeplinkDetected = intent.getDataString();
        String beaconsParams = intent.getStringExtra("beaconsParams");
        if (beaconsParams != null) {
            try {
                lowPowerBeaconDataReceived = new JSONObject(beaconsParams);
            } catch (JSONException e) {
                Log.e("MainActivity", "beaconsParams is not JSON: " + beaconsParams);
            }
        }
    }
}
