/*
 * Caches wifi provider info per BSSID in SQLite and fetches it from the SDK data API when it is
 * missing or expired. checkByBssid first checks isExtraDataValid, then looks up the BSSID and, if
 * needed, starts a background request guarded by the shared ongoingPetition flag. The callback
 * stores either the API result with the normal expiry or an unknown-provider entry with a shorter,
 * capped expiry, and then clears the flag. getByBssid only reads, purging expired rows as it goes,
 * and updateExpireCache wipes the table when the configured expiry times change.
 */
package com.zalrobex.weplansdk.repository.data.internet

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.api.model.WifiProviderResponse
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.datasource.SqliteSsidInfoDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import kotlin.math.min

internal class SsidInfoDataRepository(
    private val sqliteDataSource: SqliteSsidInfoDataSource,
    private val sdkDataApiCalls: SdkDataApiCalls,
    private val listener: SsidInfoListener,
    private val preferencesManager: PreferencesManager,
    private val isExtraDataValid: () -> Boolean
): SsidInfoRepository {

    companion object {
        private const val PREFERENCE_KEY_EXPIRE_TIME = "wifiProviderExpireTime"
        private const val PREFERENCE_KEY_UNKNOWN_EXPIRE_TIME = "wifiProviderUnknownExpireTime"

        // One day
        private const val DEFAULT_EXPIRE_TIME_MILLIS = 86400000L
        // Twelve hours
        private const val DEFAULT_UNKNOWN_EXPIRE_TIME_MILLIS = 43200000L
        // Upper bound for the expiration of an unknown provider entry (one day)
        private const val MAX_UNKNOWN_EXPIRE_TIME_MILLIS = 86400000L
    }

    /**
     * True while a provider request is in flight. It is set before the call and cleared in both
     * the success and error callbacks, so later checks skip requesting until a callback has run.
     */
    private var ongoingPetition: Boolean = false

    /**
     * Gets info from db. If the found info has expired, expired entries are deleted.
     */
    override fun getByBssid(bssid: String): SsidInfoReadable {
        val ssidInfo = findByBssid(bssid)
        when {
            // The expired entry is still returned to the caller after the purge; only the table is
            // cleaned.
            hasInfo(ssidInfo) && isExpired(ssidInfo) -> sqliteDataSource.deleteExpired()
        }

        // With no stored row, a placeholder that expires at its creation time stands in, so
        // callers never receive null.
        return ssidInfo ?: UnknownSsidInfo(bssid)
    }

    override fun checkByBssid(bssid: String, ssid: String?) {
        if (!isExtraDataValid()) {
            return
        }

        // Requests provider info when none is stored or the stored one has expired.
        val networkSsidInfo = findByBssid(bssid)
        // A missing row counts as needing data, and so does a row whose expiresAt is null or
        // already in the past.
        val needNetData = (!hasInfo(networkSsidInfo) || isExpired(networkSsidInfo))
        if (needNetData) {
            requestSsidInfo(bssid, ssid ?: WifiSsidIdentifier.UNKNOWN_SSID)
        }
    }

    override fun updateExpireCache(expireTimeInMillis: Long, unknownExpireTime: Long) {
        // Compares against the stored values, or the defaults when they are unset. For example, a
        // new expiry of 3600000 against the default 86400000 counts as a change, so both values
        // are saved and every cached row is cleared, dropping entries computed with the old times.
        if (isExpireConfigChanged(expireTimeInMillis, unknownExpireTime)) {
            preferencesManager.saveLongPreference(PREFERENCE_KEY_EXPIRE_TIME, expireTimeInMillis)
            preferencesManager.saveLongPreference(PREFERENCE_KEY_UNKNOWN_EXPIRE_TIME, unknownExpireTime)
            sqliteDataSource.clear()
        }
    }

    interface SsidInfoListener {
        fun onNewSsidSaved(ssidInfo: SsidInfoReadable?)
    }

    private fun isExpireConfigChanged(millis: Long, unknownExpireTime: Long): Boolean {
        return (getExpireTime() != millis ||
                getUnknownExpireTime() != unknownExpireTime)
    }

    private fun getExpireTime(): Long {
        return preferencesManager.getLongPreference(
            PREFERENCE_KEY_EXPIRE_TIME,
            DEFAULT_EXPIRE_TIME_MILLIS
        )
    }

    private fun getUnknownExpireTime(): Long {
        return preferencesManager.getLongPreference(
            PREFERENCE_KEY_UNKNOWN_EXPIRE_TIME,
            DEFAULT_UNKNOWN_EXPIRE_TIME_MILLIS
        )
    }

    private fun findByBssid(bssid: String): SsidInfo? {
        return sqliteDataSource.getByBssidName(bssid)
    }

    private fun hasInfo(ssidInfo: SsidInfoReadable?): Boolean {
        return ssidInfo != null
    }

    private fun isExpired(ssidInfo: SsidInfoReadable?): Boolean {
        return ssidInfo?.expiresAt?.isBeforeNow() ?: true
    }

    private fun requestSsidInfo(bssid: String, ssid: String) {
        val hasOngoingPetition = ongoingPetition
        // Requests are skipped for the unknown BSSID marker and while another request is still
        // outstanding.
        if (bssid != WifiSsidIdentifier.UNKNOWN_BSSID && !hasOngoingPetition) {
            ongoingPetition = true
            sdkDataApiCalls.wifiProviderInfo.listening(ProviderResponseCallback(ssid, bssid)).inBackground()
        }
    }

    private inner class UnknownSsidInfo(private val bssid: String): SsidInfoReadable {
        override val wifiSsid: String? get() = null
        override val wifiBssid: String get() = bssid
        override val expiresAt: WeplanDate = WeplanDateUtils.now()
        override val rangeStart: String get() = ""
        override val rangeEnd: String get() = ""
    }

    private inner class ProviderResponseCallback(private val ssid: String, private val bssid: String): WrapperApi.ApiResponse<Any> {

        override fun onSuccessfulResponse(o: Any?) {
            // The untyped payload is cast to a nullable provider response; a null payload is still
            // saved, using the fallback values below.
            saveResponse(o as WifiProviderResponse?)
        }

        fun saveResponse(response: WifiProviderResponse?) {
            Logger.Log.info("Ok requesting wifiProvider ssid: $ssid, bssid: $bssid")
            // Missing response fields fall back to the unknown provider, range id 0 and empty
            // range bounds. The expiry is the current time plus the configured expire time.
            val info = SsidInfo().invoke(ssid, bssid,
                response?.ispName ?: WifiSsidIdentifier.UNKNOWN_PROVIDER,
                response?.idIpRange ?: 0,
                WeplanDate().plusMillis(getExpireTime().toInt()).millis,
                response?.rangeStart ?: "",
                response?.rangeEnd ?: "")
            sqliteDataSource.save(info)
            // Only a successful response notifies the listener; the error path saves without
            // notifying.
            listener.onNewSsidSaved(info)
            ongoingPetition = false
        }

        override fun onError(code: Int, message: String?) {
            Logger.Log.info("Error requesting wifiProvider code: $code, message: $message")
            saveUnknownResponse()
            ongoingPetition = false
        }

        private fun saveUnknownResponse() {
            // Caps the unknown-provider expiry at one day: a configured 172800000 becomes
            // 86400000, while the default 43200000 is kept as it is.
            val expireTimeCutInMillis = min(getUnknownExpireTime(), MAX_UNKNOWN_EXPIRE_TIME_MILLIS)
            sqliteDataSource.save(SsidInfo().invoke(ssid, bssid,
                WifiSsidIdentifier.UNKNOWN_PROVIDER, 0,
                WeplanDate().plusMillis(expireTimeCutInMillis.toInt()).millis,
                "", ""))
        }
    }

}
