package com.orange.miorange;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): starts MFPApplication and MainActivity as Android does, prints
 * what the screen shows, then runs each line of the calls file (-Dcalls=FILE, one call a line:
 * "Service action [JSON args]") through Cordova's bridge and prints each callback as it arrives,
 * beside the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final long ANSWER_TIMEOUT_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // the device's logcat
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The phone: Bluetooth LE, and the location permission granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The router (MiLiveBox): the stand-in router runs on this machine, and the phone is on its
        // home Wi-Fi, whose gateway is this machine.
        com.albetix.plugin.milivebox.RouterNetwork.connect(app);
        // Opened from its icon, or from a link (-Dlink=URL) as the system opens it.
        String link = System.getProperty("link", "");
        Intent launcher = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        JsBridge js = new JsBridge(activity);
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Page loaded: " + shadowOf(js.getWebView()).getLastLoadedUrl());
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        for (PluginEntry entry : config.getPluginEntries()) {
            System.out.println("Plug-in: " + entry.service + " -> " + entry.pluginClass);
        }

        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            JSONArray args = new JSONArray(parts.length > 2 ? parts[2] : "[]");
            System.out.println("> " + parts[0] + "." + parts[1] + " " + args);
            String callbackId = js.exec(parts[0], parts[1], args);
            boolean answered = false;
            for (JsBridge.Result result : js.await(callbackId, ANSWER_TIMEOUT_MILLIS)) {
                System.out.println("  callback " + result);
                answered = true;
            }
            if (!answered) {
                System.out.println("  (no answer)");
            }
        }
    }
}
