package com.orange.miorange;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JS side of Cordova's bridge in the activity's web view, as cordova.js does: the bridge
 * secret through prompt("gap_init:"), then exec and the polling of results through the
 * _cordovaNative JS interface, which the web view calls on its own JavaBridge (looper) thread; and decodes
 * the plug-in results that come back.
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

    /** Starts the app on the phone (Bluetooth LE; location, camera and storage allowed) and its page's bridge. */
    public static JsBridge startApp(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return new JsBridge(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    public final ActivityController<MainActivity> controller;
    private final WebView webView;
    private final ExposedJsApi jsApi;
    private final int secret;
    private final Handler javaBridgeThread;
    private int callbacks = 0;
    /** When the bridge started, by the real clock and by the phone's. */
    private final long startedAt = System.currentTimeMillis();
    private final long phoneStartedAt = SystemClock.uptimeMillis();

    public JsBridge(ActivityController<MainActivity> controller) {
        this.controller = controller;
        Activity activity = controller.get();
        webView = findWebView(activity.getWindow().getDecorView());
        // The page finishes loading, as the browser engine reports it.
        String url = shadowOf(webView).getLastLoadedUrl();
        webView.getWebViewClient().onPageStarted(webView, url, null);
        webView.getWebViewClient().onPageFinished(webView, url);
        jsApi = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        HandlerThread javaBridge = new HandlerThread("JavaBridge");
        javaBridge.start();
        javaBridgeThread = new Handler(javaBridge.getLooper());
        secret = Integer.parseInt(prompt("", "gap_init:0"));
    }

    public WebView getWebView() {
        return webView;
    }

    /** Calls the plug-in as cordova.exec does; returns the callback id. */
    public String exec(String service, String action, JSONArray args) {
        String callbackId = service + (++callbacks);
        pending.addAll(decode(onJavaBridgeThread(() -> jsApi.exec(secret, service, action, callbackId, args.toString()))));
        return callbackId;
    }

    private final List<Result> pending = new ArrayList<>();

    /** Calls the plug-in and waits up to 5 s: the last result for this call, or null. */
    public Result call(String service, String action, JSONArray args) {
        String callbackId = exec(service, action, args);
        Result last = null;
        for (Result r : await(callbackId, 5000)) {
            last = r.callbackId.equals(callbackId) ? r : last;
        }
        return last;
    }

    public List<Result> await(String callbackId, long timeoutMillis) {
        return await(callbackId, timeoutMillis, () -> { });
    }

    /**
     * Runs the main looper, the phone's clock passing, and collects results until one for callbackId
     * that is not NO_RESULT; eachTurn is what the user does meanwhile (answer a dialog, ...).
     */
    public List<Result> await(String callbackId, long timeoutMillis, Runnable eachTurn) {
        List<Result> results = new ArrayList<>();
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            clockPasses();
            eachTurn.run();
            clockPasses();
            pending.addAll(decode(onJavaBridgeThread(() -> jsApi.retrieveJsMessages(secret, false))));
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

    /**
     * The phone's clock catches up with the real time passed since the bridge started (where a screen's
     * run has moved it further, it stays), and the main looper runs each task as its time comes, as
     * on a phone (a task posted with a delay runs once its delay has passed).
     */
    private void clockPasses() {
        long behind = phoneStartedAt + (System.currentTimeMillis() - startedAt) - SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(behind, 0)));
    }

    private String onJavaBridgeThread(Callable<String> call) {
        FutureTask<String> task = new FutureTask<>(call);
        javaBridgeThread.post(task);
        try {
            return task.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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
