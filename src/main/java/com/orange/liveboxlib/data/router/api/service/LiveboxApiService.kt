/*
 * Exposes the router's HTTP API as RxJava Singles that callers can chain. Each request resolves
 * its endpoint through capabilitiesManager.getUri, fills in the {freq}, {mac}, {id} or {hid}
 * placeholders, and maps failures to the library's typed exceptions through one of the parse
 * helpers. login and getVersion fetch the capability list first and store it with
 * FiberCapabilitiesManager.storeMap; if that fetch fails, they try once more through
 * checkDefaultGateway. State shared across calls lives in routerCache: admin credentials, the
 * connected BSSID and SSID, the firmware version, and the reconnect fields written when an access
 * point is edited. Most WiFi operations follow the same path: read the 2.4 GHz interface, fetch
 * each listed access point in detail, pick the guest or main one, then call the target endpoint.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.communication.FiberCapabilitiesManager
import com.orange.liveboxlib.data.router.api.communication.LiveboxApi
import com.orange.liveboxlib.data.router.api.communication.LiveboxApiHttpClient
import com.orange.liveboxlib.data.router.api.util.BuildApiRequestParams
import com.orange.liveboxlib.data.router.cache.RouterCache
import com.orange.liveboxlib.data.router.model.AccessPointEntity
import com.orange.liveboxlib.data.router.model.DeviceUsbEntity
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.ForbiddenException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.UsbPortEntity
import com.orange.liveboxlib.data.router.model.WifiRuleApiEntity
import com.orange.liveboxlib.data.router.model.WifiRuleConflictException
import com.orange.liveboxlib.data.router.model.WifiRuleLimitException
import com.orange.liveboxlib.data.router.model.legacy.DeviceBlocked
import com.orange.liveboxlib.data.router.model.legacy.DeviceInfoConnection
import com.orange.liveboxlib.data.router.model.legacy.FiberResource
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import com.orange.liveboxlib.data.router.model.legacy.Manner
import com.orange.liveboxlib.data.router.model.legacy.Notifications
import com.orange.liveboxlib.data.router.model.legacy.ShortAccessPoint
import com.orange.liveboxlib.data.router.model.legacy.Toogle
import com.orange.liveboxlib.data.router.model.legacy.VoIp
import com.orange.liveboxlib.data.router.model.legacy.WanEntity
import com.orange.liveboxlib.data.router.model.legacy.WlanAccessPoint
import com.orange.liveboxlib.data.router.model.legacy.WlanInterface
import com.orange.liveboxlib.data.router.model.legacy.capabilities.CapabilitiesRouter
import com.orange.liveboxlib.data.util.Utils
import com.orange.liveboxlib.data.util.network.UtilNetworkManager
import com.orange.liveboxlib.data.util.version.VersionRouterUtil
import com.orange.liveboxlib.domain.router.model.APStatus
import com.orange.liveboxlib.domain.router.model.Day

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

import org.json.JSONObject

import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class LiveboxApiService @Inject constructor() {

    /**
     * The three fields are injected after construction, so no method may run before injection
     * completes; reading an unset lateinit field throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var utilNetworkManager: UtilNetworkManager

    @Inject
    lateinit var routerCache: RouterCache

    @Inject
    lateinit var capabilitiesManager: FiberCapabilitiesManager

    /**
     * Evaluated on every read: each use builds a new client from the credentials currently in
     * routerCache, with the last flag false, so a credential change in the cache applies to the
     * next call. Where a method writes `val api = api`, it pins one client for the whole body.
     */
    private val api: LiveboxApi
        get() {
            val adminUser = routerCache.adminUser
            val adminPassword = routerCache.adminPassword
            return LiveboxApiHttpClient(adminUser, adminPassword, utilNetworkManager, false).create()
        }

    /**
     * Reads capabilities with the cached credentials and falls back to checkDefaultGateway on any
     * error. The capabilities are stored before getGeneralInfo is called, because the URI lookup
     * inside getGeneralInfo runs only when flatMap invokes it. The result is the hardwareVersion
     * field.
     */
    fun getVersion(): Single<String> {
        return capabilities
            .onErrorResumeNext { checkDefaultGateway(routerCache.adminUser, routerCache.adminPassword) }
            .doOnSuccess { capabilities -> saveCapabilities(capabilities) }
            .flatMap { getGeneralInfo() }
            .map { generalInfoEntity -> generalInfoEntity.hardwareVersion }
    }

    /**
     * Uses the credentials passed in, not those in routerCache, so it can validate a login before
     * anything is cached. Success only means the capability list was read through either client;
     * that list is then stored.
     */
    fun login(user: String, password: String): Single<Boolean> {
        val api = LiveboxApiHttpClient(user, password, utilNetworkManager, false).create()

        return api.getCapabilities(FiberResource.CAPABILITIES.defaultUri)
            .onErrorResumeNext { checkDefaultGateway(user, password) }
            .doOnSuccess { capabilities -> saveCapabilities(capabilities) }
            .map { true }
            .onErrorResumeNext { error ->
                val singleResponse: Single<Boolean>
                // The message of the first or fallback error is classified by VersionRouterUtil.
                // Credential messages become UnauthorizedException and not-found messages become
                // ResourceNotFoundException; any other error passes through unchanged.
                if (VersionRouterUtil.isApiCredentialsError(error.message)) {
                    singleResponse = Single.error(UnauthorizedException())
                } else if (VersionRouterUtil.isNotFoundError(error.message)) {
                    singleResponse = Single.error(ResourceNotFoundException())
                } else {
                    singleResponse = Single.error(error)
                }
                singleResponse
            }
    }

    /**
     * Any successful response counts as a reboot. A socket drop or timeout reaches the caller as
     * ExecutedButConnectionLostException through parseErrorWithParams.
     */
    fun reboot(): Single<Boolean> {
        val api = api
        return api.reboot(capabilitiesManager.getUri(FiberResource.REBOOT))
            .map { jsonObject -> true }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Uses parseError, which, unlike parseErrorWithParams, leaves server-error, not-implemented
     * and socket failures unchanged.
     */
    fun getVoipInfo(): Single<VoIp> {
        val api = api
        return api.getVoIPInfo(capabilitiesManager.getUri(FiberResource.SIP)).onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    fun getWifi(): Single<List<AccessPointEntity>> {
        val api = api
        return api.getWifi(capabilitiesManager.getUri(FiberResource.WIFI))
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    fun getWifiInterface(interfaceId: String): Single<WlanInterface> {
        // Captured by the lambdas below. It is written before the interface request starts,
        // because doOnSuccess runs before flatMap subscribes to the inner Single.
        var planned: Boolean = false
        val uri = capabilitiesManager.getUri(FiberResource.WLAN_INTERFACE)
            .replace("{freq}", interfaceId)
        // isWifiPlanned turns its own errors into false, so a failed schedule lookup only leaves
        // isPlanned false and never fails this call.
        return isWifiPlanned()
            .doOnSuccess { isPlanned -> planned = isPlanned }
            .flatMap { api.getWifiInterface(uri) }
            .doOnSuccess { wlanInterface -> wlanInterface.isPlanned = planned }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    fun getWifiAccessPoint(interfaceId: String, accessPointIdx: String): Single<WlanAccessPoint> {
        var planned: Boolean = false
        val uri = capabilitiesManager.getUri(FiberResource.WLAN_ACCESS_POINT)
            .replace("{freq}", interfaceId)
            .replace("{mac}", accessPointIdx)
        return isWifiPlanned()
            .doOnSuccess { isPlanned -> planned = isPlanned }
            .flatMap { api.getWifiAccessPoint(uri) }
            .doOnSuccess { accessPoint -> accessPoint.isPlanned = planned }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Performs a read-modify-write: the current access point is fetched, patched and sent back as
     * getUpdateInfo(). The point is then read again through getWifiAccessPoint, so the result
     * reflects the router's stored values and also carries isPlanned.
     */
    fun editWifiAccessPoint(interfaceId: String, accessPointIdx: String,
                            ssid: String, password: String): Single<WlanAccessPoint> {
        val uri = capabilitiesManager.getUri(FiberResource.WLAN_ACCESS_POINT)
            .replace("{freq}", interfaceId)
            .replace("{mac}", accessPointIdx)
        return api.getWifiAccessPoint(uri).map { accessPoint ->
            if (ssid.isNotEmpty()) accessPoint.setSsid(ssid)
            if (password.isNotEmpty()) accessPoint.setPassword(password)
            // Runs before the edit request is sent, so the reconnect fields in routerCache are
            // updated even if the edit later fails.
            prepareApToReconnect(accessPoint)
            accessPoint
        }.flatMap { accessPoint -> api.editWifiAccessPointCredentials(uri, accessPoint.getUpdateInfo()) }
            .flatMap { jsonObject -> getWifiAccessPoint(interfaceId, accessPointIdx) }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    fun getGeneralInfo(): Single<GeneralInfoEntity> {
        val api = api
        return api.getGeneralInfo(capabilitiesManager.getUri(FiberResource.GENERAL_INFO)).onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    fun getWan(): Single<WanEntity> {
        val api = api
        return api.getWan(capabilitiesManager.getUri(FiberResource.WAN)).onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Needs more than one fiber line. With zero or one line, the filter empties and the result is
     * ResourceNotFoundException. Otherwise the first two lines are rung in parallel and the call
     * succeeds only when both ring requests succeed. Errors then go through parseTestPhoneError,
     * which turns every error other than credential or not-found failures into true.
     */
    fun phoneTest(): Single<Boolean> {
        return api.getVoIPInfo(capabilitiesManager.getUri(FiberResource.SIP))
            .map { voiPLines -> voiPLines.getFiberLines() }
            .filter { lineList -> lineList.size > 1 }
            .switchIfEmpty(Single.error(ResourceNotFoundException()))
            .flatMap { fiberLines ->
                Single.zip(
                    api.ring(capabilitiesManager.getUri(FiberResource.RING),
                        fiberLines[0].toMap()),
                    api.ring(capabilitiesManager.getUri(FiberResource.RING),
                        fiberLines[1].toMap()),
                    BiFunction<Any, Any, Boolean> { _, _ -> true }
                )
            }
            .onErrorResumeNext { error -> parseTestPhoneError(error) }
    }

    /**
     * Finds the band and idx of the access point whose BSSID matches routerCache.connectedBssid.
     * With no match, getConnectedApParams yields (GHZ_24, ""), and the access point request is
     * made with an empty idx.
     */
    fun getConnectedAP(): Single<WlanAccessPoint> {
        return getConnectedApParams().flatMap { connectedParams ->
            internalGetWifiAccessPoint(connectedParams.first.value, connectedParams.second)
        }
    }

    fun turnWifiOff(): Single<Boolean> {
        // These two Singles are only built here. Their requests go out when the chain below
        // subscribes to them, in an order set by the connected band.
        val apInterface24ghz = api.editWifiInterface(
            capabilitiesManager.getUri(FiberResource.WLAN_INTERFACE).replace("{freq}", FreqType.GHZ_24.value),
            BuildApiRequestParams.getWifiOffParams())
        val apInterface5ghz = api.editWifiInterface(
            capabilitiesManager.getUri(FiberResource.WLAN_INTERFACE).replace("{freq}", FreqType.GHZ_5.value),
            BuildApiRequestParams.getWifiOffParams())
        return getConnectedApParams()
            .flatMap { connectedParams ->
                // The band the device is connected to is switched off last
                if (connectedParams.first == FreqType.GHZ_24) {
                    apInterface5ghz.flatMap { apInterface24ghz }
                } else {
                    apInterface24ghz.flatMap { apInterface5ghz }
                }
            }
            .map { true }
            .onErrorResumeNext {
                // Fallback for any failure above, including a failed band lookup. Both interface
                // edits are subscribed again in parallel, so an edit that already succeeded is
                // sent a second time.
                Single.zip(apInterface24ghz, apInterface5ghz,
                    BiFunction<Any, Any, Boolean> { _, _ -> true })
            }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
            .delay(5L, TimeUnit.SECONDS)
    }

    /**
     * Edits the 2.4 GHz guest access point found by getWifiGuest: its status is set on the fetched
     * object, and the whole update info is written back. A missing guest point surfaces as the
     * NoSuchElementException thrown by first().
     */
    fun turnGuestWifi(status: APStatus): Single<Boolean> {
        return getWifiGuest().flatMap { accessPoint ->
            accessPoint.setStatus(status)
            api.editWifiAccessPointCredentials(
                capabilitiesManager.getUri(FiberResource.WLAN_ACCESS_POINT)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx),
                accessPoint.getUpdateInfo())
        }.flatMap { jsonObject ->
            Single.just(true)
        }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
            .map { true }
    }

    /**
     * The duration is sent as its decimal string, so 30 becomes "30". The guest point's idx fills
     * {mac} on the 2.4 GHz temporary switch-on endpoint.
     */
    fun turnGuestWifiOnTemporized(duration: Int): Single<Boolean> {
        return getWifiGuest().flatMap { accessPoint ->
            api.temporalSwitchWifiOn(
                capabilitiesManager.getUri(FiberResource.WLAN_TEMP_SWITCH_ON)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx),
                accessPoint.getTempSwitchOnInfo(duration.toString()))
        }.flatMap { jsonObject ->
            Single.just(true)
        }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    fun getNotificationConfig(): Single<Notifications> {
        val api = api
        return api.getNotificationInfo(capabilitiesManager.getUri(FiberResource.NOTIFICATIONS))
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Sends all three flags at once, each true mapped to ENABLED and each false to DISABLED. The
     * map holds the full set rather than only the changed flags.
     */
    fun setNotificationFlags(lostCalls: Boolean,
                             ipChanged: Boolean, newLanDevice: Boolean): Single<Notifications> {
        val notifications = Notifications()
        notifications.lostCalls = if (lostCalls) Toogle.ENABLED else Toogle.DISABLED
        notifications.ipChanged = if (ipChanged) Toogle.ENABLED else Toogle.DISABLED
        notifications.newLanDevice = if (newLanDevice) Toogle.ENABLED else Toogle.DISABLED
        val api = api
        return api.setNotificationFlags(
            capabilitiesManager.getUri(FiberResource.NOTIFICATIONS), notifications.toMap())
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Replaces the whole email list with the single address given.
     */
    fun setNotificationEmail(email: String): Single<Notifications> {
        val notifications = api.getNotificationEmail(capabilitiesManager.getUri(FiberResource.NOTIFICATIONS_EMAIL))
        // Despite its name, this is subscribed only after the email update succeeds, so the
        // returned Notifications is read after the change.
        val oldNotifications = api.getNotificationInfo(capabilitiesManager.getUri(FiberResource.NOTIFICATIONS))
        return notifications.map { notificationsEmail ->
            notificationsEmail.setEmails(arrayListOf(email))
            notificationsEmail
        }
            .flatMap { notificationsEmail -> api.setNotificationEmail(
                capabilitiesManager.getUri(FiberResource.NOTIFICATIONS_EMAIL), notificationsEmail.toMap()) }
            .flatMap { jsonObject -> oldNotifications }
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * For each connected entry, fetches its detail by MAC without colons and copies the isActive
     * flag onto it, then keeps only entries whose active state equals nowConnected. Because of
     * flatMap, the list order follows response order, not the order of the connected list. Blocked
     * flags are added afterwards by checkDeviceIsBlocked.
     */
    fun getConnectedDevices(nowConnected: Boolean): Single<List<DeviceInfoConnection>> {
        return api.getConnectedDevices(capabilitiesManager.getUri(FiberResource.CONNECTED_DEVICES))
            .flattenAsObservable { connectedList -> connectedList }
            .flatMap { deviceConnected ->
                api.getDeviceInfoConnection(capabilitiesManager.getUri(FiberResource.CONNECTED_DEVICES_MAC)
                    .replace("{mac}", Utils.removeColonFromBssid(deviceConnected.mac)))
                    .doOnNext { deviceInfo -> deviceInfo.active = deviceConnected.isActive }
            }
            .filter { deviceInfo -> deviceInfo.active == nowConnected }
            .toList()
            .flatMap { devices -> checkDeviceIsBlocked(devices) }
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Blocks a device in two steps: parental-control rules are enabled for it, then a blocking
     * schedule is added.
     */
    fun blockDevice(deviceMac: String): Single<Boolean> {
        // getDeviceDetail acts as an existence check: an unknown MAC ends the chain with
        // ResourceNotFoundException before any rule changes.
        return getDeviceDetail(deviceMac).flatMap {
            // The enable call gets the MAC with colons added by Utils, while the schedule URI
            // below uses deviceMac exactly as passed.
            api.enableDeviceRules(capabilitiesManager.getUri(FiberResource.PC_DEVICES),
                BuildApiRequestParams.getEnableRulesParams(Utils.addColonToBssid(deviceMac)))
        }
            .flatMap {
                api.addBlockingRuleToDevice(capabilitiesManager.getUri(FiberResource.PC_DEVICES_MAC_SCHEDULES)
                    .replace("{mac}", deviceMac), BuildApiRequestParams.getBlockingRuleParams())
            }
            .map { jsonObject -> true }
            .onErrorResumeNext { error ->
                if (error is ExecutedButConnectionLostException) {
                    Single.just(true)
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Removes every rule for the device once getDeviceDetail confirms it exists. A lost connection
     * after the request counts as success, as in blockDevice.
     */
    fun unblockDevice(deviceMac: String): Single<Boolean> {
        return getDeviceDetail(deviceMac).flatMap {
            api.deleteAllDeviceRules(capabilitiesManager.getUri(FiberResource.PC_DEVICES_MAC)
                .replace("{mac}", deviceMac))
        }
            .map { jsonObject -> true }
            .onErrorResumeNext { error ->
                if (error is ExecutedButConnectionLostException) {
                    Single.just(true)
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    fun getUsbPorts(): Single<List<UsbPortEntity>> {
        return api.getUsbPorts(capabilitiesManager.getUri(FiberResource.USB_PORT))
            .onErrorResumeNext { error -> Single.error(parseError(error)) }
    }

    /**
     * Lists the devices on one USB port, with portId filling {id}.
     */
    fun getUsbDevices(portId: String): Single<List<DeviceUsbEntity>> {
        return api.getUsbDevices(capabilitiesManager.getUri(FiberResource.USB_PORT_ID)
            .replace("{id}", portId))
            .onErrorResumeNext { error ->
                if (VersionRouterUtil.isNotFoundError(error.message)) {
                    // A not-found answer means the port has no devices and yields an empty list
                    // instead of an error.
                    Single.just(emptyList())
                } else {
                    Single.error(error)
                }
            }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Succeeds only for a port that is listed and connected; a missing or disconnected port gives
     * ResourceNotFoundException. hid has its colons removed before it fills {hid}.
     */
    fun ejectUsb(portId: String, hid: String): Single<Boolean> {
        val portHid = hid.replace(":", "")
        return getUsbPorts().flatMap { usbPorts ->
            usbPorts.firstOrNull { usbPortEntity -> usbPortEntity.id == portId }?.takeIf { it.connected }?.let {
                api.ejectUsb(capabilitiesManager
                    .getUri(FiberResource.USB_PORT_EJECT)
                    .replace("{id}", portId)
                    .replace("{hid}", portHid))
            } ?: Single.error(ResourceNotFoundException())
        }
            .map { response -> JSONObject(response.body()?.string() ?: "{}") }
            .flatMap { jsonObject ->
                if (jsonObject.has("result") && jsonObject.getBoolean("result")) {
                    Single.just(true)
                } else {
                    Single.just(false)
                }
            }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Rules are read from the main, non-guest, 2.4 GHz access point, whose idx fills {mac}.
     */
    fun getWifiScheduleRules(): Single<List<WifiRuleApiEntity>> {
        return getMainFreqAp(FreqType.GHZ_24).flatMap {
            accessPoint -> api.getWifiScheduleRules(
                capabilitiesManager
                    .getUri(FiberResource.WLAN_SCHEDULE)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx))
        }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * routerCache.firmVersion is passed to the parameter builder together with the times and days.
     * Errors go through parseWifiRuleError, which maps a server error to WifiRuleConflictException
     * and insufficient storage to WifiRuleLimitException.
     */
    fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> {
        return getMainFreqAp(FreqType.GHZ_24).flatMap { accessPoint ->
            api.addWifiScheduleRule(
                capabilitiesManager.getUri(FiberResource.WLAN_SCHEDULE)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx),
                BuildApiRequestParams.getWifiRuleParams(start, end, days, routerCache.firmVersion))
        }
            .map { jsonObject -> true }
            .onErrorResumeNext { error -> Single.error(parseWifiRuleError(error)) }
    }

    fun editWifiScheduleRule(ruleId: String,
                             start: String, end: String, days: List<Day>): Single<Boolean> {
        // checkWifiRulePresent runs first, so an unknown ruleId fails with
        // ResourceNotFoundException before the edit request. parseWifiRuleError passes that
        // exception through unchanged unless its message matches one of its checks.
        return checkWifiRulePresent(ruleId).flatMap { getMainFreqAp(FreqType.GHZ_24) }
            .flatMap { accessPoint -> api.editWifiScheduleRule(
                capabilitiesManager.getUri(FiberResource.WLAN_SCHEDULE_ID)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx)
                    .replace("{id}", ruleId),
                BuildApiRequestParams.getWifiRuleParams(start, end, days, routerCache.firmVersion))
            }
            .map { jsonObject -> true }
            .onErrorResumeNext { error -> Single.error(parseWifiRuleError(error)) }
    }

    /**
     * Re-sends every existing rule with its own start, end and days, passing true as the third
     * argument. An empty rule list gives ForbiddenException. The result is true when at least one
     * edit responded.
     */
    fun setWifiScheduleOn(): Single<Boolean> {
        // Set by doOnSuccess before flatMap runs, so every URI built below sees it initialised.
        lateinit var idx: String
        return getMainFreqAp(FreqType.GHZ_24)
            .doOnSuccess { wlanAccessPoint -> idx = wlanAccessPoint.idx }
            .flatMap { getWifiScheduleRules() }
            .filter { wifiRules -> wifiRules.isNotEmpty() }
            .switchIfEmpty(Single.error(ForbiddenException()))
            .flattenAsObservable(Function<List<WifiRuleApiEntity>, Iterable<WifiRuleApiEntity>> { wifiRules -> wifiRules })
            .flatMap { rule -> api.editWifiScheduleRule(
                capabilitiesManager.getUri(FiberResource.WLAN_SCHEDULE_ID)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", idx)
                    .replace("{id}", rule.id),
                BuildApiRequestParams.getWifiScheduleParams(rule.start, rule.end, true, rule.days)).toObservable() }
            .toList()
            .map { ruleList -> ruleList.isNotEmpty() }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Sends one delete request per rule read from the router. With no rules, toList is empty and
     * the result is false rather than an error.
     */
    fun setWifiScheduleOff(): Single<Boolean> {
        lateinit var idx: String
        return getMainFreqAp(FreqType.GHZ_24)
            .doOnSuccess { wlanAccessPoint -> idx = wlanAccessPoint.idx }
            .flatMap { getWifiScheduleRules() }
            .flattenAsObservable(Function<List<WifiRuleApiEntity>, Iterable<WifiRuleApiEntity>> { wifiRules -> wifiRules })
            .flatMap { rule -> api.deleteWifiScheduleRule(
                capabilitiesManager.getUri(FiberResource.WLAN_SCHEDULE_ID)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", idx)
                    .replace("{id}", "1")).toObservable() }
            .toList()
            .map { ruleList -> ruleList.isNotEmpty() }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Checks that the rule exists before deleting it, so an unknown id gives
     * ResourceNotFoundException instead of a request.
     */
    fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> {
        return checkWifiRulePresent(ruleId).flatMap { getMainFreqAp(FreqType.GHZ_24) }
            .flatMap { accessPoint -> api.deleteWifiScheduleRule(
                capabilitiesManager.getUri(FiberResource.WLAN_SCHEDULE_ID)
                    .replace("{freq}", FreqType.GHZ_24.value).replace("{mac}", accessPoint.idx)
                    .replace("{id}", ruleId)) }
            .map { jsonObject -> true }
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * Same request as getWifiInterface, but without the schedule lookup, so isPlanned is left as
     * returned.
     */
    private fun internalGetWifiInterface(interfaceId: String): Single<WlanInterface> {
        val uri = capabilitiesManager.getUri(FiberResource.WLAN_INTERFACE)
            .replace("{freq}", interfaceId)
        return api.getWifiInterface(uri)
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    private fun internalGetWifiAccessPoint(interfaceId: String, accessPointIdx: String): Single<WlanAccessPoint> {
        val uri = capabilitiesManager.getUri(FiberResource.WLAN_ACCESS_POINT)
            .replace("{freq}", interfaceId)
            .replace("{mac}", accessPointIdx)
        return api.getWifiAccessPoint(uri)
            .onErrorResumeNext { error -> Single.error(parseErrorWithParams(error)) }
    }

    /**
     * True only when the first rule in the list is enabled. An empty list or any error from
     * getWifiScheduleRules gives false.
     */
    private fun isWifiPlanned(): Single<Boolean> {
        return getWifiScheduleRules()
            .filter { rules -> rules.isNotEmpty() }
            .filter { rules -> rules[0].enabled }
            .map { rules -> true }
            .switchIfEmpty(Single.just(false))
            .onErrorReturn { false }
    }

    /**
     * Emits true when some rule has the given id. An empty list or no match switches to
     * ResourceNotFoundException.
     */
    private fun checkWifiRulePresent(ruleId: String): Single<Boolean> {
        return getWifiScheduleRules().filter { wifiRules -> !wifiRules.isEmpty() }
            .filter { wifiRules -> wifiRules.any { wifiRule -> wifiRule.id == ruleId } }
            .map { wifiRules -> true }
            .switchIfEmpty(Single.error(ResourceNotFoundException()))
    }

    /**
     * Fetches each access point listed on the 2.4 GHz interface in parallel, keeps the guest ones,
     * and returns the first to arrive. If no guest exists, first() on the empty list throws
     * NoSuchElementException, which becomes this Single's error.
     */
    private fun getWifiGuest(): Single<WlanAccessPoint> {
        return internalGetWifiInterface(FreqType.GHZ_24.value)
            .flattenAsObservable { wlanInterface -> wlanInterface.getAccessPoints() }
            .flatMap { accessPoint -> internalGetWifiAccessPoint(FreqType.GHZ_24.value, accessPoint.getIdx()).toObservable() }
            .filter { accessPoint -> accessPoint.isGuest }
            .toList()
            .map { accessPoints -> accessPoints.first() }
    }

    /**
     * Works like getWifiGuest but keeps non-guest access points. The first response to arrive
     * wins, and an interface with no such point ends in NoSuchElementException.
     */
    private fun getMainFreqAp(freqType: FreqType): Single<WlanAccessPoint> {
        return internalGetWifiInterface(freqType.value)
            .flattenAsObservable { wlanInterface -> wlanInterface.getAccessPoints() }
            .flatMap { accessPoint -> internalGetWifiAccessPoint(FreqType.GHZ_24.value, accessPoint.getIdx()).toObservable() }
            .filter { accessPoint -> !accessPoint.isGuest }
            .toList()
            .map { accessPoints -> accessPoints.first() }
    }

    /**
     * Fetches one device's detail with deviceMac used as given. A not-found message becomes
     * ResourceNotFoundException; other errors pass through unchanged.
     */
    private fun getDeviceDetail(deviceMac: String): Single<DeviceInfoConnection> {
        return api.getDeviceInfoConnectionAsSingle(capabilitiesManager.getUri(FiberResource.CONNECTED_DEVICES_MAC)
            .replace("{mac}", deviceMac))
            .flatMap { deviceConnection -> Single.just(deviceConnection) }
            .onErrorResumeNext { error ->
                val singleResponse: Single<DeviceInfoConnection>
                if (VersionRouterUtil.isNotFoundError(error.message)) {
                    singleResponse = Single.error(ResourceNotFoundException())
                } else {
                    singleResponse = Single.error(error)
                }
                singleResponse
            }
    }

    /**
     * Sets blocked on the entries of devices in place and returns the same list. A device is
     * marked when its blocked detail has blocking rules and any schedule is an always-blocked or
     * currently-blocked rule, matched by exact MAC string. A failed detail lookup is replaced by
     * an empty DeviceBlocked, and a failed list request returns devices unchanged, so blocking
     * info never fails the caller.
     */
    private fun checkDeviceIsBlocked(devices: List<DeviceInfoConnection>): Single<List<DeviceInfoConnection>> {
        return api.getBlockedDevices(capabilitiesManager.getUri(FiberResource.PC_DEVICES))
            .flattenAsObservable { blockedDevices -> blockedDevices }
            .flatMap { device ->
                api.getBlockedDeviceDetail(capabilitiesManager.getUri(FiberResource.PC_DEVICES_MAC)
                    .replace("{mac}", Utils.removeColonFromBssid(device.mac)))
                    .doOnNext { deviceBlocked ->
                        if (deviceBlocked.hasBlockingRules()) {
                            val connectedDevice = devices.firstOrNull() { connectedDevice -> connectedDevice.mac == deviceBlocked.mac }
                            connectedDevice?.let {
                                for (schedule in deviceBlocked.schedules) {
                                    if (schedule.isAlwaysBlockedRule) {
                                        it.blocked = true
                                    } else if (schedule.isNowBlockedRule) {
                                        it.blocked = true
                                    }
                                }
                            }
                        }
                    }
                    .onErrorReturn { DeviceBlocked() }
            }
            .toList()
            .map { devices }
            .onErrorReturn { devices }
    }

    /**
     * Asks for capabilities at the resource's default URI instead of going through
     * capabilitiesManager.getUri, using the cached credentials.
     */
    private val capabilities: Single<CapabilitiesRouter>
        get() {
            val api = api
            return api.getCapabilities(FiberResource.CAPABILITIES.defaultUri)
                .onErrorResumeNext { error -> Single.error(parseError(error)) }
        }

    /**
     * Reads both interfaces in parallel and tags each short access point with its band. It then
     * returns the band and idx of the first point whose BSSID equals the cached connected BSSID,
     * compared case-insensitively.
     */
    private fun getConnectedApParams(): Single<Pair<FreqType, String>> {
        val connectedBssid = routerCache.connectedBssid.lowercase(Locale.getDefault())
        return Single.zip(internalGetWifiInterface(FreqType.GHZ_24.value),
            internalGetWifiInterface(FreqType.GHZ_5.value),
            BiFunction<WlanInterface, WlanInterface, Pair<FreqType, String>> { apInterface24, apInterface5 ->
                val allAccessPoints = arrayListOf<ShortAccessPoint>()
                apInterface24.accessPoints.forEach { it.freqType = FreqType.GHZ_24 }
                apInterface5.accessPoints.forEach { it.freqType = FreqType.GHZ_5 }
                allAccessPoints.addAll(apInterface24.accessPoints)
                allAccessPoints.addAll(apInterface5.accessPoints)
                val currentLiveboxAp = allAccessPoints.firstOrNull() { accessPoint ->
                    accessPoint.bssid.lowercase(Locale.getDefault()) == connectedBssid
                }
                // Only a match on a 5 GHz point gives GHZ_5. A 2.4 GHz match or no match both give
                // GHZ_24, and no match also gives an empty idx.
                val freqType = if (currentLiveboxAp?.freqType == FreqType.GHZ_5) FreqType.GHZ_5 else FreqType.GHZ_24
                Pair(freqType, currentLiveboxAp?.idx ?: "")
            })
    }

    /**
     * Builds a second client with the same credentials but the last flag set to true, and reads
     * capabilities at the default URI. Its errors are not mapped here.
     */
    private fun checkDefaultGateway(user: String, password: String): Single<CapabilitiesRouter> {
        return LiveboxApiHttpClient(user, password, utilNetworkManager, true).create()
            .getCapabilities(FiberResource.CAPABILITIES.defaultUri)
    }

    /**
     * Stores the capability info through the FiberCapabilitiesManager companion rather than the
     * injected instance.
     */
    private fun saveCapabilities(capabilities: CapabilitiesRouter) {
        FiberCapabilitiesManager.storeMap(capabilities.lsCapabilityInfo)
    }

    /**
     * Checks run in order, so a message matching both tests becomes UnauthorizedException. Any
     * error that matches neither test is returned as is.
     */
    private fun parseError(error: Throwable): Throwable {
        return when {
            VersionRouterUtil.isApiCredentialsError(error.message) -> UnauthorizedException()
            VersionRouterUtil.isNotFoundError(error.message) -> ResourceNotFoundException()
            else -> error
        }
    }

    /**
     * Unlike the other helpers, this one returns a Single. An existing ResourceNotFoundException
     * stays an error, while any unmatched error, such as a ring failure, ends as success true.
     */
    private fun parseTestPhoneError(error: Throwable): Single<Boolean> {
        return when {
            VersionRouterUtil.isApiCredentialsError(error.message) -> Single.error(UnauthorizedException())
            VersionRouterUtil.isNotFoundError(error.message) -> Single.error(ResourceNotFoundException())
            error is ResourceNotFoundException -> Single.error(ResourceNotFoundException())
            else -> Single.just(true)
        }
    }

    /**
     * Adds rule-specific mappings to parseError's two checks: a server error becomes a conflict
     * and insufficient storage becomes a limit. A socket error or timeout becomes
     * ExecutedButConnectionLostException.
     */
    private fun parseWifiRuleError(error: Throwable): Throwable {
        return when {
            VersionRouterUtil.isApiCredentialsError(error.message) -> UnauthorizedException()
            VersionRouterUtil.isNotFoundError(error.message) -> ResourceNotFoundException()
            VersionRouterUtil.isInternalServerError(error.message) -> WifiRuleConflictException()
            VersionRouterUtil.isInsufficientStorage(error.message) -> WifiRuleLimitException()
            error is SocketException -> ExecutedButConnectionLostException()
            error is SocketTimeoutException -> ExecutedButConnectionLostException()
            else -> error
        }
    }

    /**
     * Maps server-error and not-implemented messages to ResourceNotFoundException as well as
     * not-found messages. Socket errors and timeouts become ExecutedButConnectionLostException.
     */
    private fun parseErrorWithParams(error: Throwable): Throwable {
        return when {
            VersionRouterUtil.isApiCredentialsError(error.message) -> UnauthorizedException()
            VersionRouterUtil.isNotFoundError(error.message) -> ResourceNotFoundException()
            VersionRouterUtil.isInternalServerError(error.message) -> ResourceNotFoundException()
            VersionRouterUtil.isNotImplementedError(error.message) -> ResourceNotFoundException()
            error is SocketException -> ExecutedButConnectionLostException()
            error is SocketTimeoutException -> ExecutedButConnectionLostException()
            else -> error
        }
    }

    /**
     * For a COMBINED access point, or one whose BSSID matches the connected BSSID
     * case-insensitively, the new password and SSID are stored and forceNewProfile is set.
     */
    private fun prepareApToReconnect(accessPoint: WlanAccessPoint) {
        if (accessPoint.manner == Manner.COMBINED) {
            routerCache.reconnectPassword = accessPoint.getPassword()
            routerCache.reconnectSsid = accessPoint.ssid
            routerCache.forceNewProfile = true
        } else {
            val connectedBssid = routerCache.connectedBssid.lowercase(Locale.getDefault())
            val accessPointBssid = accessPoint.bssid.lowercase(Locale.getDefault())
            if (connectedBssid == accessPointBssid) {
                routerCache.reconnectPassword = accessPoint.getPassword()
                routerCache.reconnectSsid = accessPoint.ssid
                routerCache.forceNewProfile = true
            } else {
                // Any other access point leaves the device's own network unchanged, so only
                // reconnectSsid is reset to the connected SSID; the password and forceNewProfile
                // keep their previous values.
                routerCache.reconnectSsid = routerCache.connectedSsid
            }
        }
    }
}
