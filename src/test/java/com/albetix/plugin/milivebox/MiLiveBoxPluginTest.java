package com.albetix.plugin.milivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.orange.miorange.JsBridge;
import com.orange.miorange.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Every MiLiveBox action through Cordova's bridge, the plug-in and the router library, against the
 * stand-in router. The waits for the Wi-Fi to come back (reboot, credential and guest changes) run
 * without their delay.
 */
@RunWith(RobolectricTestRunner.class)
public class MiLiveBoxPluginTest {

    private JsBridge js;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void everyActionAnswersFromTheRouterAndChangesAreSeenByTheNextRead() throws Exception {
        RouterNetwork.connect(RuntimeEnvironment.getApplication());
        Scheduler io = Schedulers.io();
        RxJavaPlugins.setComputationSchedulerHandler(s -> new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                        return worker.schedule(run);
                    }

                    @Override
                    public void dispose() {
                        worker.dispose();
                    }

                    @Override
                    public boolean isDisposed() {
                        return worker.isDisposed();
                    }
                };
            }
        });
        js = JsBridge.startApp(null);

        // Version detection: the router asks for credentials, so it is the API router.
        assertEquals("LiveboxApi", data(call("getRouterIdentity", "[]", 200)).getString("routerType"));
        // Login refused, and nothing is read before a login.
        call("login", "[{\"user\":\"admin\",\"password\":\"wrong\"}]", 500);
        call("login", "[{\"user\":\"admin\",\"password\":\"  \"}]", 400);
        call("getGeneralInfo", "[]", 461);
        assertTrue(data(call("login", "[{\"user\":\"admin\",\"password\":\"Fibra2030\"}]", 200)).getBoolean("logged"));

        // Reads.
        assertEquals("Livebox Fibra", data(call("getGeneralInfo", "[]", 200)).getString("routerName"));
        assertEquals("127.0.0.1", data(call("getRouterConnectivity", "[]", 200)).getString("publicIp"));
        assertEquals("MiFibra-2030", data(call("getConnectedAccessPoint", "[]", 200)).getString("ssid"));
        assertEquals("FTTH", data(call("getWan", "[]", 200)).getString("connTechnology"));
        assertEquals(2, data(call("getPhones", "[]", 200)).getJSONArray("lines").length());
        call("phoneTest", "[]", 202);
        assertEquals(2, list(call("getWifi", "[]", 200)).length());
        assertEquals(2, data(call("getWifiInterface", "[{\"interfaceId\":\"24GHz\"}]", 200)).getJSONArray("accessPoints").length());
        call("getWifiInterface", "[{\"interfaceId\":\"60GHz\"}]", 404);
        assertEquals("ac", data(call("getWifiAccessPoint", "[{\"interfaceId\":\"5GHz\",\"accessPointIdx\":\"A408F5102034\"}]", 200)).getString("mode"));
        assertTrue(!data(call("getWifiScheduleActivationRule", "[]", 200)).getBoolean("activationRule"));
        call("setWifiScheduleActivationRule", "[{\"activationRule\":true}]", 501);
        assertEquals(1, list(call("getHistoricalDevices", "[]", 200)).length());
        assertEquals(1, list(call("getUsbPorts", "[]", 200)).length());
        assertTrue(data(call("getNotificationConfiguration", "[]", 200)).getBoolean("lostCalls"));

        // Wi-Fi schedule: two rules, a bad one, an edit and a delete (the router numbers the rules
        // by their place), a rule added after it, on, then off (every rule deleted).
        call("addWifiScheduleRule", "[{\"start\":\"00:30\",\"end\":\"07:00\",\"days\":[\"L\",\"M\"]}]", 201);
        call("addWifiScheduleRule", "[{\"start\":\"01:00\",\"end\":\"09:00\",\"days\":[\"S\",\"D\"]}]", 201);
        call("addWifiScheduleRule", "[{\"start\":\"09:00\",\"end\":\"08:00\",\"days\":[\"S\"]}]", 400);
        call("addWifiScheduleRule", "[{\"start\":\"02:00\",\"end\":\"03:00\",\"days\":[\"L\"]}]", 409);
        call("editWifiScheduleRule", "[{\"ruleId\":\"2\",\"start\":\"02:00\",\"end\":\"10:00\",\"days\":[\"S\"]}]", 204);
        call("deleteWifiScheduleRule", "[{\"ruleId\":\"1\"}]", 204);
        call("deleteWifiScheduleRule", "[{\"ruleId\":\"2\"}]", 404);
        JSONArray rules = list(call("getWifiScheduleRules", "[]", 200));
        assertEquals(1, rules.length());
        assertEquals("1 10:00", rules.getJSONObject(0).getString("id") + " " + rules.getJSONObject(0).getString("end"));
        assertEquals("[\"Sat\"]", rules.getJSONObject(0).getJSONArray("days").toString());
        call("addWifiScheduleRule", "[{\"start\":\"20:00\",\"end\":\"23:00\",\"days\":[\"L\"]}]", 201);
        call("setWifiSchedule", "[{\"planned\":true}]", 204);
        call("setWifiSchedule", "[{\"planned\":false}]", 204);
        assertEquals(0, list(call("getWifiScheduleRules", "[]", 200)).length());

        // Devices: two blocked, one unblocked again.
        call("blockDevice", "[{\"deviceMac\":\"3C:22:FB:01:02:03\"}]", 204);
        call("blockDevice", "[{\"deviceMac\":\"B8:27:EB:04:05:06\"}]", 204);
        call("blockDevice", "[{\"deviceMac\":\"00:00:00:00:00:01\"}]", 404);
        call("unblockDevice", "[{\"deviceMac\":\"B8:27:EB:04:05:06\"}]", 204);
        JSONArray devices = list(call("getConnectedDevices", "[]", 200));
        assertTrue(devices.getJSONObject(0).getBoolean("blocked"));
        assertTrue(!devices.getJSONObject(1).getBoolean("blocked"));

        // USB, notifications.
        call("ejectUsb", "[\"\", \"1\", \"sda1\"]", 202);
        assertEquals(0, list(call("getUsbDevices", "[\"\", \"1\"]", 200)).length());
        assertTrue(data(call("setNotificationFlags", "[{\"lostCalls\":false,\"ipChanged\":true,\"newLanDevice\":true}]", 200)).getBoolean("ipChanged"));
        assertEquals("nuevo@correo.es", data(call("setNotificationEmail", "[{\"emailAddress\":\"nuevo@correo.es\"}]", 200)).getString("emailAddress"));

        // Access point credentials, the guest Wi-Fi, the Wi-Fi and the router itself.
        String ap = "\"interfaceId\":\"5GHz\",\"accessPointIdx\":\"A408F5102034\"";
        call("editAccessPointCredentialSSID", "[{" + ap + ",\"ssid\":\"Casa-5G\"}]", 202);
        call("editAccessPointCredentialPassword", "[{" + ap + ",\"password\":\"nueva-clave-5g\"}]", 202);
        JSONObject edited = data(call("getWifiAccessPoint", "[{" + ap + "}]", 200));
        assertEquals("Casa-5G", edited.getString("ssid"));
        assertEquals("nueva-clave-5g", edited.getString("password"));
        call("editAccessPointCredentials", "[{" + ap + ",\"ssid\":\"Casa\",\"password\":\"x\"}]", 400);
        call("turnGuestWifiOn", "[{\"duration\":2}]", 204);
        JSONObject guest = data(call("getWifiInterface", "[{\"interfaceId\":\"24GHz\"}]", 200)).getJSONArray("accessPoints").getJSONObject(1);
        assertEquals(120, guest.getInt("remainingDuration"));
        call("turnGuestWifiOff", "[]", 204);
        call("turnWifiOff", "[]", 202);
        assertEquals("Down", list(call("getWifi", "[]", 200)).getJSONObject(0).getString("status"));
        call("reboot", "[]", 204);
        call("unknownAction", "[]", -1);
        call("login", "[]", -1);
    }

    private JsBridge.Result call(String action, String args, int code) throws Exception {
        List<JsBridge.Result> results = js.await(js.exec("MiLiveBox", action, new JSONArray(args)), 30000);
        JsBridge.Result last = results.get(results.size() - 1);
        String message = last.message;
        int answered = message.startsWith("{ data") ? -1 : new JSONObject(message).getInt("code");
        assertEquals(action + " " + message, code, answered);
        assertEquals(action, code >= 200 && code < 300 ? 1 : 9, last.status);
        return last;
    }

    private static JSONObject data(JsBridge.Result result) throws Exception {
        return new JSONObject(new JSONObject(result.message).getString("data"));
    }

    private static JSONArray list(JsBridge.Result result) throws Exception {
        return new JSONArray(new JSONObject(result.message).getString("data"));
    }
}
