package com.orange.liveboxlib.data.util.network;

import com.google.gson.Gson;

/**
 * The one Gson the legacy models print themselves with.
 */
public final class GsonSingleton {

    private static final Gson INSTANCE = new Gson();

    private GsonSingleton() {
    }

    public static Gson getInstance() {
        return INSTANCE;
    }
}
