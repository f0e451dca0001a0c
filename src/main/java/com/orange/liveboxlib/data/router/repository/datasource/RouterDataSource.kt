/*
 * Declares every router query and command as an RxJava Single, so each call yields exactly one
 * value or one error and can be composed into reactive chains. Reads return domain models or lists
 * of them, while commands return Single of Boolean; both notification setters instead return the
 * resulting NotificationConfig. NotConnectedDataSource implements all of these by failing, and the
 * mapper objects in the repository package each call a single method on whichever implementation
 * they are given.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.domain.router.model.AccessPointDetail
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.Device
import com.orange.liveboxlib.domain.router.model.DeviceUsb
import com.orange.liveboxlib.domain.router.model.GeneralInfo
import com.orange.liveboxlib.domain.router.model.NotificationConfig
import com.orange.liveboxlib.domain.router.model.Phones
import com.orange.liveboxlib.domain.router.model.RouterConnectivity
import com.orange.liveboxlib.domain.router.model.UsbPort
import com.orange.liveboxlib.domain.router.model.Wan
import com.orange.liveboxlib.domain.router.model.WifiInterface
import com.orange.liveboxlib.domain.router.model.WifiInterfaceDetail
import com.orange.liveboxlib.domain.router.model.WifiRule
import com.orange.liveboxlib.domain.router.model.WifiScheduleActivationRule

import io.reactivex.Single

interface RouterDataSource {
    fun getVersion(): Single<String>

    fun login(user: String, password: String): Single<Boolean>

    fun reboot(): Single<Boolean>

    /**
     * Several methods take a RouterType, so an implementation may vary its requests per router
     * model; the interface sets no rule on its value.
     */
    fun getGeneralInfo(routerType: RouterType): Single<GeneralInfo>

    fun getWan(): Single<Wan>

    fun getPhones(): Single<Phones>

    fun getRouterConnectivity(): Single<RouterConnectivity>

    fun getWifi(): Single<List<WifiInterface>>

    fun getWifiInterface(interfaceId: String, routerType: RouterType): Single<WifiInterfaceDetail>

    fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType): Single<AccessPointDetail>

    fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType): Single<Boolean>

    fun phoneTest(): Single<Boolean>

    fun getConnectedAP(): Single<ConnectedAP>

    /**
     * TurnWifiOffMapper calls this; if TurnWifiOffErrorHandler is applied to the result, an
     * ExecutedButConnectionLostException becomes true.
     */
    fun turnWifiOff(): Single<Boolean>

    fun getNotificationConfig(): Single<NotificationConfig>

    fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig>

    fun setNotificationEmail(email: String): Single<NotificationConfig>

    /**
     * duration is nullable, so implementations must accept a call with no duration given.
     */
    fun turnGuestWifiOn(routerType: RouterType, duration: Int?): Single<Boolean>

    fun turnGuestWifiOff(routerType: RouterType): Single<Boolean>

    fun getConnectedDevices(): Single<List<Device>>

    fun getHistoricalDevices(): Single<List<Device>>

    fun blockDevice(deviceMac: String): Single<Boolean>

    /**
     * UnblockDeviceMapper supplies the MAC it captured when it was constructed.
     */
    fun unblockDevice(deviceMac: String): Single<Boolean>

    fun getUsbPorts(): Single<List<UsbPort>>

    fun getUsbDevices(portId: String): Single<List<DeviceUsb>>

    fun ejectUsb(portId: String, hid: String): Single<Boolean>

    fun getWifiScheduleRules(): Single<List<WifiRule>>

    fun setWifiSchedule(enabled: Boolean): Single<Boolean>

    fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean>

    /**
     * Edit and delete identify a rule by ruleId, while adding a rule takes no id.
     */
    fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean>

    fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule>

    fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean>

    fun deleteWifiScheduleRule(ruleId: String): Single<Boolean>
}
