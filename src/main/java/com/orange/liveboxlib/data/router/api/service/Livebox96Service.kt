package com.orange.liveboxlib.data.router.api.service

import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication
import com.orange.liveboxlib.data.router.api.util.Build96RequestParams
import com.orange.liveboxlib.data.router.cache.RouterCache
import com.orange.liveboxlib.data.router.model.ResourceNotFoundException
import com.orange.liveboxlib.data.router.model.legacy.DeviceEntity
import com.orange.liveboxlib.data.router.model.legacy.EmailSettings
import com.orange.liveboxlib.data.router.model.legacy.FreqType
import com.orange.liveboxlib.data.router.model.legacy.GeneralInfoEntity
import com.orange.liveboxlib.data.router.model.legacy.Status
import com.orange.liveboxlib.data.router.model.legacy.Usb
import com.orange.liveboxlib.data.router.model.legacy.VoIp
import com.orange.liveboxlib.data.router.model.legacy.WanEntity
import com.orange.liveboxlib.data.router.model.legacy.WifiGuest
import com.orange.liveboxlib.data.router.model.legacy.WifiInfo
import com.orange.liveboxlib.data.router.model.legacy.WifiRuleGuiEntity
import com.orange.liveboxlib.domain.router.model.ConnectedAP
import com.orange.liveboxlib.domain.router.model.Day
import com.orange.liveboxlib.domain.router.model.UsbPort
import com.orange.liveboxlib.domain.router.model.WifiScheduleActivationRule
import com.orange.liveboxlib.util.UserPreferences

import io.reactivex.Single

import kotlin.jvm.internal.Ref

import javax.inject.Inject

/**
 * The web pages of the Livebox 2.1 and 2.2 (firmware 0.96), read through HttpCommunication and
 * Livebox96Parser. The router keeps a session per address, opened by the login form with the
 * cached admin credentials; each change is a form posted back to its page, whose answer is empty
 * when it was accepted.
 */
class Livebox96Service @Inject constructor() {

    @Inject lateinit var httpCommunication: HttpCommunication
    @Inject lateinit var routerCache: RouterCache
    @Inject lateinit var prefs: UserPreferences

    companion object {
        private const val INDEX_PAGE = "index.htm"
        private const val LOGIN_PAGE = "login.cgi"
        private const val STATUS_PAGE = "status.htm"
        private const val WAN_PAGE = "wanstatus.htm"
        private const val GENERAL_INFO_PAGE = "sysinfo.htm"
        private const val WIFI_PAGE = "wireless.htm"
        private const val WIFI_GUEST_PAGE = "guestwifi.htm"
        private const val WIFI_RULES_PAGE = "wifisched.htm"
        private const val VOIP_PAGE = "voip.htm"
        private const val PHONE_TEST_PAGE = "phonetest.cgi"
        private const val REBOOT_PAGE = "reboot.cgi"
        private const val DEVICES_PAGE = "pclist.htm"
        private const val BLOCK_PAGE = "parental.cgi"
        private const val USB_PAGE = "usb.htm"
        private const val USB_RELEASE_PAGE = "usbrelease.cgi"
        private const val EMAIL_PAGE = "email.htm"
        private const val CHECK_VERSION_TIMEOUT = 10000
    }

    fun getVersion(): Single<String> {
        httpCommunication.setTimeout(CHECK_VERSION_TIMEOUT)
        return httpCommunication.request(INDEX_PAGE)
                .map(VersionMapper)
                .doFinally { httpCommunication.resetTimeout() }
    }

    fun login(user: String, password: String): Single<Boolean> =
            httpCommunication.request(LOGIN_PAGE, Build96RequestParams.getLoginParams(user, password))
                    .map(LoginStatusMapper)
                    .flatMap(LoginResultMapper)
                    .onErrorResumeNext(LoginErrorMapper)

    fun reboot(): Single<Boolean> = session { httpCommunication.request(REBOOT_PAGE, hashMapOf()) }
            .map(ParseReboot)
            .flatMap(RebootResultCheck)

    fun getGeneralInfo(): Single<GeneralInfoEntity> = session { httpCommunication.request(GENERAL_INFO_PAGE) }
            .map(ParseGeneralInfo)

    fun getWan(): Single<WanEntity> {
        val status = Ref.ObjectRef<Status>()
        return session { httpCommunication.request(STATUS_PAGE) }
                .map(WanStatusMapper)
                .doOnSuccess(WanStatusSaver(status))
                .flatMap { httpCommunication.request(WAN_PAGE) }
                .map(WanEntityMapper(status))
    }

    fun getVoIpInfo(): Single<VoIp> = session { httpCommunication.request(VOIP_PAGE) }
            .map(VoIpInfoMapper)

    fun getWifi(): Single<WifiInfo> = session { httpCommunication.request(WIFI_PAGE) }
            .map(WifiStatusMapper)

    /**
     * The Wi-Fi settings with the guest access point, checked against the access point asked for.
     */
    fun getWifiDetail(interfaceId: FreqType, accessPointIdx: String? = null): Single<WifiInfo> =
            getWifi()
                    .flatMap { wifi -> getWifiGuest().map { wifi.apply { wifiGuest = it } } }
                    .flatMap(WifiDetailResolver(accessPointIdx, interfaceId))

    fun editWifiAccessPoint(interfaceId: FreqType, accessPointIdx: String, ssid: String, password: String): Single<Boolean> =
            getWifiDetail(interfaceId, accessPointIdx)
                    .map {
                        val freq = if (interfaceId == FreqType.GHZ_24) it.wifiFreq24 else it.wifiFreq5
                        if (ssid.isNotEmpty()) freq.ssid = ssid
                        if (password.isNotEmpty()) {
                            if (interfaceId == FreqType.GHZ_24) it.wifikey = password else it.setaWifiKey(password)
                        }
                        prepareApToReconnect(freq.mac, freq.ssid, if (interfaceId == FreqType.GHZ_24) it.wifikey else it.getaWifiKey())
                        it
                    }
                    .map(BuildEditAccessPointParams(interfaceId))
                    .flatMap { httpCommunication.request(WIFI_PAGE, it) }
                    .map(ParseEditAddWifiRule)
                    .flatMap(CheckEditLoginError)

    fun editWifiGuestAccessPoint(ssid: String, password: String): Single<Boolean> =
            getWifiGuest()
                    .map {
                        if (ssid.isNotEmpty()) it.ssid = ssid
                        if (password.isNotEmpty()) it.password = password
                        prepareApToReconnect(it.bssid, it.ssid, it.password.orEmpty())
                        it
                    }
                    .map(BuildEditGuestAccessPointParams)
                    .flatMap { httpCommunication.request(WIFI_GUEST_PAGE, it) }
                    .map(ParseGuestAddWifiRule)
                    .flatMap(EditWifiGuestAccessPointResult)

    fun phoneTest(): Single<Boolean> = session { httpCommunication.request(PHONE_TEST_PAGE, hashMapOf()) }
            .map(PhoneTestMapper)
            .flatMap(PhoneTestResultMapper)

    fun getConnectedAP(): Single<ConnectedAP> = getWifi()
            .map(ConnectedApMapper(routerCache.connectedBssid))

    fun turnWifiOff(): Single<Boolean> = getWifi()
            .map(BuildTurnWifiOffParams)
            .flatMap { httpCommunication.request(WIFI_PAGE, it) }
            .map(ParseTurnWifiOffResponse)
            .flatMap(TurnWifiOffResultCheck)

    fun getEmailSettings(): Single<EmailSettings> = session { httpCommunication.request(EMAIL_PAGE) }
            .map(ParseEmailSettings)

    fun setEmailNotificationFlags(lostCalls: Boolean, ipChanged: Boolean, newLanDevice: Boolean): Single<EmailSettings> =
            getEmailSettings()
                    .map(BuildEmailNotificationFlagsParams(lostCalls, ipChanged, newLanDevice))
                    .flatMap { httpCommunication.request(EMAIL_PAGE, it) }
                    .map(ParseEmailNotificationFlagsUpdate)
                    .flatMap(EmailNotificationFlagsUpdateCheck)
                    .flatMap { getEmailSettings() }

    fun setNotificationEmail(email: String): Single<EmailSettings> =
            getEmailSettings()
                    .map(BuildNotificationEmailParams(email))
                    .flatMap { httpCommunication.request(EMAIL_PAGE, it) }
                    .map(ParseNotificationEmailUpdate)
                    .flatMap(NotificationEmailUpdateCheck)
                    .flatMap { getEmailSettings() }

    /**
     * The guest access point is switched on for the minutes given; the moment is kept in the
     * preferences, from which the remaining time is read back.
     */
    fun turnGuestWifiOn(durationMinutes: Int): Single<Boolean> = getWifiGuest()
            .map {
                it.isGuestEnabled = true
                it.remainingTime = durationMinutes
                it
            }
            .map(BuildGuestWifiOnParams)
            .flatMap { httpCommunication.request(WIFI_GUEST_PAGE, it) }
            .map(ParseGuestWifiOnResponse)
            .flatMap(GuestWifiOnResultCheck)
            .doOnSuccess { prefs.setGuestWifiActivationTimestamp(routerCache.adminBssid) }

    fun turnGuestWifiOff(): Single<Boolean> = getWifiGuest()
            .map {
                it.isGuestEnabled = false
                it
            }
            .map(BuildGuestWifiOffParams)
            .flatMap { httpCommunication.request(WIFI_GUEST_PAGE, it) }
            .map(ParseGuestWifiOffResponse)
            .flatMap(GuestWifiOffResultCheck)
            .doOnSuccess { prefs.resetGuestWifiActivationTimestamp(routerCache.adminBssid) }

    fun getConnectedDevices(nowConnected: Boolean): Single<List<DeviceEntity>> = getPcList()
            .map(FilterDevicesByActive(nowConnected))

    fun blockDevice(deviceMac: String): Single<Boolean> = getPcList()
            .flatMap(FindDeviceByMac(deviceMac))
            .map(BuildBlockDeviceParams(deviceMac))
            .flatMap { httpCommunication.request(BLOCK_PAGE, it) }
            .map(ParseBlockDevice)
            .map(BlockDeviceAlwaysTrue)

    fun unblockDevice(deviceMac: String): Single<Boolean> = getPcList()
            .flatMap(RequireDeviceWithMac(deviceMac))
            .flatMap { httpCommunication.request(BLOCK_PAGE, hashMapOf("mac" to deviceMac, "action" to "unblock")) }
            .map(ParseUnblockDevice)
            .flatMap(UnblockDeviceResultCheck)

    fun getUsbPorts(): Single<List<UsbPort>> = session { httpCommunication.request(USB_PAGE) }
            .map(ParseUsbPorts)

    fun getUsbDevices(): Single<List<Usb>> = session { httpCommunication.request(USB_PAGE) }
            .map(ParseUsbDevices)

    /**
     * Releasing a disk takes two steps: the router first says whether it can be ejected safely.
     */
    fun ejectUsb(hid: String): Single<Boolean> {
        val usb = Ref.ObjectRef<Usb?>()
        return getUsbDevices()
                .filter(FindUsbByHid(usb, hid))
                .switchIfEmpty(Single.error(ResourceNotFoundException()))
                .map { "" }
                .map(BuildExtractStep1Params(usb))
                .flatMap { httpCommunication.request(USB_RELEASE_PAGE, it) }
                .map(ParseReleaseUsbStep1)
                .flatMap(ExtractUsbResultToSingle)
                .map(BuildExtractStep2Params(usb))
                .flatMap { httpCommunication.request(USB_RELEASE_PAGE, it) }
                .map(ParseReleaseUsbStep2)
    }

    fun getWifiScheduleRules(): Single<List<WifiRuleGuiEntity>> = session { httpCommunication.request(WIFI_RULES_PAGE) }
            .map(WifiRulesMapper)

    fun addWifiScheduleRule(start: String, end: String, days: List<Day>): Single<Boolean> =
            getWifiRulesInfo()
                    .filter(HasFewerThanFiveRules)
                    .switchIfEmpty(Single.error(com.orange.liveboxlib.data.router.model.WifiRuleLimitException()))
                    .map(BuildAddWifiRuleParams(start, end, days))
                    .flatMap { httpCommunication.request(WIFI_RULES_PAGE, it) }
                    .map(ParseAddWifiRule)
                    .filter(IsEmptyString)
                    .switchIfEmpty(Single.error(com.orange.liveboxlib.data.router.model.WifiRuleConflictException()))
                    .map(AlwaysTrueAddResult)

    fun editWifiScheduleRule(ruleId: String, start: String, end: String, days: List<Day>): Single<Boolean> {
        val wifiInfo = Ref.ObjectRef<WifiInfo?>()
        return getWifiRulesInfo()
                .doOnSuccess(WifiInfoStorer(wifiInfo))
                .flatMap { getWifiScheduleRules() }
                .filter(HasRuleWithId(ruleId))
                .switchIfEmpty(Single.error(ResourceNotFoundException()))
                .map(BuildEditWifiRuleParams(wifiInfo, ruleId, start, end, days))
                .flatMap { httpCommunication.request(WIFI_RULES_PAGE, it) }
                .map(ParseEditAddWifiRule)
                .flatMap(CheckEditLoginError)
    }

    fun deleteWifiScheduleRule(ruleId: String): Single<Boolean> {
        val wifiInfo = Ref.ObjectRef<WifiInfo>()
        return getWifiRulesInfo()
                .doOnSuccess { wifiInfo.element = it }
                .flatMap { getWifiScheduleRules() }
                .filter(HasRuleWithId(ruleId))
                .switchIfEmpty(Single.error(ResourceNotFoundException()))
                .map(BuildDeleteWifiRuleParams(ruleId, wifiInfo))
                .flatMap { httpCommunication.request(WIFI_RULES_PAGE, it) }
                .map(ParseDeleteWifiRule)
                .filter(IsEmptyDeleteResult)
                .switchIfEmpty(Single.error(ResourceNotFoundException()))
                .map(AlwaysTrueDeleteResult)
    }

    fun setWifiSchedule(enabled: Boolean): Single<Boolean> = getWifiRulesInfo()
            .filter(HasRuleNumber)
            .switchIfEmpty(Single.error(com.orange.liveboxlib.data.router.model.ForbiddenException()))
            .map(BuildEnableWifiScheduleParams(enabled))
            .flatMap { httpCommunication.request(WIFI_RULES_PAGE, it) }
            .map(ParseSetWifiScheduleResponse)
            .filter(IsEmptyString)
            .switchIfEmpty(Single.error(ResourceNotFoundException()))
            .map(AlwaysTrue)

    fun getWifiScheduleActivationRule(): Single<WifiScheduleActivationRule> = getWifiRulesInfo()
            .map(WifiScheduleRuleMapper)

    fun setWifiScheduleActivationRule(mode: Boolean): Single<Boolean> = getWifiRulesInfo()
            .map(BuildWifiModeParams(mode))
            .flatMap { httpCommunication.request(WIFI_RULES_PAGE, it) }
            .map(ParseSetWifiModeResponse)
            .filter(IsEmptyString)
            .switchIfEmpty(Single.error(ResourceNotFoundException()))
            .map(AlwaysTrue)

    private fun getWifiGuest(): Single<WifiGuest> {
        val activated = Ref.LongRef()
        return session { httpCommunication.request(WIFI_GUEST_PAGE) }
                .doOnSubscribe { activated.element = prefs.getGuestWifiActivationTimestamp(routerCache.adminBssid) }
                .map(WifiGuestParser(activated))
                .onErrorResumeNext(WifiGuestFallback)
    }

    /**
     * The Wi-Fi settings with the schedule's rule count and activation, as the rule forms need.
     */
    private fun getWifiRulesInfo(): Single<WifiInfo> = session { httpCommunication.request(WIFI_RULES_PAGE) }
            .map(WifiStatusMapper)

    private fun getPcList(): Single<List<DeviceEntity>> = session { httpCommunication.request(DEVICES_PAGE) }
            .map(ParsePcList)

    /**
     * Opens the router's session with the cached admin credentials before the request.
     */
    private fun <T : Any> session(request: () -> Single<T>): Single<T> =
            login(routerCache.adminUser, routerCache.adminPassword)
                    .onErrorResumeNext(MapToUnauthorized)
                    .flatMap { request() }

    /**
     * Editing the access point this device is on caches its new credentials for the reconnect;
     * otherwise the device reconnects to the network it is on.
     */
    private fun prepareApToReconnect(bssid: String?, ssid: String?, password: String) {
        if (bssid != null && bssid.equals(routerCache.connectedBssid, ignoreCase = true)) {
            routerCache.reconnectPassword = password
            routerCache.reconnectSsid = ssid ?: ""
            routerCache.forceNewProfile = true
        } else {
            routerCache.reconnectSsid = routerCache.connectedSsid
        }
    }
}
