package com.orange.miorange;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JS side of Cordova's bridge in the activity's web view, as cordova.js does through
 * prompt(): gap_init, gap: (exec) and gap_poll, and decodes the plug-in results that come back.
 */
public class JsBridge {

    /** One plug-in result as JS receives it. */
    public static class Result {
        public final String callbackId;
        public final int status;
        public final boolean keepCallback;
        public final String message;

        Result(String callbackId, int status, boolean keepCallback, String message) {
            this.callbackId = callbackId;
            this.status = status;
            this.keepCallback = keepCallback;
            this.message = message;
        }

        @Override
        public String toString() {
            return callbackId + " status=" + status + (keepCallback ? " (kept)" : "") + " " + message;
        }
    }

    private static final String ORIGIN = "https://localhost/";
    private final WebView webView;
    private final String secret;
    private int callbacks = 0;

    public JsBridge(Activity activity) {
        webView = findWebView(activity.getWindow().getDecorView());
        secret = prompt("", "gap_init:0");
    }

    public WebView getWebView() {
        return webView;
    }

    /** Calls the plug-in as cordova.exec does; returns the callback id. */
    public String exec(String service, String action, JSONArray args) {
        String callbackId = service + (++callbacks);
        String answer = prompt(args.toString(), "gap:" + new JSONArray().put(Integer.parseInt(secret))
                .put(service).put(action).put(callbackId));
        pending.addAll(decode(answer));
        return callbackId;
    }

    private final List<Result> pending = new ArrayList<>();

    /** Runs the main looper and collects results until one for callbackId that is not NO_RESULT. */
    public List<Result> await(String callbackId, long timeoutMillis) {
        List<Result> results = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            pending.addAll(decode(prompt("0", "gap_poll:" + secret)));
            boolean done = false;
            for (Result r : pending) {
                results.add(r);
                done |= r.callbackId.equals(callbackId) && r.status != 0;
            }
            pending.clear();
            if (done) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return results;
    }

    private String prompt(String message, String defaultValue) {
        final String[] answer = {null};
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        webView.getWebChromeClient().onJsPrompt(webView, ORIGIN, message, defaultValue, result);
        return answer[0];
    }

    /** Decodes NativeToJsMessageQueue's "<length> <message>" encoding of plug-in results. */
    static List<Result> decode(String encoded) {
        List<Result> results = new ArrayList<>();
        int i = 0;
        while (encoded != null && i < encoded.length()) {
            int space = encoded.indexOf(' ', i);
            int length = Integer.parseInt(encoded.substring(i, space));
            String msg = encoded.substring(space + 1, space + 1 + length);
            i = space + 1 + length;
            if (msg.charAt(0) != 'S' && msg.charAt(0) != 'F') {
                continue;
            }
            int first = msg.indexOf(' ');
            int second = msg.indexOf(' ', first + 1);
            results.add(new Result(msg.substring(first + 1, second), Integer.parseInt(msg.substring(2, first)),
                    msg.charAt(1) == '1', payload(msg.substring(second + 1))));
        }
        return results;
    }

    private static String payload(String p) {
        switch (p.isEmpty() ? 'N' : p.charAt(0)) {
            case 's':
            case 'n':
                return p.substring(1);
            case 'N':
                return "null";
            case 't':
            case 'f':
                return p.startsWith("t") ? "true" : "false";
            default:
                return p;
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
