/*
 * Exposes router operations to the JavaScript side of a Cordova app. Each call names an action
 * string, which is turned into a new AbstractRouterAction subclass, wired to the router object and
 * to the call's CallbackContext, and then run with the call's arguments. Normally the action, not
 * this class, sends the reply; this class answers directly only when the name is unknown or when
 * the action throws before replying. Because every action is also a response callback, its reply
 * may arrive after execute has returned. The plugin keeps no per-call fields, so each call's state
 * lives only in its own action instance.
 */
package com.albetix.plugin.milivebox;

import static com.albetix.plugin.milivebox.router.Constants.*;

import com.orange.liveboxlib.Router;
import com.albetix.plugin.milivebox.router.AbstractRouterAction;
import com.albetix.plugin.milivebox.router.actions.ActionAddWifiScheduleRule;
import com.albetix.plugin.milivebox.router.actions.ActionBlockDevice;
import com.albetix.plugin.milivebox.router.actions.ActionDeleteWifiScheduleRule;
import com.albetix.plugin.milivebox.router.actions.ActionEditAccessPointCredentialPassword;
import com.albetix.plugin.milivebox.router.actions.ActionEditAccessPointCredentialSSID;
import com.albetix.plugin.milivebox.router.actions.ActionEditAccessPointCredentials;
import com.albetix.plugin.milivebox.router.actions.ActionEditWifiScheduleRule;
import com.albetix.plugin.milivebox.router.actions.ActionEjectUSB;
import com.albetix.plugin.milivebox.router.actions.ActionGetConnectedAccessPoint;
import com.albetix.plugin.milivebox.router.actions.ActionGetConnectedDevices;
import com.albetix.plugin.milivebox.router.actions.ActionGetGeneralInfo;
import com.albetix.plugin.milivebox.router.actions.ActionGetHistoricalDevices;
import com.albetix.plugin.milivebox.router.actions.ActionGetNotificationConfiguration;
import com.albetix.plugin.milivebox.router.actions.ActionGetPhones;
import com.albetix.plugin.milivebox.router.actions.ActionGetRouterConnectivity;
import com.albetix.plugin.milivebox.router.actions.ActionGetRouterIdentity;
import com.albetix.plugin.milivebox.router.actions.ActionGetUSBDevices;
import com.albetix.plugin.milivebox.router.actions.ActionGetUSBPorts;
import com.albetix.plugin.milivebox.router.actions.ActionGetWan;
import com.albetix.plugin.milivebox.router.actions.ActionGetWifi;
import com.albetix.plugin.milivebox.router.actions.ActionGetWifiAccessPoint;
import com.albetix.plugin.milivebox.router.actions.ActionGetWifiInterface;
import com.albetix.plugin.milivebox.router.actions.ActionGetWifiScheduleActivationRule;
import com.albetix.plugin.milivebox.router.actions.ActionGetWifiScheduleRules;
import com.albetix.plugin.milivebox.router.actions.ActionLogin;
import com.albetix.plugin.milivebox.router.actions.ActionPhoneTest;
import com.albetix.plugin.milivebox.router.actions.ActionReboot;
import com.albetix.plugin.milivebox.router.actions.ActionSetNotificationEmail;
import com.albetix.plugin.milivebox.router.actions.ActionSetNotificationFlags;
import com.albetix.plugin.milivebox.router.actions.ActionSetWifiSchedule;
import com.albetix.plugin.milivebox.router.actions.ActionSetWifiScheduleActivationRule;
import com.albetix.plugin.milivebox.router.actions.ActionTurnGuestWifiOff;
import com.albetix.plugin.milivebox.router.actions.ActionTurnGuestWifiOn;
import com.albetix.plugin.milivebox.router.actions.ActionTurnWifiOff;
import com.albetix.plugin.milivebox.router.actions.ActionUnblockDevice;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class MiLiveBoxPlugin extends CordovaPlugin {

    /**
     * Prefix for the lines this plugin prints to standard output.
     */
    public static final String TAG = "MiLiveBoxPlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // super.initialize stores cordova and webView in the inherited fields that execute reads
        // later, so it must stay in place.
        super.initialize(cordova, webView);
        System.out.println(TAG + " Inicializado");
    }

    /**
     * Maps an action name to a new action instance by exact, case-sensitive String comparison.
     * Creating a new object per call keeps one call's callbackContext and router from being
     * overwritten by another call. Returns null for any name without a case, which execute turns
     * into the MissingInputParams error. The argument must not be null, because switching on a
     * null String throws NullPointerException; execute checks for null before calling.
     */
    private AbstractRouterAction getRouterAction(String action) {
        switch (action) {
            case ROUTER_ACTION_GET_ROUTER_IDENTITY:
                return new ActionGetRouterIdentity();
            case ROUTER_ACTION_LOGIN:
                return new ActionLogin();
            case ROUTER_ACTION_GET_GENERAL_INFO:
                return new ActionGetGeneralInfo();
            case ROUTER_ACTION_GET_ROUTER_CONNECTIVITY:
                return new ActionGetRouterConnectivity();
            case ROUTER_ACTION_GET_CONNECTED_ACCESS_POINT:
                return new ActionGetConnectedAccessPoint();
            case ROUTER_ACTION_GET_WAN:
                return new ActionGetWan();
            case ROUTER_ACTION_REBOOT:
                return new ActionReboot();
            case ROUTER_ACTION_GET_PHONES:
                return new ActionGetPhones();
            case ROUTER_ACTION_PHONE_TEST:
                return new ActionPhoneTest();
            case ROUTER_ACTION_GET_WIFI:
                return new ActionGetWifi();
            case ROUTER_ACTION_GET_WIFI_INTERFACE:
                return new ActionGetWifiInterface();
            case ROUTER_ACTION_GET_WIFI_ACCESS_POINT:
                return new ActionGetWifiAccessPoint();
            case ROUTER_ACTION_EDIT_ACCESS_POINT_CREDENTIALS:
                return new ActionEditAccessPointCredentials();
            case ROUTER_ACTION_EDIT_ACCESS_POINT_CREDENTIAL_SSID:
                return new ActionEditAccessPointCredentialSSID();
            case ROUTER_ACTION_EDIT_ACCESS_POINT_CREDENTIAL_PASSWORD:
                return new ActionEditAccessPointCredentialPassword();
            case ROUTER_ACTION_TURN_WIFI_OFF:
                return new ActionTurnWifiOff();
            case ROUTER_ACTION_TURN_GUEST_WIFI_ON:
                return new ActionTurnGuestWifiOn();
            case ROUTER_ACTION_TURN_GUEST_WIFI_OFF:
                return new ActionTurnGuestWifiOff();
            case ROUTER_ACTION_GET_WIFI_SCHEDULE_RULES:
                return new ActionGetWifiScheduleRules();
            case ROUTER_ACTION_ADD_WIFI_SCHEDULE_RULE:
                return new ActionAddWifiScheduleRule();
            case ROUTER_ACTION_EDIT_WIFI_SCHEDULE_RULE:
                return new ActionEditWifiScheduleRule();
            case ROUTER_ACTION_DELETE_WIFI_SCHEDULE_RULE:
                return new ActionDeleteWifiScheduleRule();
            case ROUTER_ACTION_SET_WIFI_SCHEDULE:
                return new ActionSetWifiSchedule();
            case ROUTER_ACTION_GET_WIFI_SCHEDULE_ACTIVATION_RULE:
                return new ActionGetWifiScheduleActivationRule();
            case ROUTER_ACTION_SET_WIFI_SCHEDULE_ACTIVATION_RULE:
                return new ActionSetWifiScheduleActivationRule();
            case ROUTER_ACTION_GET_CONNECTED_DEVICES:
                return new ActionGetConnectedDevices();
            case ROUTER_ACTION_GET_HISTORICAL_DEVICES:
                return new ActionGetHistoricalDevices();
            case ROUTER_ACTION_BLOCK_DEVICE:
                return new ActionBlockDevice();
            case ROUTER_ACTION_UNBLOCK_DEVICE:
                return new ActionUnblockDevice();
            case ROUTER_ACTION_GET_USB_PORTS:
                return new ActionGetUSBPorts();
            case ROUTER_ACTION_GET_USB_DEVICES:
                return new ActionGetUSBDevices();
            case ROUTER_ACTION_EJECT_USB:
                return new ActionEjectUSB();
            case ROUTER_ACTION_GET_NOTIFICATION_CONFIGURATION:
                return new ActionGetNotificationConfiguration();
            case ROUTER_ACTION_SET_NOTIFICATION_FLAGS:
                return new ActionSetNotificationFlags();
            case ROUTER_ACTION_SET_NOTIFICATION_EMAIL:
                return new ActionSetNotificationEmail();

        }

        // Reached only when no case matched; for example "Login" does not equal "login" and ends
        // here.
        return null;

    }

    /**
     * Always returns true, so Cordova itself never reports an invalid action. A null action gets
     * no reply at all. An unknown action gets the MissingInputParams error. An exception thrown by
     * the action is logged and answered with the MissingInputParams error, unless the action
     * already replied.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Logs every call, null actions included, before any validation.
        System.out.println("" + TAG + " Ejecutado con action: "+(action!=null?action:"null"));
        if (action != null) {
            // The router is fetched from the activity on every non-null call, before the name is
            // checked, so an unknown action still performs this lookup.
            Router router = Router.Companion.getInstance(this.cordova.getActivity());
            AbstractRouterAction routerAction = this.getRouterAction(action);
            if (routerAction != null) {
                // configure must run before execute. The action reads router and callbackContext
                // from the fields set here, and a reply attempted without them would hit a null
                // reference.
                routerAction.configure(this.cordova, webView, router, callbackContext);

                try {
                    // Any reply the action sends goes through the same callbackContext, and this
                    // call may return before that reply is sent.
                    routerAction.execute(args);
                } catch (Exception e) {
                    System.out.println("" + TAG + " ERROR con action: "+(action!=null?action:"null")+" -> "+e.getMessage());
                    // Prevents a second reply: if the action already called success or error
                    // before throwing, Cordova has marked this callback finished and the error is
                    // skipped.
                    if (!callbackContext.isFinished()) {
                        callbackContext.error(RESPONSE_ERROR_MISSING_PARAMS);
                    }
                }
            } else {
                // An unknown name gets the same fixed MissingInputParams text as a thrown
                // exception, so the JavaScript side cannot tell the two cases apart from the reply
                // alone.
                callbackContext.error(RESPONSE_ERROR_MISSING_PARAMS);
            }
        }

        return true;
    }
}
