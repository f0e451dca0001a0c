/*
 * Exposes router operations to an app through one shared Router object. getInstance creates it
 * once from the application context, and its init builds a Dagger LibComponent that fills every
 * injected use-case field. Each public method picks one of those cases, passes its arguments
 * through with when the case takes any, and calls execute. The outcome reaches the caller only
 * through the ResponseCallback, either through an inline lambda that forwards onComplete or
 * through a dedicated action object built around the callback. Nothing is returned directly, and
 * every call on the single instance reuses the same injected cases.
 */
package com.orange.liveboxlib

import android.content.Context

import com.orange.liveboxlib.di.components.DaggerLibComponent
import com.orange.liveboxlib.di.components.LibComponent
import com.orange.liveboxlib.di.modules.LibModule
import com.orange.liveboxlib.domain.router.model.DaysObject
import com.orange.liveboxlib.domain.router.model.interfaces.ResponseCallback
import com.orange.liveboxlib.domain.router.usecase.devices.BlockDeviceCase
import com.orange.liveboxlib.domain.router.usecase.devices.GetConnectedDevicesCase
import com.orange.liveboxlib.domain.router.usecase.devices.GetHistoricalDevicesCase
import com.orange.liveboxlib.domain.router.usecase.devices.UnblockDeviceCase
import com.orange.liveboxlib.domain.router.usecase.general.GetConnectedAccessPointCase
import com.orange.liveboxlib.domain.router.usecase.general.GetGeneralInfoCase
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterConnectivityCase
import com.orange.liveboxlib.domain.router.usecase.general.GetRouterIdentityCase
import com.orange.liveboxlib.domain.router.usecase.general.GetWanCase
import com.orange.liveboxlib.domain.router.usecase.general.LoginCase
import com.orange.liveboxlib.domain.router.usecase.general.RebootCase
import com.orange.liveboxlib.domain.router.usecase.notification.GetNotificationConfigCase
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationEmailCase
import com.orange.liveboxlib.domain.router.usecase.notification.SetNotificationFlagsCase
import com.orange.liveboxlib.domain.router.usecase.phone.GetPhonesCase
import com.orange.liveboxlib.domain.router.usecase.phone.PhoneTestCase
import com.orange.liveboxlib.domain.router.usecase.usb.EjectUsbCase
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbDevicesCase
import com.orange.liveboxlib.domain.router.usecase.usb.GetUsbPortsCase
import com.orange.liveboxlib.domain.router.usecase.wifi.EditAccessPointCredentialsCase
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiAccessPointCase
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiCase
import com.orange.liveboxlib.domain.router.usecase.wifi.GetWifiInterfaceCase
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOffCase
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnGuestWifiOnCase
import com.orange.liveboxlib.domain.router.usecase.wifi.TurnWifiOffCase
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.AddWifiScheduleRuleCase
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.DeleteWifiScheduleRuleCase
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.EditWifiScheduleRuleCase
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleActivationRule
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.GetWifiScheduleRulesCase
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleActivationRule
import com.orange.liveboxlib.domain.router.usecase.wifiSchedule.SetWifiScheduleCase

import javax.inject.Inject

/**
 * The private constructor means only the companion can build a Router, so outside code has to go
 * through getInstance.
 */
class Router private constructor(context: Context){

    /**
     * Holds the application context, because createInstance passes context.applicationContext
     * rather than the caller's context; LibModule is built from this same value.
     */
    val context: Context
    /**
     * Dagger component built in init from LibModule and used there to inject the case fields
     * below.
     */
    private var libComponent: LibComponent

    @Inject protected lateinit var getRouterIdentityCase: GetRouterIdentityCase
    @Inject protected lateinit var loginCase: LoginCase
    @Inject protected lateinit var rebootCase: RebootCase
    @Inject protected lateinit var getGeneralInfoCase: GetGeneralInfoCase
    @Inject protected lateinit var getWanCase: GetWanCase
    @Inject protected lateinit var getPhonesCase: GetPhonesCase
    @Inject protected lateinit var getRouterConnectivityCase: GetRouterConnectivityCase
    @Inject protected lateinit var getWifiCase: GetWifiCase
    @Inject protected lateinit var getWifiInterfaceCase: GetWifiInterfaceCase
    @Inject protected lateinit var getWifiAccessPointCase: GetWifiAccessPointCase
    @Inject protected lateinit var editAccessPointCredentialsCase: EditAccessPointCredentialsCase
    @Inject protected lateinit var phoneTestCase: PhoneTestCase
    @Inject protected lateinit var getConnectedApCase: GetConnectedAccessPointCase
    @Inject protected lateinit var turnWifiOffCase: TurnWifiOffCase
    @Inject protected lateinit var getNotificationConfigCase: GetNotificationConfigCase
    @Inject protected lateinit var setNotificationFlagsCase: SetNotificationFlagsCase
    @Inject protected lateinit var setNotificationEmailCase: SetNotificationEmailCase
    @Inject protected lateinit var turnGuestWifiOnCase: TurnGuestWifiOnCase
    @Inject protected lateinit var turnGuestWifiOffCase: TurnGuestWifiOffCase
    @Inject protected lateinit var getConnectedDevicesCase: GetConnectedDevicesCase
    @Inject protected lateinit var getHistoricalDevicesCase: GetHistoricalDevicesCase
    @Inject protected lateinit var blockDeviceCase: BlockDeviceCase
    @Inject protected lateinit var unblockDeviceCase: UnblockDeviceCase
    @Inject protected lateinit var getUsbPortsCase: GetUsbPortsCase
    @Inject protected lateinit var getUsbDevicesCase: GetUsbDevicesCase
    @Inject protected lateinit var ejectUsbCase: EjectUsbCase
    @Inject protected lateinit var getWifiScheduleRulesCase: GetWifiScheduleRulesCase
    @Inject protected lateinit var setWifiScheduleCase: SetWifiScheduleCase
    @Inject protected lateinit var getWifiScheduleActivationRuleCase: GetWifiScheduleActivationRule
    @Inject protected lateinit var setWifiScheduleActivationRuleCase: SetWifiScheduleActivationRule
    @Inject protected lateinit var addWifiScheduleRuleCase: AddWifiScheduleRuleCase
    @Inject protected lateinit var editWifiScheduleRuleCase: EditWifiScheduleRuleCase
    @Inject protected lateinit var deleteWifiScheduleRuleCase: DeleteWifiScheduleRuleCase

    companion object {
        @Volatile
        private var INSTANCE : Router? = null

        // Double-checked locking so only one Router is ever created
        fun getInstance(context: Context): Router{
            // Once an instance exists, the context argument is ignored, so a later call with a
            // different context still gets the Router bound to the first caller's application
            // context.
            return INSTANCE ?: synchronized(this) {
                // The second null check inside synchronized stops two threads that both saw null
                // from each building a Router; the thread that gets the lock first stores its
                // instance with also before releasing the lock.
                INSTANCE ?: createInstance(context).also { INSTANCE = it }
            }
        }

        private fun createInstance(context: Context): Router{
            // Using applicationContext keeps the process-lifetime singleton from holding an
            // Activity or Service context; for example, passing an Activity still stores its
            // Application.
            return Router(context.applicationContext)
        }
    }

    init{
        // context must be assigned before LibModule is built, since the module is constructed from
        // this.context.
        this.context = context
        this.libComponent = DaggerLibComponent.builder()
                .libModule(LibModule((this.context)))
                .build()
        // Fills all the @Inject lateinit case fields; it runs last in init, so every public method
        // finds them set once getInstance returns.
        libComponent.inject(this)
    }

    /**
     * Every method below follows this shape. It runs the case and forwards the response to
     * callback.onComplete, so the caller receives whatever the case produced.
     */
    fun getRouterIdentity(callback: ResponseCallback){
        this.getRouterIdentityCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun login(user: String, password: String, callback: ResponseCallback){
        // The credentials reach the case through with before execute runs, and Router keeps no
        // copy of them.
        this.loginCase.with(user, password).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun reboot(callback: ResponseCallback){
        this.rebootCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getGeneralInfo(callback: ResponseCallback){
        this.getGeneralInfoCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWan(callback: ResponseCallback){
        this.getWanCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getPhones(callback: ResponseCallback){
        this.getPhonesCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getRouterConnectivity(callback: ResponseCallback){
        this.getRouterConnectivityCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWifi(callback: ResponseCallback){
        this.getWifiCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWifiInterface(interfaceId: String, callback: ResponseCallback){
        this.getWifiInterfaceCase.with(interfaceId).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, callback: ResponseCallback){
        // interfaceId and accessPointIdx are Strings passed as given and in that order; the same
        // pair selects the access point in editAccessPointCredentials and its two variants below.
        this.getWifiAccessPointCase.with(interfaceId, accessPointIdx).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, callback: ResponseCallback){
        this.editAccessPointCredentialsCase.with(interfaceId, accessPointIdx, ssid, password)
            .execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun editAccessPointCredentialSsid(interfaceId: String, accessPointIdx: String, ssid: String, callback: ResponseCallback){
        // Reuses the full credentials case with ssid set and the password argument given as an
        // empty string; how that empty value is handled is decided inside the case.
        this.editAccessPointCredentialsCase.with(interfaceId, accessPointIdx, ssid, "")
            .execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun editAccessPointCredentialPassword(interfaceId: String, accessPointIdx: String, password: String, callback: ResponseCallback){
        // Mirrors the ssid variant: ssid is passed as an empty string and only password carries
        // the caller's value.
        this.editAccessPointCredentialsCase.with(interfaceId, accessPointIdx, "", password)
            .execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun testPhones(callback: ResponseCallback){
        // Instead of the inline lambda, the callback is wrapped in a TestPhonesAction, so how and
        // when callback.onComplete is reached depends on that class; turnWifiOff, both guest Wi-Fi
        // calls and unblockDevice follow the same pattern with their own action classes.
        this.phoneTestCase.execute(TestPhonesAction(callback))
    }

    fun getConnectedAP(callback: ResponseCallback){
        this.getConnectedApCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun turnWifiOff(callback: ResponseCallback){
        this.turnWifiOffCase.execute(TurnWifiOffAction(callback))
    }

    fun getNotificationConfig(callback: ResponseCallback){
        this.getNotificationConfigCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean, callback: ResponseCallback){
        // The three flags are passed by position, so swapping arguments here changes which
        // notification is toggled without any compile error.
        this.setNotificationFlagsCase.with(lostCalls, ipChanged, newLanDevice)
                .execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun setNotificationEmail(email: String, callback: ResponseCallback){
        this.setNotificationEmailCase.with(email)
                .execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun turnGuestWifiOn(duration: Int?, callback: ResponseCallback){
        // duration is nullable and forwarded unchanged; the overload below passes null, and what
        // null means is left to the case.
        this.turnGuestWifiOnCase.with(duration).execute(TurnGuestWifiOnAction(callback))
    }

    fun turnGuestWifiOn(callback: ResponseCallback){
        // Delegates to the two-argument form, so both overloads share one case and one action
        // class.
        this.turnGuestWifiOn(null, callback)
    }

    fun turnGuestWifiOff(callback: ResponseCallback){
        this.turnGuestWifiOffCase.execute(TurnGuestWifiOffAction(callback))
    }

    fun getConnectedDevices(callback: ResponseCallback){
        this.getConnectedDevicesCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getHistoricalDevices(callback: ResponseCallback){
        this.getHistoricalDevicesCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun blockDevice(deviceMac: String, callback: ResponseCallback){
        // blockDevice forwards its result through the lambda, while unblockDevice below wraps the
        // callback in UnblockDeviceAction, so the two paths can report back differently.
        this.blockDeviceCase.with(deviceMac).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun unblockDevice(deviceMac: String, callback: ResponseCallback){
        this.unblockDeviceCase.with(deviceMac).execute(UnblockDeviceAction(callback))
    }

    fun getUsbPorts(callback: ResponseCallback){
        this.getUsbPortsCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getUsbDevices(portId: String, callback: ResponseCallback){
        // portId is passed unchanged to pick the port; ejectUsb below takes a portId plus an hid,
        // both also passed unchanged.
        this.getUsbDevicesCase.with(portId).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun ejectUsb(portId: String, hid: String, callback: ResponseCallback){
        this.ejectUsbCase.with(portId, hid).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWifiScheduleRules(callback: ResponseCallback){
        this.getWifiScheduleRulesCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun setWifiSchedule(enabled: Boolean, callback: ResponseCallback){
        // enabled is the only argument here; setWifiScheduleActivationRule below sets a separate
        // boolean through its own case.
        this.setWifiScheduleCase.with(enabled).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun getWifiScheduleActivationRule(callback: ResponseCallback){
        this.getWifiScheduleActivationRuleCase.execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun setWifiScheduleActivationRule(activationRule: Boolean, callback: ResponseCallback){
        this.setWifiScheduleActivationRuleCase.with(activationRule).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun addWifiScheduleRule(startHour: String, endHour: String, daysSelected: DaysObject, callback: ResponseCallback){
        // A new rule carries no id; startHour and endHour are forwarded as strings alongside the
        // DaysObject, with no format check in this method.
        this.addWifiScheduleRuleCase.with(startHour, endHour, daysSelected).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun editWifiScheduleRule(ruleId: String, startHour: String, endHour: String, daysSelected: DaysObject, callback: ResponseCallback){
        // Takes the same arguments as addWifiScheduleRule, with ruleId first to pick the rule to
        // change.
        this.editWifiScheduleRuleCase.with(ruleId, startHour, endHour, daysSelected).execute { it.onComplete { response -> callback.onComplete(response) } }
    }

    fun deleteWifiScheduleRule(ruleId: String, callback: ResponseCallback){
        // Only ruleId is sent; the rule's hours and days are not needed to delete it.
        this.deleteWifiScheduleRuleCase.with(ruleId).execute { it.onComplete { response -> callback.onComplete(response) } }
    }
}
