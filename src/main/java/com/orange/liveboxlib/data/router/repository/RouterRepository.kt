/*
 * Runs router operations for the currently connected router, allowing each one only while a cached
 * admin login matches the BSSID of the access point the device is on. Most operations follow one
 * path: getAdminAccess either fails with AdminConnectionLostException or resolves the router type,
 * RouterFactory builds a data source for that type, and the data source performs the call.
 * RouterCache is the shared state. It holds the login, the router type, the connected and admin
 * access points, and the reconnect credentials, and getRouterType and getAPConnected refresh it as
 * side effects. Operations that drop the Wi-Fi link refresh the identity first, because the later
 * reconnect reads the SSID cached at that point.
 */
package com.orange.liveboxlib.data.router.repository

import com.orange.liveboxlib.data.router.cache.RouterCache
import com.orange.liveboxlib.data.router.model.AdminConnectionLostException
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.WifiSecurity
import com.orange.liveboxlib.data.router.model.mapper.GeneralMapper
import com.orange.liveboxlib.data.router.repository.datasource.RouterDataSource
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory
import com.orange.liveboxlib.data.util.network.UtilNetworkManager
import com.orange.liveboxlib.data.util.network.WifiConnect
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
import com.orange.liveboxlib.domain.router.repository.IRouterRepository
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The dependencies are field-injected lateinit properties, so calling any method before injection
 * throws UninitializedPropertyAccessException.
 */
class RouterRepository @Inject constructor() : IRouterRepository {

    /**
     * Resolves which router type is connected and creates a new data source for a given type on
     * every call.
     */
    @Inject
    lateinit var factory: RouterFactory

    @Inject
    lateinit var networkManager: UtilNetworkManager

    @Inject
    lateinit var wifiConnect: WifiConnect

    /**
     * Read and written by nearly every chain here, so the order in which a chain touches it
     * decides which values a later step sees.
     */
    @Inject
    lateinit var cache: RouterCache

    /**
     * The Boolean from checkAdminAccess is ignored, so the identity is always refreshed. The check
     * still matters: on a mismatch it clears the cached admin access before the identity is built
     * from the cache.
     */
    override fun getRouterIdentity(): Single<RouterIdentity> = checkAdminAccess()
            .flatMap {
                refreshRouterIdentity()
            }

    override fun login(user: String, password: String): Single<RouterIdentity> {
        // Holds the data source created in the chain, so the login and general-info steps use the
        // same instance and do not create it again.
        lateinit var dataSource: RouterDataSource

        // Refreshing first stores the router type and access point in the cache, and the
        // general-info step reads cache.routerType from there.
        return refreshRouterIdentity()
                .flatMap { factory.create(it.routerType) }
                .doOnSuccess { dataSource = it }
                .flatMap { dataSource.login(user, password) }
                .doOnSuccess { cache.onAdminAccessGranted(user, password) }
                .flatMap { dataSource.getGeneralInfo(cache.routerType) }
                .doOnSuccess { cache.onFirmVersionChange(it.softwareVersion) }
                .map { cache.getRouterIdentity() }
                .doOnError { cache.onAdminAccessLost() }
    }

    override fun getGeneralInfo(): Single<GeneralInfo> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getGeneralInfo(cache.routerType) }

    override fun getWan(): Single<Wan> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWan() }

    /**
     * After the reboot, waits a router-specific time and reconnects to the SSID cached by the
     * identity refresh at the start of the chain.
     */
    override fun reboot(): Single<Boolean> = refreshRouterIdentity()
            .flatMap { getAdminAccess() }
            .flatMap { factory.create(it) }
            .flatMap { it.reboot() }
            .flatMap { reconnectAfterReboot() }
            .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterReboot() else Single.error(error) }
            .doFinally { cache.resetEditedAp() }

    override fun getPhones(): Single<Phones> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getPhones() }

    override fun getRouterConnectivity(): Single<RouterConnectivity> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getRouterConnectivity() }

    override fun getWifi(): Single<List<WifiInterface>> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWifi() }

    override fun getWifiInterface(interfaceId: String): Single<WifiInterfaceDetail> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWifiInterface(interfaceId, cache.routerType) }

    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String): Single<AccessPointDetail> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWifiAccessPoint(interfaceId, accessPointIdx, cache.routerType) }

    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String): Single<Boolean> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.editAccessPointCredentials(interfaceId, accessPointIdx, ssid, password, cache.routerType) }
                    .flatMap { reconnectAfterEditAp() }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterEditAp() else Single.error(error) }
                    .doFinally { cache.resetEditedAp() }

    override fun getWifiScheduleRules(): Single<List<WifiRule>> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWifiScheduleRules() }

    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.addWifiScheduleRule(start, end, days) }

    override fun editWifiScheduleRule(ruleId:String, start: String, end: String, days: List<Day>): Single<Boolean> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.editWifiScheduleRule(ruleId, start, end, days) }

    override fun deleteWifiScheduleRule(ruleId:String): Single<Boolean> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.deleteWifiScheduleRule(ruleId) }

    /**
     * Works like reboot but waits a fixed five seconds before reconnecting, and does not reset the
     * edited-AP state.
     */
    override fun setWifiSchedule(enabled: Boolean): Single<Boolean> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.setWifiSchedule(enabled) }
                    .flatMap {reconnectAfterConnectionLost()  }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterConnectionLost() else Single.error(error) }


    override fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getWifiScheduleActivationRule() }

    override fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.setWifiScheduleActivationRule(mode) }
                    .flatMap {reconnectAfterConnectionLost() }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterConnectionLost() else Single.error(error) }

    override fun phoneTest(): Single<Boolean> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.phoneTest() }

    /**
     * Refreshes the identity first, so the cache also records the access point the device is
     * currently on.
     */
    override fun getConnectedAP(): Single<ConnectedAP> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.getConnectedAP() }

    override fun turnWifiOff(): Single<Boolean> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.turnWifiOff() }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) Single.just(true) else Single.error(error) }

    override fun turnGuestWifiOn(duration: Int?): Single<Boolean> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.turnGuestWifiOn(cache.routerType, duration) }
                    .flatMap { reconnectAfterConnectionLost() }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterConnectionLost() else Single.error(error) }
                    .doFinally { cache.resetEditedAp() }

    override fun turnGuestWifiOff(): Single<Boolean> =
            refreshRouterIdentity()
                    .flatMap { getAdminAccess() }
                    .flatMap { factory.create(it) }
                    .flatMap { it.turnGuestWifiOff(cache.routerType) }
                    .flatMap { reconnectAfterConnectionLost() }
                    .onErrorResumeNext { error -> if (error is ExecutedButConnectionLostException) reconnectAfterConnectionLost() else Single.error(error) }
                    .doFinally { cache.resetEditedAp() }

    override fun getNotificationConfig(): Single<NotificationConfig> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.getNotificationConfig() }


    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.setNotificationFlags(lostCalls, ipChanged, newLanDevice) }

    override fun setNotificationEmail(email: String): Single<NotificationConfig> =
            getAdminAccess()
                    .flatMap { factory.create(it) }
                    .flatMap { it.setNotificationEmail(email) }

    /**
     * The one-line methods below use the same admin-check, factory and call pattern, with no
     * identity refresh or reconnect.
     */
    override fun getConnectedDevices(): Single<List<Device>> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.getConnectedDevices() }
    override fun getHistoricalDevices(): Single<List<Device>> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.getHistoricalDevices() }
    override fun blockDevice(deviceMac: String): Single<Boolean> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.blockDevice(deviceMac) }
    override fun unblockDevice(deviceMac: String): Single<Boolean> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.unblockDevice(deviceMac) }
    override fun getUsbPorts(): Single<List<UsbPort>> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.getUsbPorts() }
    override fun getUsbDevices(portId: String): Single<List<DeviceUsb>> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.getUsbDevices(portId) }
    override fun ejectUsb(portId: String, hid: String): Single<Boolean> = getAdminAccess().flatMap { factory.create(it) }.flatMap { it.ejectUsb(portId, hid) }

    /**
     * Reconnects to the access point after its credentials have been changed
     */
    private fun reconnectAfterEditAp(): Single<Boolean> {
        val ssid = cache.reconnectSsid
        val password = cache.reconnectPassword
        val security = WifiSecurity.WPA

        return wifiConnect.connect(ssid, password, security, 3, 10, forceNewConfig = cache.forceNewProfile)
    }

    private fun reconnectAfterReboot(): Single<Boolean> {
        // The wait in seconds depends on the cached router type, so getRouterType must have run
        // earlier in the chain.
        val rebootTio = GeneralMapper.toRebootTime(cache.routerType)
        return Single.timer(rebootTio, TimeUnit.SECONDS).flatMap {
            // Connects to the SSID cached before the reboot, which is why reboot refreshes the
            // identity at its start.
            wifiConnect.connect(cache.connectedSsid, "", WifiSecurity.WPA, 3, 10)
        }
    }

    private fun reconnectAfterConnectionLost(): Single<Boolean> {
        // The delay is fixed at five seconds for every router type.
        return Single.timer(5, TimeUnit.SECONDS).flatMap {
            wifiConnect.connect(cache.connectedSsid, "", WifiSecurity.WPA, 3, 10)
        }
    }

    /**
     * When access is granted, resolving the router type also updates cache.routerType for the
     * data-source calls that follow. Otherwise the error skips every later flatMap.
     */
    private fun getAdminAccess(): Single<RouterType> = checkAdminAccess().flatMap { granted ->
        if (granted) getRouterType() else Single.error(AdminConnectionLostException())
    }

    /**
     * Check if we have cached the admin access and it matches the connected router
     */
    private fun checkAdminAccess(): Single<Boolean> =
            if (cache.logged && networkManager.connectedBssid == cache.adminBssid) {
                Single.just(true)
            } else {
                cache.onAdminAccessLost()
                Single.just(false)
            }

    private fun refreshRouterIdentity(): Single<RouterIdentity> {
        // Both sources update the cache as side effects. Their emitted values are ignored, and the
        // identity is read from the cache once both have succeeded.
        return Single.zip(getRouterType(), getAPConnected(), BiFunction { routerType: RouterType, apConnected: ConnectedAP -> cache.getRouterIdentity() })
    }

    private fun getAPConnected(): Single<ConnectedAP> {
        // Stores the current BSSID and SSID in the cache before returning them, and reconnects and
        // identity reads rely on that.
        return Single.zip(getConnectedBssid(), getConnectedSsid(), BiFunction { bssid: String, ssid: String ->
            cache.onAccessPointChange(bssid, ssid)

            ConnectedAP(bssid, ssid)
        })
    }

    private fun getConnectedBssid(): Single<String> =
            Single.just(networkManager.getConnectedBssid())

    private fun getConnectedSsid(): Single<String> =
            Single.just(networkManager.getConnectedSsid())

    private fun getRouterType(): Single<RouterType> =
            factory.getConnectedRouter().doOnSuccess { cache.routerType = it }
}
