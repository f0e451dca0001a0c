/*
 * Stand-in for the MelsaLix analytics SDK (not served; an analytics service is not rebuilt): each
 * event's parameters, the pair of the last getInstance call first, are encoded as the SDK's query string
 * (BKURLEncoder) and logged instead of sent.
 */
package com.melsalix.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.melsalix.sdk.utils.BKURLEncoder;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MelsaLix {

    private static MelsaLix instance;
    private String key;
    private String value;

    public static synchronized MelsaLix getInstance(Activity activity, Context context, boolean debug, boolean spacePercentEncoded,
            String key, String value, Object listener, Handler handler, boolean offline) {
        if (instance == null) {
            instance = new MelsaLix();
        }
        instance.key = key; // each call's own first pair
        instance.value = value;
        return instance;
    }

    public static synchronized MelsaLix getInstance() {
        return instance;
    }

    public boolean isSpacePercentEncoded() {
        return true;
    }

    /** One event with these parameters. */
    public void putAll(Map<String, String> parameters) throws UnsupportedEncodingException {
        Map<String, String> all = new LinkedHashMap<>();
        all.put(key, value);
        all.putAll(parameters);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : all.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(BKURLEncoder.encode(parameter.getKey(), "UTF-8"))
                    .append('=').append(BKURLEncoder.encode(parameter.getValue(), "UTF-8"));
        }
        Log.i("MelsaLix", "event " + query);
    }
}
