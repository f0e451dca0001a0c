/*
 * Implements RouterDataSource without reaching any router: no method ever produces a value, and
 * each one hands back a Single that fails on subscription. Because it has the same type as any
 * other source, it can be given to the repository mapper objects, which simply forward the failing
 * Single to their caller. Each method call constructs its own AdminConnectionLostException, so two
 * calls never share one error instance. No field or state exists, so calls can come in any order
 * and any number of times with the same result.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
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

import javax.inject.Inject

/**
 * Datasource returning an AdminConnectionLostException error for every call
 */
class NotConnectedDataSource @Inject constructor() : RouterDataSource {
    /**
     * Single.error holds the instance created at call time; a subscriber gets onError with it and
     * never a version string.
     */
    override fun getVersion(): Single<String> = Single.error(AdminConnectionLostException())

    /**
     * The credentials are not read or checked, so a login through this source fails the same way
     * for any user and password.
     */
    override fun login(user: String, password: String): Single<Boolean> = Single.error(AdminConnectionLostException())

    override fun reboot(): Single<Boolean> = Single.error(AdminConnectionLostException())

    /**
     * routerType does not change the outcome here; every router type gets the same error, as in
     * the other methods that take it.
     */
    override fun getGeneralInfo(routerType: RouterType): Single<GeneralInfo> = Single.error(AdminConnectionLostException())

    override fun getWan(): Single<Wan> = Single.error(AdminConnectionLostException())

    override fun getPhones(): Single<Phones> = Single.error(AdminConnectionLostException())

    override fun getRouterConnectivity(): Single<RouterConnectivity> = Single.error(AdminConnectionLostException())

    override fun getWifi(): Single<List<WifiInterface>> = Single.error(AdminConnectionLostException())

    override fun getWifiInterface(interfaceId: String, routerType: RouterType): Single<WifiInterfaceDetail> =
            Single.error(AdminConnectionLostException())

    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType): Single<AccessPointDetail> =
            Single.error(AdminConnectionLostException())

    override fun phoneTest(): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun getConnectedAP(): Single<ConnectedAP> =
            Single.error(AdminConnectionLostException())

    /**
     * Through TurnWifiOffMapper this Single reaches the caller as returned, so a turn-off request
     * made while this source is selected ends in an error, not a Boolean.
     */
    override fun turnWifiOff(): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun getNotificationConfig(): Single<NotificationConfig> =
            Single.error(AdminConnectionLostException())

    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig> =
            Single.error(AdminConnectionLostException())

    override fun setNotificationEmail(email: String): Single<NotificationConfig> =
            Single.error(AdminConnectionLostException())

    /**
     * A null duration is accepted and, like any other value, leads to the same error without being
     * examined.
     */
    override fun turnGuestWifiOn(routerType: RouterType, duration: Int?): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun turnGuestWifiOff(routerType: RouterType): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun getConnectedDevices(): Single<List<Device>> = Single.error(AdminConnectionLostException())

    override fun getHistoricalDevices(): Single<List<Device>> = Single.error(AdminConnectionLostException())

    override fun blockDevice(deviceMac: String): Single<Boolean> = Single.error(AdminConnectionLostException())

    /**
     * UnblockDeviceMapper passes its stored MAC here; the MAC is not validated, so a malformed one
     * still fails with the connection error rather than a format error.
     */
    override fun unblockDevice(deviceMac: String): Single<Boolean> = Single.error(AdminConnectionLostException())

    override fun getUsbPorts(): Single<List<UsbPort>> = Single.error(AdminConnectionLostException())

    override fun getUsbDevices(portId: String): Single<List<DeviceUsb>> = Single.error(AdminConnectionLostException())

    override fun ejectUsb(portId: String, hid: String): Single<Boolean> = Single.error(AdminConnectionLostException())

    override fun getWifiScheduleRules(): Single<List<WifiRule>> = Single.error(AdminConnectionLostException())

    override fun setWifiSchedule(enabled: Boolean): Single<Boolean> = Single.error(AdminConnectionLostException())

    /**
     * Write operations change nothing locally either; the times and the days list are not read, so
     * the list's contents make no difference.
     */
    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    override fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> =
            Single.error(AdminConnectionLostException())

    override fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> =
            Single.error(AdminConnectionLostException())

    /**
     * An unknown ruleId is not told apart from a known one; both fail identically.
     */
    override fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> =
            Single.error(AdminConnectionLostException())
}
