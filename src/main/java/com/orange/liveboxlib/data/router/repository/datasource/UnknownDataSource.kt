/*
 * Stands in as a RouterDataSource that never contacts a router and ignores every argument it
 * receives. Each method builds a fresh AdminConnectionLostException and wraps it in Single.error.
 * Callers see the failure only on their onError path once they subscribe. The class keeps no state
 * and needs no constructor dependencies, so calls can be made in any order and repeated without
 * side effects.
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
 * Data source for an unrecognized router: every operation fails with [AdminConnectionLostException].
 */
class UnknownDataSource @Inject constructor() : RouterDataSource {

    /**
     * The exception is created as soon as this method runs, but it reaches the caller only through
     * onError when the Single is subscribed. If nothing subscribes, nothing is signalled. The
     * explicit type argument gives the expression type Single<String>, which the override's
     * inferred return type must satisfy.
     */
    override fun getVersion() = Single.error<String>(AdminConnectionLostException())

    /**
     * The credentials are never checked or sent. A login flow therefore ends in the error branch
     * rather than receiving a false result.
     */
    override fun login(user: String, password: String) = Single.error<Boolean>(AdminConnectionLostException())

    override fun reboot() = Single.error<Boolean>(AdminConnectionLostException())

    /**
     * routerType is accepted only to satisfy the signature and has no effect on the outcome.
     */
    override fun getGeneralInfo(routerType: RouterType) = Single.error<GeneralInfo>(AdminConnectionLostException())

    override fun getWan() = Single.error<Wan>(AdminConnectionLostException())

    override fun getPhones() = Single.error<Phones>(AdminConnectionLostException())

    override fun getRouterConnectivity() = Single.error<RouterConnectivity>(AdminConnectionLostException())

    override fun getWifi() = Single.error<List<WifiInterface>>(AdminConnectionLostException())

    override fun getWifiInterface(interfaceId: String, routerType: RouterType) = Single.error<WifiInterfaceDetail>(AdminConnectionLostException())

    /**
     * The identifiers are not validated, so empty or unknown values give the same error as valid
     * ones.
     */
    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType) = Single.error<AccessPointDetail>(AdminConnectionLostException())

    /**
     * No credentials are written. A caller that updates local state only on success never reaches
     * that branch.
     */
    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType) = Single.error<Boolean>(AdminConnectionLostException())

    override fun phoneTest() = Single.error<Boolean>(AdminConnectionLostException())

    override fun getConnectedAP() = Single.error<ConnectedAP>(AdminConnectionLostException())

    override fun turnWifiOff() = Single.error<Boolean>(AdminConnectionLostException())

    override fun getNotificationConfig() = Single.error<NotificationConfig>(AdminConnectionLostException())

    /**
     * None of the three flags is stored, so reading the config afterwards still fails the same
     * way.
     */
    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean) = Single.error<NotificationConfig>(AdminConnectionLostException())

    override fun setNotificationEmail(email: String) = Single.error<NotificationConfig>(AdminConnectionLostException())

    /**
     * duration may be null, and like every other argument it is ignored.
     */
    override fun turnGuestWifiOn(routerType: RouterType, duration: Int?) = Single.error<Boolean>(AdminConnectionLostException())

    override fun turnGuestWifiOff(routerType: RouterType) = Single.error<Boolean>(AdminConnectionLostException())

    override fun getConnectedDevices() = Single.error<List<Device>>(AdminConnectionLostException())

    override fun getHistoricalDevices() = Single.error<List<Device>>(AdminConnectionLostException())

    /**
     * The MAC string is not parsed or checked before the error is returned.
     */
    override fun blockDevice(deviceMac: String) = Single.error<Boolean>(AdminConnectionLostException())

    override fun unblockDevice(deviceMac: String) = Single.error<Boolean>(AdminConnectionLostException())

    override fun getUsbPorts() = Single.error<List<UsbPort>>(AdminConnectionLostException())

    override fun getUsbDevices(portId: String) = Single.error<List<DeviceUsb>>(AdminConnectionLostException())

    /**
     * Neither portId nor hid is looked up, so no USB device is ejected.
     */
    override fun ejectUsb(portId: String, hid: String) = Single.error<Boolean>(AdminConnectionLostException())

    override fun getWifiScheduleRules() = Single.error<List<WifiRule>>(AdminConnectionLostException())

    override fun setWifiSchedule(enabled: Boolean) = Single.error<Boolean>(AdminConnectionLostException())

    /**
     * The days list is ignored even when empty, and start and end are not parsed as times.
     */
    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>) = Single.error<Boolean>(AdminConnectionLostException())

    override fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>) = Single.error<Boolean>(AdminConnectionLostException())

    override fun getWifiScheduleActivationRule() = Single.error<WifiScheduleActivationRule>(AdminConnectionLostException())

    override fun setWifiScheduleActivationRule(mode: Boolean) = Single.error<Boolean>(AdminConnectionLostException())

    /**
     * Deleting an unknown ruleId fails identically to deleting an existing one, because no rule is
     * ever consulted.
     */
    override fun deleteWifiScheduleRule(ruleId: String) = Single.error<Boolean>(AdminConnectionLostException())
}
