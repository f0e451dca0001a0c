/*
 * Drives the router's web interface through index.cgi pages, turning each public operation into an
 * RxJava Single. Most operations log in first, request one or more pages carrying the session id,
 * and hand the HTML or Jsoup document to Livebox20Parser or to the parsing functions.
 * getLoginSession is the shared entry: it reads the auth page, logs in with the admin credentials
 * from RouterCache, and yields the session id that buildRequest puts in every URL. Multi-step
 * operations pass values between steps in local variables set in doOnSuccess, so later steps rely
 * on earlier ones having run in order. RouterCache also supplies the connected BSSID and receives
 * reconnect data when a Wi-Fi edit touches the connected access point.
 */
package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication
import com.orange.liveboxlib.data.router.api.parser.Livebox20Parser
import com.orange.liveboxlib.data.router.api.util.Build20RequestParams
import com.orange.liveboxlib.data.router.api.util.Build20RequestParams.getDevicesPcListParams
import com.orange.liveboxlib.data.router.cache.RouterCache
import com.orange.liveboxlib.data.router.model.ExecutedButConnectionLostException
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.UnauthorizedException
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import com.orange.liveboxlib.data.router.model.legacy.LoginAuth
import com.orange.liveboxlib.data.router.model.legacy.LoginStatus
import com.orange.liveboxlib.data.router.model.legacy.Status
import com.orange.liveboxlib.data.router.model.legacy.Usb
import com.orange.liveboxlib.data.router.model.legacy.WanEntity
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo20
import com.orange.liveboxlib.data.util.Utils
import com.orange.liveboxlib.domain.router.model.UsbPort

import io.reactivex.Observable
import io.reactivex.Single

import java.net.SocketException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.jvm.internal.Ref

class Livebox20Service @Inject constructor() {
    /**
     * These fields are injected, not passed to the constructor. Both must be set before any method
     * runs, or lateinit access throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var httpCommunication: HttpCommunication
    @Inject lateinit var routerCache: RouterCache

    /**
     * Page and action names become the page= and action= query parameters built by buildRequest.
     */
    companion object {
        private const val INDEX_HTML = "index.cgi"
        private const val HOME_PAGE = "home"
        private const val INFOSYS_MAIN_PAGE = "infosys_main"
        private const val INTERNET_PAGE = "internet"
        private const val VOIP_PAGE = "voip"
        private const val REFRESH_ACTION = "refresh"
        private const val EJECT_ACTION = "eject"
        private const val TEST_ACTION = "test"
        private const val SUBMIT_ACTION = "submit"
        private const val USB_PAGE = "infosys_usb"
        private const val DEVICES_PAGE = "hwview"
        private const val DEVICE_DETAIL_PAGE = "hwdevice"
        private const val WIFI_PAGE = "wireless"
        private const val INFOSYS_WIFI_PAGE = "infosys_wifi"
        private const val INFOSYS_ADSL = "infosys_adsl"
        private const val REBOOT_PAGE = "reboot"
        private const val REBOOT_ACTION = "reboot"
        private const val CHECK_VERSION_TIMEOUT = 10000
    }

    /**
     * The timeout changes on the shared HttpCommunication as soon as this method is called.
     * doFinally restores it on success, error or disposal.
     */
    fun getVersion(): Single<String> {
        httpCommunication.setTimeout(CHECK_VERSION_TIMEOUT)
        return httpCommunication.request(INDEX_HTML)
                .map { Livebox20Parser.parseVersion(it) }
                .doFinally { httpCommunication.resetTimeout() }
    }

    /**
     * Fetches a fresh LoginAuth from index.cgi and posts the credentials with it. Any status other
     * than LOGIN_SUCCESS fails with UnauthorizedException.
     */
    fun login(user: String, password: String): Single<Boolean> =
            getLoginAuth()
                    .flatMap { login(user, password, it) }

    /**
     * Logs in, then requests the reboot page with the reboot action. RebootResponseParser and
     * RebootResultCheck turn that response into the Boolean result.
     */
    fun reboot(): Single<Boolean> = getLoginSession()
            .flatMap {
                httpCommunication.request(
                        buildRequest(REBOOT_PAGE, it, REBOOT_ACTION))
            }
            .map(RebootResponseParser)
            .flatMap(RebootResultCheck)

    fun getRouterStatus(): Single<Status> =
            getLoginSession()
                    .flatMap { httpCommunication.request(buildRequest(HOME_PAGE, it)) }
                    .map { Livebox20Parser.parseStatus(it) }

    fun getGeneralInfo(): Single<GeneralInfoEntity> =
            getLoginSession()
                    .flatMap { httpCommunication.request(buildRequest(INFOSYS_MAIN_PAGE, it)) }
                    .map { Livebox20Parser.parseMainInfoSys(it) }

    /**
     * Three requests run in sequence. The internet page supplies the ADSL mode, getRouterStatus
     * supplies the WAN MAC, and the ADSL info page is parsed with both. getRouterStatus logs in
     * again, while the ADSL request reuses the session captured from the first login.
     */
    fun getWan(): Single<WanEntity> {
        var technology: String? = null
        var mac: String? = null
        lateinit var session: String

        return getLoginSession()
                .doOnSuccess { session = it }
                .flatMap { httpCommunication.getJsoupDocument(buildRequest(INTERNET_PAGE, it)) }
                .map(ParseWanStatus)
                .doOnSuccess { technology = it.adslMode }
                .flatMap { getRouterStatus() }
                .doOnSuccess { mac = it.wanMacAddress }
                .flatMap { httpCommunication.request(buildRequest(INFOSYS_ADSL, session)) }
                .map { Livebox20Parser.parseAdslInfoSys(it, technology, mac) }
    }

    /**
     * wifiInfo is one holder passed to both StoreAccessPointInfo and MergeAccessPointInfo. This
     * lets data read from the wireless page reach the step that parses the info page.
     */
    fun getWifiAccessPoint(accessPointIdx: String): Single<WifiInfo> {
        var session = ""
        val wifiInfo = Ref.ObjectRef<WifiInfo>()

        return getLoginSession()
                .doOnSuccess { session = it }
                .flatMap { httpCommunication.getJsoupDocument(buildRequest(WIFI_PAGE, it)) }
                .map(ParseAccessPoint)
                .doOnSuccess(StoreAccessPointInfo(wifiInfo))
                .flatMap { httpCommunication.request(buildRequest(INFOSYS_WIFI_PAGE, session)) }
                .map { Livebox20Parser.parseWifiInfoSys(it) }
                .map(MergeAccessPointInfo(wifiInfo))
                // accessPointIdx is matched against the BSSID, without colons and ignoring case. A
                // mismatch fails with ResourceNotFoundException.
                .flatMap(MatchAccessPoint(accessPointIdx))
    }

    /**
     * The wireless page fills wifiInfo20. Its bssid is then overwritten with the 2.4 GHz interface
     * MAC from the info page before the match check.
     */
    fun getWifiAccessInfoForEdit(accessPointIdx: String): Single<WifiInfo20> {
        var session = ""
        var wifiInfo20 = WifiInfo20()

        return getLoginSession()
                .doOnSuccess { session = it }
                .flatMap { httpCommunication.getJsoupDocument(buildRequest(WIFI_PAGE, it)) }
                .map(ParseWifiEditStatus)
                .doOnSuccess { wifiInfo20 = it }
                .flatMap { httpCommunication.request(buildRequest(INFOSYS_WIFI_PAGE, session)) }
                .map { Livebox20Parser.parseWifiInfoSys(it) }
                .map { wifiInfo20.bssid = it.wifiFreq24.mac }
                .flatMap {
                    // Example: a bssid of "AA:BB:CC:DD:EE:FF" and an accessPointIdx of
                    // "aabbccddeeff" match once the colons are removed and case is ignored. Any
                    // other pair fails with ResourceNotFoundException.
                    if (Utils.removeColonFromBssid(wifiInfo20.bssid).equals(accessPointIdx, ignoreCase = true)) Single.just(wifiInfo20)
                    else Single.error<WifiInfo20>(ResourceNotFoundException())
                }
    }

    fun editWifiAccessPoint(accessPointIdx: String, ssid: String, password: String): Single<Boolean> =
        getWifiAccessInfoForEdit(accessPointIdx)
            .map {
                // An empty ssid or password keeps the value already read from the router.
                if (ssid.isNotEmpty()) { it.ssid = ssid }
                if (password.isNotEmpty()) { it.password = password }
                // Runs before the request is sent, so RouterCache holds the reconnect data even if
                // the change drops the connection.
                prepareApToReconnect(it)
                it
            }
            .map(EditWifiAccessPointParams)
            .flatMap { httpCommunication.request(INDEX_HTML, paramsList = it) }
            .map(EditWifiAccessPointParse)
            .flatMap(EditWifiAccessPointResult)
            .onErrorResumeNext { Single.error(parseErrorWithParams(it)) }

    fun getWifiInterface(): Single<WifiInfo> =
        getLoginSession()
                .flatMap { httpCommunication.request(buildRequest(INFOSYS_WIFI_PAGE, it)) }
                .map { Livebox20Parser.parseWifiInfoSys(it) }

    fun phoneTest(): Single<Boolean> =
        getLoginSession()
                .flatMap { httpCommunication.request(buildRequest(VOIP_PAGE, it, TEST_ACTION)) }
                .map(ParsePhoneTest)
                .flatMap {
                    // A false result from ParsePhoneTest is reported as UnauthorizedException,
                    // never as a false value.
                    if (!it) Single.error<Boolean>(UnauthorizedException())
                    else Single.just(true)
                }

    /**
     * The cached BSSID is stripped of colons to match the form that getWifiAccessPoint compares
     * against.
     */
    fun getConnectedAP(): Single<WifiInfo> = getWifiAccessPoint(Utils.removeColonFromBssid(routerCache.connectedBssid))

    /**
     * Edits the access point whose BSSID matches the connected one. The final delay only postpones
     * success by five seconds; RxJava's Single.delay passes errors through at once by default.
     */
    fun turnWifiOff(): Single<Boolean> =
        getWifiAccessInfoForEdit(Utils.removeColonFromBssid(routerCache.connectedBssid))
                .map(WifiOffParamsBuilder)
                .flatMap { httpCommunication.request(INDEX_HTML, paramsList = it) }
                .map(WifiOffResponseParser)
                .flatMap(WifiOffResultCheck)
                .onErrorResumeNext { Single.error(parseErrorWithParams(it)) }
                .delay(5, TimeUnit.SECONDS)

    /**
     * With nowConnected, getDevices keeps only devices matching that state. An empty result fails
     * with ResourceNotFoundException rather than returning an empty list.
     */
    fun getConnectedDevices(nowConnected: Boolean): Single<List<DeviceEntity>> = getLoginSession()
            .flatMap {
                getDevices(it, nowConnected)
            }

    fun blockDevice(deviceMac: String, block: Boolean) : Single<Boolean> {
        lateinit var sessionId: String
        var plyID = ""
        // Each device mac is compared with plain equals against this lowercased value. A device
        // mac in a different case or format therefore never matches.
        val deviceFormattedMac = Utils.addColonToBssid(deviceMac).lowercase()

        return getLoginSession()
                .doOnSuccess { sessionId = it }
                .flatMap { getDevices(it) }
                .flatMap { devices ->
                    Observable.fromIterable(devices)
                        .takeUntil { it.mac?.equals(deviceFormattedMac) ?: false }
                        .toList()
                }
                .map { devices ->
                    val selectedDevice = devices.find { it.mac?.equals(deviceFormattedMac) ?: false }
                    // takeUntil keeps devices up to and including the first match, and find then
                    // picks that match. If nothing matches, find returns null and an empty plyID
                    // is sent. The next step reads plyID back as the first value of this params
                    // map.
                    Build20RequestParams.getDevicePcDetailParams(selectedDevice?.plyID ?: "")
                }
                .doOnSuccess { plyID = it.values.firstOrNull().orEmpty() }
                .flatMap { params -> httpCommunication.getJsoupDocument(buildRequest(DEVICE_DETAIL_PAGE, sessionId), params) }
                .map(BlockDeviceParseConfig)
                .map { Build20RequestParams.getBlockDeviceParams(it, block, plyID) }
                .flatMap { params -> httpCommunication.request(buildRequest(DEVICE_DETAIL_PAGE, sessionId, SUBMIT_ACTION), params) }
                .map { true }
                .onErrorResumeNext { Single.error(parseErrorWithParams(it)) }
    }

    fun getUsbPorts(): Single<List<UsbPort>> =
        getLoginSession()
            .flatMap { httpCommunication.request(buildRequest(USB_PAGE, it)) }
            .map { Livebox20Parser.parseUsbPorts(it) }

    fun getUsbDevices(): Single<List<Usb>> =
        getLoginSession()
            .flatMap { getUsbs(it) }

    /**
     * filter turns the Single into a Maybe. switchIfEmpty turns a failed EjectUsbHasDevice check
     * into ResourceNotFoundException, so no eject request is sent for an unknown hid.
     */
    fun ejectUsb(hid: String): Single<Boolean> {
        lateinit var sessionId: String

        return getLoginSession()
                .doOnSuccess { sessionId = it }
                .flatMap { getUsbs(sessionId) }
                .filter(EjectUsbHasDevice(hid))
                .switchIfEmpty(Single.error(ResourceNotFoundException()))
                .map { Build20RequestParams.getExtractDeviceParams(hid) }
                .flatMap { params ->
                    httpCommunication.getJsoupDocument(
                            buildRequest(DEVICE_DETAIL_PAGE, sessionId, EJECT_ACTION),
                            params) }
                .map { Livebox20Parser.parseEjectUsb(it) }
    }

    /**
     * Requests the device list page with the refresh action and parses the USB entries out of that
     * single document.
     */
    private fun getUsbs(sessionId: String): Single<List<Usb>> =
        Single.just(getDevicesPcListParams())
            .flatMap { params ->
                httpCommunication.getJsoupDocument(
                    buildRequest(DEVICES_PAGE, sessionId, REFRESH_ACTION),
                    params) }
            .map(ParseUsbList)
            .map { it }

    /**
     * Makes one request for the device list, then one detail request per listed device. flatMap
     * emits devices as their detail responses complete, so the result order can differ from the
     * list order. A null connectedFilter, as used by blockDevice, keeps every device.
     */
    private fun getDevices(sessionId: String, connectedFilter: Boolean? = null): Single<List<DeviceEntity>> =
        Single.just(getDevicesPcListParams())
            .flatMap { params ->
                httpCommunication.getJsoupDocument(
                    buildRequest(DEVICES_PAGE, sessionId, REFRESH_ACTION),
                    params) }
            .map(GetDevicesParsePcList)
            .flattenAsObservable { it }
            .flatMap {
                // Each device's plyID selects which detail page is fetched for it.
                val deviceDetailParams = Build20RequestParams.getDevicePcDetailParams(it.plyID)
                httpCommunication.getJsoupDocument(
                        buildRequest(DEVICE_DETAIL_PAGE, sessionId), deviceDetailParams)
                        .toObservable()
                        .map { Livebox20Parser.parseDevice(it) }
            }
            // a null filter keeps every device
            .filter(GetDevicesConnectedFilter(connectedFilter))
            .switchIfEmpty(Observable.error(ResourceNotFoundException()))
            .toList()

    /**
     * onErrorReturn maps a failed request to an empty page. Network failures therefore reach
     * parseLogin and end as UnauthorizedException unless the parser reports LOGIN_SUCCESS.
     */
    private fun login(user: String, password: String, auth: LoginAuth): Single<Boolean> {
        val params = Build20RequestParams.getLoginParams(user, password, auth)

        return httpCommunication.request(INDEX_HTML, paramsList = params)
                .onErrorReturn { "" }
                .map { Livebox20Parser.parseLogin(it) }
                .flatMap {
                    when (it) {
                        LoginStatus.LOGIN_SUCCESS -> Single.just(true)
                        else -> Single.error<Boolean>(UnauthorizedException())
                    }
                }
    }

    /**
     * Example: buildRequest("home", "abc") gives "index.cgi?page=home&sessionid=abc".
     * buildRequest("reboot", "abc", "reboot") gives
     * "index.cgi?page=reboot&action=reboot&sessionid=abc". Values are inserted without URL
     * encoding.
     */
    private fun buildRequest(page: String, sessionId: String, action: String = "") =
            if (action.isEmpty()) "$INDEX_HTML?page=$page&sessionid=$sessionId"
            else "$INDEX_HTML?page=$page&action=$action&sessionid=$sessionId"

    /**
     * Every public call that needs a session performs a full login. The session id comes from the
     * LoginAuth read before logging in, not from the login response. onErrorResumeNext turns every
     * failure, network errors included, into UnauthorizedException.
     */
    private fun getLoginSession(): Single<String> {
        lateinit var loginAuth: LoginAuth

        return getLoginAuth()
                .doOnSuccess { loginAuth = it }
                .flatMap {
                    val user = routerCache.adminUser
                    val password = routerCache.adminPassword
                    login(user, password, loginAuth)
                }
                .flatMap {
                    if (it) Single.just(loginAuth.sessionId)
                    else Single.error<String>(UnauthorizedException())
                }
                .onErrorResumeNext { Single.error<String>(UnauthorizedException()) }
    }

    private fun getLoginAuth(): Single<LoginAuth> =
            httpCommunication.request(INDEX_HTML)
                    .map { Livebox20Parser.parseAuth(it) }

    /**
     * Both BSSIDs are compared in lower case, so their colon formatting must already match. On a
     * match, the new password, the new SSID and forceNewProfile are stored. Otherwise only
     * reconnectSsid is set, to the currently connected SSID.
     */
    private fun prepareApToReconnect(accessPoint: WifiInfo20) {
        val connectedBssid = routerCache.connectedBssid
                .lowercase()
        val accessPointBssid = accessPoint.bssid
                .lowercase()
        if (connectedBssid == accessPointBssid) {
            routerCache.reconnectPassword = accessPoint.password
            routerCache.reconnectSsid = accessPoint.ssid
            routerCache.forceNewProfile = true
        } else routerCache.reconnectSsid = routerCache.connectedSsid
    }

    /**
     * SocketTimeoutException is not a subclass of SocketException, so both checks are needed.
     * Either one becomes ExecutedButConnectionLostException, and every other error passes through
     * unchanged.
     */
    private fun parseErrorWithParams(error: Throwable): Throwable =
            when {
                error is SocketException -> ExecutedButConnectionLostException()
                error is SocketTimeoutException -> ExecutedButConnectionLostException()
                else -> error
            }
}
