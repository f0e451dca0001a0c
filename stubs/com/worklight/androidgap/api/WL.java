/*
 * Stand-in for the MobileFirst hybrid runtime's entry point (com.worklight.androidgap), which no
 * registry serves. It is a host program, not rebuilt: it only keeps the application context that
 * the app hands it, so that the app's own code runs.
 */
package com.worklight.androidgap.api;

import android.content.Context;

public class WL {

    private static WL instance;

    private final Context context;

    private WL(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void createInstance(Context context) {
        instance = new WL(context);
    }

    public static WL getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }
}
