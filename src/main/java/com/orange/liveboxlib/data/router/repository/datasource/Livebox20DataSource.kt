/*
 * Implements the router data source for one router model by forwarding each call to an injected
 * router service and converting its responses into domain models through the mapper objects.
 * Public IP lookups go through a separate injected service and feed both getRouterConnectivity and
 * getWan. Calls that take a Wi-Fi interface id or a USB port id first run a private check that
 * either emits a value or fails with ResourceNotFoundException. The service is called only after
 * that check succeeds. Notification, guest Wi-Fi and Wi-Fi schedule operations return an immediate
 * NotImplementedException error. Both services are lateinit fields, so they must be injected
 * before any method runs.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.api.service.Livebox20Service
import com.orange.liveboxlib.data.router.api.service.PublicIpService
import com.orange.liveboxlib.data.router.model.NotImplementedException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.mapper.DevicesMapper
import com.orange.liveboxlib.data.router.model.mapper.GeneralMapper
import com.orange.liveboxlib.data.router.model.mapper.PhoneMapper
import com.orange.liveboxlib.data.router.model.mapper.UsbMapper
import com.orange.liveboxlib.data.router.model.mapper.WifiMapper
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

class Livebox20DataSource @Inject constructor() : RouterDataSource {

    /**
     * Used only by getRouterConnectivity, and therefore also reached by getWan.
     */
    @Inject
    lateinit var publicIpService: PublicIpService

    @Inject
    lateinit var service: Livebox20Service

    override fun getVersion(): Single<String> = service.getVersion()

    override fun login(user: String, password: String): Single<Boolean> = service.login(user, password)

    override fun reboot(): Single<Boolean> = service.reboot()

    override fun getGeneralInfo(routerType: RouterType): Single<GeneralInfo> =
        service.getGeneralInfo().map {
            GeneralMapper.toGeneralInfo(it, routerType)
        }

    override fun getWan(): Single<Wan> {
        // Holds the mapped Wan across the chain. doOnSuccess assigns it before flatMap starts the
        // connectivity lookup, so it is set by the time the final map reads it.
        lateinit var wan: Wan
        return service.getWan().map {
            GeneralMapper.toWan(it)
        }.doOnSuccess {
            wan = it
        }.flatMap {
            getRouterConnectivity()
        }.map {
            // Here it is the RouterConnectivity, merged with the Wan saved above.
            GeneralMapper.toWanWithConnectivity(it, wan)
        }
    }

    /**
     * Phone data is built from the general router status response.
     */
    override fun getPhones(): Single<Phones> = service.getRouterStatus().map {
        PhoneMapper.toPhones(it)
    }

    override fun getWifi(): Single<List<WifiInterface>> = service.getWifiInterface().map {
        WifiMapper.toWifiInterface(it)
    }

    override fun getWifiInterface(interfaceId: String, routerType: RouterType): Single<WifiInterfaceDetail> =
        checkWifiInterfaceParams(interfaceId)
            .flatMap { service.getWifiInterface() }
            .map {
                // The service returns its full Wi-Fi interface response, and the mapper receives
                // the requested id alongside it.
                WifiMapper.toWifiInterfaceDetail(interfaceId, it)
            }

    override fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String, routerType: RouterType): Single<AccessPointDetail> =
        checkWifiInterfaceParams(interfaceId)
            .flatMap {
                // The FreqType emitted by the check is ignored, because only its success matters.
                // accessPointIdx is passed to the service without any check.
                service.getWifiAccessPoint(accessPointIdx)
            }.map {
                WifiMapper.toWifiAccessPointDetail(interfaceId, accessPointIdx, it)
            }

    override fun editAccessPointCredentials(interfaceId: String, accessPointIdx: String, ssid: String, password: String, routerType: RouterType): Single<Boolean> =
        checkWifiInterfaceParams(interfaceId)
            .flatMap {
                // The router call is made only if interfaceId passed checkWifiInterfaceParams.
                // Otherwise the Single fails with ResourceNotFoundException.
                service.editWifiAccessPoint(accessPointIdx, ssid, password)
            }

    override fun getRouterConnectivity(): Single<RouterConnectivity> {
        return publicIpService.getIp().map {
            GeneralMapper.toRouterConnectiviy(it)
        }
    }

    override fun phoneTest(): Single<Boolean> = service.phoneTest()

    override fun getConnectedAP(): Single<ConnectedAP> = service.getConnectedAP().map {
        GeneralMapper.toConnectedAP(it)
    }

    override fun turnWifiOff(): Single<Boolean> = service.turnWifiOff()

    /**
     * Fails as soon as it is subscribed, so subscribers receive onError rather than a value.
     */
    override fun getNotificationConfig(): Single<NotificationConfig> = Single.error(NotImplementedException())

    override fun setNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<NotificationConfig> =
        Single.error(NotImplementedException())

    override fun setNotificationEmail(email: String): Single<NotificationConfig> = Single.error(NotImplementedException())

    override fun turnGuestWifiOn(routerType: RouterType, duration: Int?): Single<Boolean> = Single.error(NotImplementedException())

    override fun turnGuestWifiOff(routerType: RouterType): Single<Boolean> = Single.error(NotImplementedException())

    override fun getConnectedDevices(): Single<List<Device>> =
        service.getConnectedDevices(true).map {
            DevicesMapper.entityToDevice(it)
        }

    override fun getHistoricalDevices(): Single<List<Device>> =
        service.getConnectedDevices(false).map {
            DevicesMapper.entityToDevice(it)
        }

    /**
     * blockDevice and unblockDevice share one service call and differ only in the boolean flag.
     */
    override fun blockDevice(deviceMac: String): Single<Boolean> =
        service.blockDevice(deviceMac, true)

    override fun unblockDevice(deviceMac: String): Single<Boolean> =
        service.blockDevice(deviceMac, false)

    /**
     * The service result is returned as is, with no mapper.
     */
    override fun getUsbPorts(): Single<List<UsbPort>> = service.getUsbPorts()

    override fun getUsbDevices(portId: String): Single<List<DeviceUsb>> =
        checkUsbPort(portId)
            .flatMap {
                // portId is not sent to the service. The check only gates whether the USB device
                // list is fetched.
                service.getUsbDevices()
            }.map {
                UsbMapper.toDevicesUsb(it)
            }

    override fun ejectUsb(portId: String, hid: String): Single<Boolean> =
        checkUsbPort(portId)
            .flatMap {
                // hid goes to the service unchanged once the port check passes.
                service.ejectUsb(hid)
            }

    override fun getWifiScheduleRules(): Single<List<WifiRule>> = Single.error(NotImplementedException())

    override fun setWifiSchedule(enabled: Boolean): Single<Boolean> = Single.error(NotImplementedException())

    override fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> = Single.error(NotImplementedException())

    override fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> = Single.error(NotImplementedException())

    override fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> = Single.error(NotImplementedException())

    override fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean> = Single.error(NotImplementedException())

    override fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> = Single.error(NotImplementedException())

    // region --- HELPERS ---
    private fun checkWifiInterfaceParams(interfaceId: String): Single<FreqType> =
        if (interfaceId == FreqType.GHZ_24.value) {
            // Only the 2.4 GHz interface is accepted. An id equal to FreqType.GHZ_24.value emits
            // GHZ_24, and any other id fails before a service call.
            Single.just(FreqType.GHZ_24)
        } else {
            Single.error(ResourceNotFoundException())
        }

    private fun checkUsbPort(portId: String): Single<String> =
        if (portId == "1") {
            // Only port "1" exists here. For example, portId "2" fails with
            // ResourceNotFoundException, and no USB request is made.
            Single.just(portId)
        } else {
            Single.error(ResourceNotFoundException())
        }

    // endregion
}
