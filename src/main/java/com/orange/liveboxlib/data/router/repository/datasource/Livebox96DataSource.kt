/*
 * Implements RouterDataSource for one router family by forwarding each call to an injected
 * Livebox96Service and converting the raw results into domain models through the mapper objects.
 * Every operation returns an RxJava Single, so an unsupported router type or an unknown id becomes
 * Single.error rather than a thrown exception. Wifi and USB calls first go through private
 * validators that turn the caller's string ids into a FreqType or an accepted port id, and only
 * then reach the service. getWan chains the service WAN call with the public IP lookup. Both
 * services are field-injected and must be set before any method runs.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.api.service.Livebox96Service
import com.orange.liveboxlib.data.router.api.service.PublicIpService
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.mapper.DevicesMapper
import com.orange.liveboxlib.data.router.model.mapper.GeneralMapper
import com.orange.liveboxlib.data.router.model.mapper.NotificationMapper
import com.orange.liveboxlib.data.router.model.mapper.PhoneMapper
import com.orange.liveboxlib.data.router.model.mapper.UsbMapper
import com.orange.liveboxlib.data.router.model.mapper.WifiMapper
import com.orange.liveboxlib.data.router.model.mapper.WifiScheduleMapper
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

class Livebox96DataSource @Inject constructor() : RouterDataSource {

    /**
     * Used only by getRouterConnectivity, which getWan also calls, so a failing public IP lookup
     * fails both.
     */
    @Inject
    lateinit var publicIpService: PublicIpService
    /**
     * Backs every other operation; it is reached only after the validators succeed for the wifi
     * and USB calls.
     */
    @Inject
    lateinit var service: Livebox96Service

    override fun getVersion(): Single<String> =
        service.getVersion()

    override fun login(user: String, password: String): Single<Boolean> =
        service.login(user, password)

    override fun reboot(): Single<Boolean> =
        service.reboot()

    override fun getGeneralInfo(routerType: RouterType): Single<GeneralInfo> =
        service.getGeneralInfo()
            .map { GeneralMapper.toGeneralInfo(it, routerType) }

    override fun getWan(): Single<Wan> {
        // Holds the mapped WAN between steps, because the flatMap replaces the stream value with
        // the connectivity result. A Single emits once, so doOnSuccess assigns it before the final
        // map reads it. If getRouterConnectivity fails, the whole Single fails and the WAN data
        // already fetched is dropped.
        lateinit var wan: Wan

        return service.getWan()
            .map { GeneralMapper.toWan(it) }
            .doOnSuccess { wan = it }
            .flatMap { getRouterConnectivity() }
            .map { GeneralMapper.toWanWithConnectivity(it, wan) }
    }

    override fun getPhones(): Single<Phones> =
        service.getVoIpInfo()
            .map { PhoneMapper.toPhones(it) }

    override fun getWifi(): Single<List<WifiInterface>> =
        service.getWifi()
            .map { WifiMapper.toWifiInterface(it) }

    /**
     * Passes null as the access point index, so the guest check in the validator is skipped. Only
     * the interface id and router type decide success. The resulting FreqType, not the raw string,
     * is what the service receives.
     */
    override fun getWifiInterface(interfaceId: String, routerType: RouterType): Single<WifiInterfaceDetail> =
        checkWifiInterfaceParams(interfaceId, routerType, null)
            .flatMap { service.getWifiDetail(it) }
            .map { WifiMapper.toWifiInterfaceDetail(interfaceId, it) }

    /**
     * On LIVEBOX_2_2 the doOnSuccess mutates the service result, forcing schedulingAllowed to true
     * before it is mapped. Other router types keep whatever value the service returned.
     */
    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType): Single<AccessPointDetail> =
        checkWifiInterfaceParams(interfaceId, routerType, accessPointIdx)
            .flatMap { service.getWifiDetail(it, accessPointIdx) }
            .doOnSuccess { if (routerType == RouterType.LIVEBOX_2_2) it.schedulingAllowed = true }
            .map { WifiMapper.toWifiAccessPointDetail(interfaceId, accessPointIdx, it) }

    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType): Single<Boolean> =
        checkWifiInterfaceParams(interfaceId, routerType, accessPointIdx)
            .flatMap {
                // The guest edit ignores the FreqType, but validation still runs first. A guest
                // index therefore reaches the service only on LIVEBOX_2_2 and only with a
                // recognised interface id.
                if (accessPointIdx == WifiGuest.GUEST_IDX) service.editWifiGuestAccessPoint(ssid, password)
                else                                       service.editWifiAccessPoint(it, accessPointIdx, ssid, password)
            }

    override fun getRouterConnectivity(): Single<RouterConnectivity> =
        publicIpService.getIp()
            .map { GeneralMapper.toRouterConnectiviy(it) }

    override fun phoneTest(): Single<Boolean> =
        service.phoneTest()

    override fun getConnectedAP(): Single<ConnectedAP> =
        service.getConnectedAP()

    override fun turnWifiOff(): Single<Boolean> =
        service.turnWifiOff()

    override fun getNotificationConfig(): Single<NotificationConfig> =
        service.getEmailSettings()
            .map { NotificationMapper.toNotificationConfig(it) }

    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig> =
        service.setEmailNotificationFlags(lostCalls, ipChanged, newLanDevice)
            .map { NotificationMapper.toNotificationConfig(it) }

    override fun setNotificationEmail(email: String): Single<NotificationConfig> =
        service.setNotificationEmail(email)
            .map { NotificationMapper.toNotificationConfig(it) }

    override fun turnGuestWifiOn(routerType: RouterType, duration: Int?): Single<Boolean> {
        // A null duration becomes 0 before conversion. The conversion runs even when the router
        // type is then rejected.
        val toDurationMinutes = WifiMapper.toDurationMinutes(duration ?: 0)

        // Only LIVEBOX_2_2 supports the guest network; any other type yields
        // NotImplementedException without calling the service.
        return if (routerType == RouterType.LIVEBOX_2_2) service.turnGuestWifiOn(toDurationMinutes)
        else                                             Single.error(NotImplementedException())
    }

    override fun turnGuestWifiOff(routerType: RouterType): Single<Boolean> =
        if (routerType == RouterType.LIVEBOX_2_2) service.turnGuestWifiOff()
        else                                      Single.error(NotImplementedException())

    /**
     * The flag selects the device set: true here for connected devices, false in
     * getHistoricalDevices. Both lists go through the same mapper.
     */
    override fun getConnectedDevices(): Single<List<Device>> =
        service.getConnectedDevices(true)
            .map { DevicesMapper.entityToDevice(it) }

    override fun getHistoricalDevices(): Single<List<Device>> =
        service.getConnectedDevices(false)
            .map { DevicesMapper.entityToDevice(it) }

    override fun blockDevice(deviceMac: String): Single<Boolean> =
        service.blockDevice(deviceMac)

    override fun unblockDevice(deviceMac: String): Single<Boolean> =
        service.unblockDevice(deviceMac)

    override fun getUsbPorts(): Single<List<UsbPort>> =
        service.getUsbPorts()

    /**
     * The port id is only validated and is never passed to the service, so the device list is the
     * same for any accepted port.
     */
    override fun getUsbDevices(portId: String): Single<List<DeviceUsb>> =
        checkUsbPort(portId)
            .flatMap { service.getUsbDevices() }
            .map { UsbMapper.toDevicesUsb(it) }

    /**
     * As with getUsbDevices, the port id is only a gate. The hid alone tells the service which
     * device to eject.
     */
    override fun ejectUsb(portId: String, hid: String): Single<Boolean> {
        return checkUsbPort(portId)
            .flatMap { service.ejectUsb(hid) }
    }

    /**
     * Only the rule list read goes through a mapper. The schedule writes below and the activation
     * rule read return the service result unchanged.
     */
    override fun getWifiScheduleRules(): Single<List<WifiRule>> =
        service.getWifiScheduleRules()
            .map { WifiScheduleMapper.toWifiRuleGuiList(it) }

    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> =
        service.addWifiScheduleRule(start, end, days)

    override fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean> =
        service.editWifiScheduleRule(ruleId, start, end, days)

    override fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> =
        service.deleteWifiScheduleRule(ruleId)

    override fun setWifiSchedule(enabled: Boolean): Single<Boolean> =
        service.setWifiSchedule(enabled)

    override fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> =
        service.getWifiScheduleActivationRule()

    override fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> =
        service.setWifiScheduleActivationRule(mode)

    // The guest access point and the 5 GHz band are only available on Livebox 2.2
    private fun checkWifiInterfaceParams(interfaceId: String, routerType: RouterType, accessPointIdx: String?): Single<FreqType> =
        when {
            // Checked before the interface id, so the guest index fails on a non-2.2 router even
            // with a valid id. For example, GHZ_24.value with GUEST_IDX on another router type
            // returns ResourceNotFoundException.
            accessPointIdx != null
                    && accessPointIdx == WifiGuest.GUEST_IDX
                    && routerType != RouterType.LIVEBOX_2_2 ->
                Single.error(ResourceNotFoundException())

            // The 2.4 GHz id is accepted for every router type.
            interfaceId == FreqType.GHZ_24.value -> Single.just(FreqType.GHZ_24)
            // A 5 GHz id succeeds only on LIVEBOX_2_2. Any id matching neither FreqType value
            // errors regardless of router type.
            interfaceId == FreqType.GHZ_5.value ->
                if (routerType == RouterType.LIVEBOX_2_2) Single.just(FreqType.GHZ_5)
                else                                      Single.error(ResourceNotFoundException())
            else                                 -> Single.error(ResourceNotFoundException())
        }

    /**
     * Only port "1" passes; for example "2" or "" produces ResourceNotFoundException before any
     * service call.
     */
    private fun checkUsbPort(portId: String): Single<String> =
        if (portId == "1") Single.just(portId)
        else               Single.error(ResourceNotFoundException())
}
