package com.orange.miorange;

import android.provider.Settings;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The device as the app finds it on a phone, before the application starts: Robolectric's
 * settings hold no ANDROID_ID and the JVM has no http.agent, which every device has and the
 * MobileFirst runtime reads.
 */
public class DeviceSetup implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2a1c3b9d8e7f60");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }
}
