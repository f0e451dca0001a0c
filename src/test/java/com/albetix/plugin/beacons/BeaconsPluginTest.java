package com.albetix.plugin.beacons;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.orange.miorange.JsBridge;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BeaconsPluginTest {

    private static final String HIGH = "294BF989-E92A-4ACC-986C-F34E6C1FA70D";
    private static final String LOW = "1A640482-40EF-4C23-8673-F028CB8F89A6";
    private static final String CATALOG = "[{\"beaconsCatalog\":["
            + "{\"Tipo\":\"0\",\"UUID_ALTA_1\":\"" + HIGH + "\",\"UUID_BAJA_1\":\"" + LOW + "\"},"
            + "{\"Tipo\":\"2\",\"UUID\":\"" + LOW + "\",\"major\":\"1\",\"minor\":\"2\",\"titulo_entrar\":\"Hola\","
            + "\"mensaje_entrar\":\"Pase\",\"page\":\"ofertas\"},"
            + "{\"Tipo\":\"1\",\"UUID\":\"" + HIGH + "\",\"major\":\"7\",\"minor\":\"8\",\"titulo_entrar\":\"Bienvenida\","
            + "\"mensaje_entrar\":\"Estas en \",\"nombre_tienda\":\"Sol\",\"titulo_salir\":\"Adios\",\"mensaje_salir\":\"Vuelve\"}],"
            + "\"userInfo\":{\"nombre\":\"Ana\"}}, true]";

    private Application app;
    private JsBridge js;
    private BeaconManager beacons;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        js = JsBridge.startApp(null);
        js.await(js.exec("Beacons", "setBeaconsCatalog", new JSONArray(CATALOG)), 1500);
        beacons = BeaconManager.getInstanceForApplication(app);
    }

    @Test
    public void catalogStartsMonitoringAndABeaconInRangeNotifiesOnceADayAndItsTapReachesJs() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("BeaconsSettings", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("BeaconsToggle", false));
        assertTrue(prefs.getString("BeaconsLibConfig", "").contains(HIGH));
        List<String> monitored = new ArrayList<>();
        for (Region region : beacons.getMonitoredRegions()) {
            monitored.add(region.getUniqueId() + "=" + region.getId1().toString().toUpperCase());
        }
        assertTrue(monitored.contains("RegionHighPower_1=" + HIGH));
        assertTrue(monitored.contains("RegionLowPower_1=" + LOW));

        String clicks = js.exec("Beacons", "onBeaconClicked", new JSONArray());
        see(LOW, "1", "2");
        see(LOW, "1", "2");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Hola", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        js.controller.newIntent(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        JsBridge.Result data = js.await(clicks, 3000).get(0);
        assertEquals("{\"page\":\"ofertas\"}", data.message);
    }

    @Test
    public void highPowerBeaconGreetsByNameAndSaysGoodbyeOnExit() throws Exception {
        see(HIGH, "7", "8");
        Notification enter = notifications().get(0);
        assertEquals("Bienvenida  Ana", enter.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Estas en Sol", enter.extras.getString(Notification.EXTRA_TEXT));

        Region high = new Region("RegionHighPower_1", Identifier.parse(HIGH), null, null);
        beacons.getMonitoringNotifiers().forEach(n -> n.didExitRegion(high));
        List<Notification> shown = notifications();
        assertEquals("Adios  Ana", shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bluetoothSwitchedOnRestartsTheSetUp() {
        RangeNotifier before = beacons.getRangingNotifiers().iterator().next();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(beacons.getRangingNotifiers().contains(before));

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, beacons.getRangingNotifiers().size());
        assertNotSame(before, beacons.getRangingNotifiers().iterator().next());
    }

    /** The library's scanner reports the region entry, then the beacon ranged in it. */
    private void see(String uuid, String major, String minor) {
        Beacon beacon = new Beacon.Builder().setId1(uuid).setId2(major).setId3(minor).setRssi(-60).setTxPower(-59).build();
        for (Region region : beacons.getMonitoredRegions()) {
            if (region.matchesBeacon(beacon)) {
                beacons.getMonitoringNotifiers().forEach(n -> n.didEnterRegion(region));
                beacons.getRangingNotifiers().forEach(n -> n.didRangeBeaconsInRegion(List.of(beacon), region));
            }
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
