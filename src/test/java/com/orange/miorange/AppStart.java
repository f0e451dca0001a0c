package com.orange.miorange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenex.icarsdk.CameraFeed;
import com.orange.widget.WidgetConsumo;
import com.orange.widget.WidgetConsumoConfigActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standins.Carrier;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start command (README): starts MFPApplication and MainActivity as Android does, prints
 * what the screen shows, then runs each line of the calls file (-Dcalls=FILE, one call a line:
 * "Service action [JSON args]") through Cordova's bridge and prints each callback as it arrives,
 * beside the app's log. A line "!beacon UUID major minor rssi" is the phone's radio seeing a beacon,
 * "!leave UUID major minor" the phone leaving its region, "!tap" the user tapping the latest
 * notification, "!link URL" the user opening a link, "!widget" the user placing the usage widget on
 * the home screen, "!widget-tap update|app|counters|line" the user tapping a part of the latest
 * placed widget, "!bluetooth on|off" and "!location on|off" the user switching them; what each
 * placed widget shows is printed when it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFeed.class) // Escaneo: the capture screens' camera, and Robolectric's
@GraphicsMode(GraphicsMode.Mode.NATIVE) // native graphics that their native libraries load beside
public class AppStart {

    private static final long ANSWER_TIMEOUT_MILLIS = 5000;

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out; // the device's logcat
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // The router (MiLiveBox): the stand-in router runs on this machine, and the phone is on its
        // home Wi-Fi, whose gateway is this machine.
        com.albetix.plugin.milivebox.RouterNetwork.connect(app);
        // Opened from its icon, or from a link (-Dlink=URL) as the system opens it.
        String link = System.getProperty("link", "");
        Intent launcher = link.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : opening(app, link);
        JsBridge js = JsBridge.startApp(launcher);
        ActivityController<MainActivity> controller = js.controller;
        MainActivity activity = controller.get();
        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Page loaded: " + shadowOf(js.getWebView()).getLastLoadedUrl());
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        for (PluginEntry entry : config.getPluginEntries()) {
            System.out.println("Plug-in: " + entry.service + " -> " + entry.pluginClass);
        }

        // The servers the calls reach, stood in for on this machine.
        Carrier.start();
        standins.ScanDocId.start();

        String calls = System.getProperty("calls");
        if (calls == null || calls.isEmpty()) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(calls))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("!")) {
                String[] event = line.substring(1).trim().split("\\s+");
                device(app, controller, event);
                for (JsBridge.Result result : js.await("", event[0].startsWith("widget") ? 3000 : 500)) {
                    System.out.println("  callback " + result);
                }
                printWidgets(app);
                continue;
            }
            String[] parts = line.split("\\s+", 3);
            JSONArray args = new JSONArray(parts.length > 2 ? parts[2] : "[]");
            System.out.println("> " + parts[0] + "." + parts[1] + " " + args);
            String callbackId = js.exec(parts[0], parts[1], args);
            boolean answered = false;
            for (JsBridge.Result result : js.await(callbackId, ANSWER_TIMEOUT_MILLIS, () -> user(activity))) {
                System.out.println("  callback " + result);
                answered = true;
            }
            if (!answered) {
                System.out.println("  (no answer)");
            }
            printWidgets(app);
        }
    }

    private final Map<Integer, String> widgets = new LinkedHashMap<>();

    /** What each placed widget shows (its visible texts), when it has changed. */
    private void printWidgets(Application app) {
        for (Map.Entry<Integer, String> widget : widgets.entrySet()) {
            String shown = widgetShows(widget.getKey());
            if (!shown.equals(widget.getValue())) {
                System.out.println("  widget " + widget.getKey() + " shows: " + shown);
                widget.setValue(shown);
            }
        }
    }

    /** The visible texts of the placed widget id, " | " between them. */
    public static String widgetShows(int id) {
        List<String> texts = new ArrayList<>();
        visibleTexts(shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id), texts);
        return String.join(" | ", texts);
    }

    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            texts.add(((ProgressBar) view).getProgress() + "%");
        } else if (view instanceof ProgressBar) {
            texts.add("(loading)");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * The other apps' part: the camera takes the picture of -Dphoto (examples/photo.png) into the
     * file it was given, the gallery hands it.
     */
    public static void answer(Activity activity, Intent asked, int requestCode) {
        if (es.fenroren.econtratokyc.ScanUser.answer(activity, asked, requestCode)) {
            return; // the app's own screens (Escaneo's document scan) run and answer
        }
        File photo = new File(System.getProperty("photo", "examples/photo.png"));
        try {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
                Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                Files.copy(photo.toPath(), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
                shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
            } else if (Intent.ACTION_GET_CONTENT.equals(asked.getAction())) {
                shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A link opened by the user, as the system hands it to the app. */
    private static Intent opening(Application app, String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
    }

    /**
     * The phone's part: a beacon in range or left, a tap on a notification, a link opened, a widget
     * placed or tapped, Bluetooth or location switched.
     */
    private void device(Application app, ActivityController<MainActivity> controller, String[] event) {
        System.out.println("! " + String.join(" ", event));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (event[0].equals("beacon") || event[0].equals("leave")) {
            // The beacon library's scanner reports the region entry, then the beacon ranged in it;
            // or, when the beacon is no longer seen, the region's exit.
            BeaconManager beacons = BeaconManager.getInstanceForApplication(app);
            Beacon.Builder seen = new Beacon.Builder().setId1(event[1]).setId2(event[2]).setId3(event[3]);
            Beacon beacon = event[0].equals("beacon") ? seen.setRssi(Integer.parseInt(event[4])).setTxPower(-59).build() : seen.build();
            for (Region region : beacons.getMonitoredRegions()) {
                if (!region.matchesBeacon(beacon)) {
                    continue;
                }
                if (event[0].equals("leave")) {
                    beacons.getMonitoringNotifiers().forEach(n -> n.didExitRegion(region));
                } else {
                    beacons.getMonitoringNotifiers().forEach(n -> n.didEnterRegion(region));
                    beacons.getRangingNotifiers().forEach(n -> n.didRangeBeaconsInRegion(List.of(beacon), region));
                }
            }
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                System.out.println("  notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
                        + n.extras.getString(Notification.EXTRA_TEXT));
            }
        } else if (event[0].equals("widget")) {
            // The home screen gives the widget its id and runs its configure screen.
            int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetConsumo.class, R.layout.widget_consumo);
            Activity configure = Robolectric.buildActivity(WidgetConsumoConfigActivity.class,
                    new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).create().get();
            boolean placed = shadowOf(configure).getResultCode() == Activity.RESULT_OK;
            System.out.println("  widget " + id + (placed ? " placed" : " refused by its configure screen"));
            if (placed) {
                widgets.put(id, "");
            }
        } else if (event[0].equals("tap")) {
            // The latest notification posted, by the phone's clock (Robolectric keeps them in no order).
            Notification latest = Collections.max(Arrays.asList(shadowOf(notifications).getActiveNotifications()),
                    Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingLong(n -> n.getNotification().when))
                    .getNotification();
            System.out.println("  taps: " + latest.extras.getString(Notification.EXTRA_TITLE));
            Intent opened = shadowOf(latest.contentIntent).getSavedIntent();
            System.out.println("  opens: " + opened + " " + opened.getExtras());
            controller.newIntent(opened);
        } else if (event[0].equals("link")) {
            // The app runs (singleTask): Android hands the link to MainActivity as a new intent.
            controller.newIntent(opening(app, event[1]));
        } else if (event[0].equals("widget-tap")) {
            // The home screen sends the PendingIntent of the tapped view of the latest placed widget.
            int view = Map.of("update", R.id.llUpdateWidget, "app", R.id.bIrAplicacion, "counters", R.id.llContadores,
                    "line", R.id.bSelectLine).get(event[1]);
            int id = new ArrayList<>(widgets.keySet()).get(widgets.size() - 1);
            View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
            WindowManager screen = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE); // the home screen's window
            screen.addView(widget, new WindowManager.LayoutParams());
            shadowOf(Looper.getMainLooper()).idle();
            widget.findViewById(view).performClick();
            screen.removeView(widget);
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (opened != null) {
                shadowOf(controller.get()).getNextStartedActivityForResult(); // the same start, as that list holds it
                System.out.println("  opens: " + opened);
                controller.newIntent(opened);
            }
        } else if (event[0].equals("bluetooth")) {
            // The adapter turns on or off, and the system broadcasts each change of its state.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            int[] states = event[1].equals("on") ? new int[] {BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                    : new int[] {BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF};
            for (int state : states) {
                Intent changed = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, adapter.getState()).putExtra(BluetoothAdapter.EXTRA_STATE, state);
                shadowOf(adapter).setState(state);
                app.sendBroadcast(changed);
            }
        } else if (event[0].equals("location")) {
            // Location is switched, and the system broadcasts that its providers changed.
            boolean on = event[1].equals("on");
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
            app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION)
                    .putExtra(LocationManager.EXTRA_PROVIDER_NAME, LocationManager.GPS_PROVIDER)
                    .putExtra(LocationManager.EXTRA_PROVIDER_ENABLED, on));
        }
    }

    /**
     * The user's part while a call runs: a dialog that opens is confirmed as shown; an activity
     * that the app starts is reported.
     */
    private void user(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog shown: " + dialog.getClass().getSimpleName() + ", the user confirms it");
            if (dialog instanceof AlertDialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            dialog.dismiss();
        }
        for (ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult(); asked != null;
                asked = shadowOf(activity).getNextStartedActivityForResult()) {
            System.out.println("  activity started for a result: " + asked.intent);
            answer(activity, asked.intent, asked.requestCode);
        }
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null;
                started = shadowOf(activity).getNextStartedActivity()) {
            System.out.println("  activity started: " + started);
        }
    }
}
