/*
 * Declares the router operations the domain layer depends on, each returning an RxJava Single that
 * emits one value or one error. The operations are grouped by area: login and identity, devices,
 * general info, notifications, reboot, USB, connectivity, Wi-Fi schedules and Wi-Fi settings. The
 * use cases shown here inject an implementation, subscribe to these Singles and map their errors,
 * by exception type, onto Response status codes. Implementations therefore report failures as
 * errors on the Single, and the use cases read those error types.
 */
package com.orange.liveboxlib.domain.router.repository

import com.orange.liveboxlib.domain.router.model.AccessPointDetail
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.Device
import com.orange.liveboxlib.domain.router.model.DeviceUsb
import com.orange.liveboxlib.domain.router.model.GeneralInfo
import com.orange.liveboxlib.domain.router.model.NotificationConfig
import com.orange.liveboxlib.domain.router.model.Phones
import com.orange.liveboxlib.domain.router.model.RouterConnectivity
import com.orange.liveboxlib.domain.router.model.RouterIdentity
import com.orange.liveboxlib.domain.router.model.UsbPort
import com.orange.liveboxlib.domain.router.model.Wan
import com.orange.liveboxlib.domain.router.model.WifiInterface
import com.orange.liveboxlib.domain.router.model.WifiInterfaceDetail
import com.orange.liveboxlib.domain.router.model.WifiRule
import com.orange.liveboxlib.domain.router.model.WifiScheduleActivationRule

import io.reactivex.Single

interface IRouterRepository {

    /**
     * Returns the same RouterIdentity type as getRouterIdentity, so the identity is available
     * right after login.
     */
    fun login(user: String, password: String): Single<RouterIdentity>
    fun getRouterIdentity(): Single<RouterIdentity>

    //Devices
    fun getConnectedDevices(): Single<List<Device>>
    fun getHistoricalDevices(): Single<List<Device>>
    /**
     * BlockDeviceCase passes the MAC already trimmed and uppercased, with colons removed. That
     * case ignores the emitted Boolean and reports success for any emitted value, so a failure to
     * block must surface as an error.
     */
    fun blockDevice(deviceMac: String): Single<Boolean>
    fun unblockDevice(deviceMac: String): Single<Boolean>

    //General Info
    fun getGeneralInfo(): Single<GeneralInfo>

    //Notification configs
    fun getPhones(): Single<Phones>
    fun phoneTest(): Single<Boolean>
    fun getNotificationConfig(): Single<NotificationConfig>
    /**
     * Takes all three flags in one call and emits the resulting NotificationConfig.
     */
    fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig>
    fun setNotificationEmail(email: String): Single<NotificationConfig>

    //Reboot
    fun reboot(): Single<Boolean>

    //USB
    fun getUsbPorts(): Single<List<UsbPort>>
    fun getUsbDevices(portId: String): Single<List<DeviceUsb>>
    fun ejectUsb(portId: String, hid:String): Single<Boolean>

    //Router connectivity
    fun getRouterConnectivity(): Single<RouterConnectivity>
    fun getConnectedAP(): Single<ConnectedAP>
    fun getWan(): Single<Wan>
    fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean>
    fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule>

    //Connectivity schedule
    fun addWifiScheduleRule(start:String, end:String, days: List<Day>): Single<Boolean>
    /**
     * Takes the ruleId of an existing rule plus the same start, end and days arguments as
     * addWifiScheduleRule.
     */
    fun editWifiScheduleRule(ruleId: String, start: String, end:String, days: List<Day>): Single<Boolean>
    fun getWifiScheduleRules(): Single<List<WifiRule>>
    fun deleteWifiScheduleRule(ruleId: String): Single<Boolean>
    fun setWifiSchedule(enabled: Boolean): Single<Boolean>

    //Wifi
    fun turnWifiOff(): Single<Boolean>
    fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String): Single<Boolean>
    /**
     * duration is nullable, so a caller may turn the guest network on without giving a duration.
     */
    fun turnGuestWifiOn(duration: Int?): Single<Boolean>
    fun turnGuestWifiOff(): Single<Boolean>

    //Wifi details
    fun getWifi(): Single<List<WifiInterface>>
    fun getWifiInterface(interfaceId: String): Single<WifiInterfaceDetail>
    fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String): Single<AccessPointDetail>
}
