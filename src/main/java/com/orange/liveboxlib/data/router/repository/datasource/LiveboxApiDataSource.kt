/*
 * Adapts router operations to a remote router service, returning each result as an RxJava Single
 * and mapping raw service entities into domain models through the mapper objects. Two injected
 * services are used: the router service for most calls and a public IP service for connectivity,
 * which getWan chains after its WAN request. Wi-Fi interface and access point calls first pass the
 * interface id through checkWifiInterfaceParams, so an unknown id fails before any request is
 * made. Both services are lateinit, so field injection has to finish before any method runs.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.api.service.LiveboxApiService
import com.orange.liveboxlib.data.router.api.service.PublicIpService
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.mapper.DevicesMapper
import com.orange.liveboxlib.data.router.model.mapper.GeneralMapper
import com.orange.liveboxlib.data.router.model.mapper.NotificationMapper
import com.orange.liveboxlib.data.router.model.mapper.PhoneMapper
import com.orange.liveboxlib.data.router.model.mapper.UsbMapper
import com.orange.liveboxlib.data.router.model.mapper.WifiMapper
import com.orange.liveboxlib.data.router.model.mapper.WifiScheduleMapper
import com.orange.liveboxlib.domain.router.model.APStatus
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
 * The empty injected constructor lets the DI framework build the instance, and the two services
 * are then supplied by field injection rather than constructor parameters.
 */
class LiveboxApiDataSource @Inject constructor() : RouterDataSource {

    /**
     * Reading this before injection throws UninitializedPropertyAccessException, as for any Kotlin
     * lateinit property.
     */
    @Inject
    lateinit var service: LiveboxApiService

    /**
     * Read only by getRouterConnectivity, and so also reached indirectly through getWan.
     */
    @Inject
    lateinit var publicIpService: PublicIpService


    override fun getVersion(): Single<String> {
        return service.getVersion()
    }

    override fun login(user: String, password: String): Single<Boolean> {
        return service.login(user, password)
    }

    override fun reboot(): Single<Boolean> {
        return service.reboot()
    }

    /**
     * routerType is never sent to the service; it only goes to GeneralMapper.toGeneralInfo
     * together with the response.
     */
    override fun getGeneralInfo(routerType: RouterType): Single<GeneralInfo> {
        return service.getGeneralInfo()
                .map { GeneralMapper.toGeneralInfo(it, routerType) }
    }

    /**
     * Runs two requests in sequence: the router WAN data, then the public IP lookup. If either
     * fails, the whole Single fails, so no partially filled Wan is emitted.
     */
    override fun getWan(): Single<Wan> {
        // Holds the mapped Wan across flatMap, because flatMap replaces the stream value with
        // RouterConnectivity. doOnSuccess runs before flatMap, so wan is set before the final map
        // reads it.
        lateinit var wan : Wan
        return service.getWan()
                .map { GeneralMapper.toWan(it) }
                .doOnSuccess { wan = it }
                .flatMap { getRouterConnectivity() }
                .map { GeneralMapper.toWanWithConnectivity(it, wan)}
    }

    override fun getPhones(): Single<Phones> {
        return service.getVoipInfo()
                .map { PhoneMapper.toPhones(it) }
    }

    override fun getWifi(): Single<List<WifiInterface>> {
        return service.getWifi()
                .map { WifiMapper.toWifiInterface(it) }
    }

    /**
     * routerType is unused here. The id check runs first, so an id matching none of the accepted
     * values ends in ResourceNotFoundException without calling the service.
     */
    override fun getWifiInterface(interfaceId: String, routerType: RouterType): Single<WifiInterfaceDetail> {
        return checkWifiInterfaceParams(interfaceId)
                .flatMap { service.getWifiInterface(interfaceId) }
                .map { WifiMapper.toWifiInterfaceDetail(it) }
    }

    /**
     * Uses the same interface id check as getWifiInterface; accessPointIdx is passed through
     * unchecked.
     */
    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType): Single<AccessPointDetail> {
        return checkWifiInterfaceParams(interfaceId)
                .flatMap { service.getWifiAccessPoint(interfaceId, accessPointIdx) }
                .map { WifiMapper.toWifiAccessPointDetail(it) }
    }

    /**
     * The service response is discarded and replaced with true, so success only means the request
     * completed; failures still arrive as errors.
     */
    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType): Single<Boolean> {
        return checkWifiInterfaceParams(interfaceId)
                .flatMap { service.editWifiAccessPoint(interfaceId,accessPointIdx, ssid, password) }
                .map { true }
    }

    /**
     * Connectivity is built from the public IP response alone, with no request to the router.
     */
    override fun getRouterConnectivity(): Single<RouterConnectivity> {
        return publicIpService.getIp()
                .map { GeneralMapper.toRouterConnectiviy(it) }
    }

    override fun phoneTest(): Single<Boolean> {
        return service.phoneTest()
    }

    override fun getConnectedAP(): Single<ConnectedAP> {
        return service.getConnectedAP()
                .map { GeneralMapper.toConnectedAP(it) }
    }

    override fun turnWifiOff(): Single<Boolean> {
        return service.turnWifiOff()
    }

    override fun getNotificationConfig(): Single<NotificationConfig> {
        return service.getNotificationConfig()
                .map { NotificationMapper.toNotificationConfig(it) }
    }

    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig> {
        return service.setNotificationFlags(lostCalls, ipChanged, newLanDevice)
                .map { NotificationMapper.toNotificationConfig(it) }
    }

    override fun setNotificationEmail(email: String): Single<NotificationConfig> {
        return service.setNotificationEmail(email)
                .map { NotificationMapper.toNotificationConfig(it) }
    }

    /**
     * A non-null duration selects the timed call, with the value converted by
     * WifiMapper.toDurationMinutes; null falls back to the plain status call with APStatus.UP.
     * routerType is ignored.
     */
    override fun turnGuestWifiOn(routerType: RouterType, duration: Int?): Single<Boolean> {
        return if (duration != null) service.turnGuestWifiOnTemporized(WifiMapper.toDurationMinutes(duration))
        else service.turnGuestWifi(APStatus.UP)
    }

    /**
     * Uses the same status call as the untimed case of turnGuestWifiOn, but with APStatus.DOWN.
     */
    override fun turnGuestWifiOff(routerType: RouterType): Single<Boolean> {
        return service.turnGuestWifi(APStatus.DOWN)
    }

    /**
     * The true argument distinguishes this request from getHistoricalDevices, which passes false;
     * both results go through the same mapper.
     */
    override fun getConnectedDevices(): Single<List<Device>> {
        return service.getConnectedDevices(true)
                .map { DevicesMapper.toDevice(it) }
    }

    /**
     * Identical to getConnectedDevices except for the false flag sent to the service.
     */
    override fun getHistoricalDevices(): Single<List<Device>> {
        return service.getConnectedDevices(false)
                .map { DevicesMapper.toDevice(it) }
    }

    override fun blockDevice(deviceMac: String): Single<Boolean> {
        return service.blockDevice(deviceMac)
    }

    override fun unblockDevice(deviceMac: String): Single<Boolean> {
        return service.unblockDevice(deviceMac)
    }

    override fun getUsbPorts(): Single<List<UsbPort>> {
        return service.getUsbPorts()
                .map { UsbMapper.usbPortEntityToUsbPort(it) }
    }

    override fun getUsbDevices(portId: String): Single<List<DeviceUsb>> {
        return service.getUsbDevices(portId)
                .map { UsbMapper.toDeviceUsb(it) }
    }

    override fun ejectUsb(portId: String, hid: String): Single<Boolean> {
        return service.ejectUsb(portId, hid)
    }

    override fun getWifiScheduleRules(): Single<List<WifiRule>> {
        return service.getWifiScheduleRules()
                .map { WifiScheduleMapper.toWifiRuleApiList(it) }
    }

    /**
     * The flag selects one of two separate service calls instead of being sent as a parameter.
     */
    override fun setWifiSchedule(enabled: Boolean): Single<Boolean> {
        return if (enabled) service.setWifiScheduleOn()
        else service.setWifiScheduleOff()
    }

    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> {
        return service.addWifiScheduleRule(start, end, days)
    }

    override fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean> {
        return service.editWifiScheduleRule(ruleId, start, end, days)
    }

    /**
     * Returns a fixed rule built with false, without contacting the router.
     */
    override fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> {
        return Single.just(WifiScheduleActivationRule(false))
    }

    /**
     * Always emits NotImplementedException through the Single rather than throwing it at call
     * time, so callers see it in their error handler.
     */
    override fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> {
        return Single.error(NotImplementedException())
    }

    override fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> =
            service.deleteWifiScheduleRule(ruleId)

    /**
     * Accepts exactly three ids: the two FreqType values and the literal checked below. Any other
     * id yields an error Single. The emitted true is only a signal for the caller's flatMap to
     * continue, and its value is ignored.
     */
    private fun checkWifiInterfaceParams(interfaceId: String): Single<Boolean> {
        return when {
            interfaceId == FreqType.GHZ_24.value -> Single.just(true)
            interfaceId == FreqType.GHZ_5.value -> Single.just(true)
            interfaceId == "50GHz" -> Single.just(true)
            else -> Single.error(ResourceNotFoundException())
        }
    }
}
