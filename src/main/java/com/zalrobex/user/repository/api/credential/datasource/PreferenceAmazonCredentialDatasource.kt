/*
 * Stores an AmazonCredential and one stream name per FirehoseStream in a private SharedPreferences
 * file, and reads them back as a CachedAmazonCredential. update writes the key id, secret and
 * expiry, then loops over every FirehoseStream, storing its name under the key chosen by
 * getStreamKey. get returns a credential only when both the key id and the secret are present. The
 * returned object reads stream names from the same preferences, under the same keys, when they are
 * first requested.
 */
package com.zalrobex.user.repository.api.credential.datasource

import android.content.Context
import android.content.SharedPreferences

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.utils.date.WeplanDate

class PreferenceAmazonCredentialDatasource(context: Context) : LocalAmazonCredentialDataSource<PreferenceAmazonCredentialDatasource.CachedAmazonCredential> {

    companion object {
        private const val preferencesName = "WeplanUserCredential"
        private const val accessKeyIdKey = "AccessKeyId"
        private const val keySecretKey = "KeySecret"
        private const val expireTimeKey = "CredentialExpireTime"

        //------------------------------ Streams Names Keys
        private const val appCellTrafficKey = "StreamAppCellTraffic"
        private const val appMarketShareKey = "StreamAppMarketShare"
        private const val appThroughputKey = "StreamAppThrouhput"
        private const val appUsageKey = "StreamAppUsage"
        private const val batteryKey = "StreamBatteryUsage"
        private const val pingKey = "StreamPing"
        private const val cellDataKey = "StreamCellData"
        private const val heartBeatKey = "StreamHeartbeat"
        private const val callKey = "StreamCall"
        private const val simRecordKey = "StreamSimRecord"
        private const val scanWifiKey = "StreamWifiScan"
        private const val locationGroupKey = "StreamLocationGroup"
        //------------------------------

        private fun getStreamKey(stream: FirehoseStream): String {
            // This when is used as an expression over the enum, so a new FirehoseStream value will
            // not compile until it gets a branch here and in CachedAmazonCredential.getStreamName.
            return when (stream) {
                FirehoseStream.AppCellTraffic -> appCellTrafficKey
                FirehoseStream.AppMarketShare -> appMarketShareKey
                FirehoseStream.AppThroughput -> appThroughputKey
                FirehoseStream.AppUsage -> appUsageKey
                FirehoseStream.Battery -> batteryKey
                FirehoseStream.Ping -> pingKey
                FirehoseStream.CellData -> cellDataKey
                FirehoseStream.HeartBeat -> heartBeatKey
                FirehoseStream.Call -> callKey
                FirehoseStream.SimRecord -> simRecordKey
                FirehoseStream.ScanWifi -> scanWifiKey
                FirehoseStream.LocationGroup -> locationGroupKey
            }
        }
    }

    /**
     * The preferences file is opened on first use rather than in the constructor, so building the
     * datasource does no disk work; the Context is captured until then.
     */
    private val preferences = lazy {
        context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
    }

    override fun get(): CachedAmazonCredential? {
        getPreferences().run {
            val accessKeyId = getString(accessKeyIdKey, null)
            val keySecret = getString(keySecretKey, null)
            // With no stored expiry, getLong falls back to 0L, giving a date at epoch millisecond
            // 0.
            val expireDate = WeplanDate(getLong(expireTimeKey, 0L))

            // Both strings must be present: for example, a stored key id with no secret yields
            // null, and the expiry alone is never enough.
            return if (accessKeyId != null && keySecret != null) {
                CachedAmazonCredential(this, accessKeyId, keySecret, expireDate)
            } else {
                null
            }
        }
    }

    /**
     * The three credential fields are committed synchronously, one edit each, so they are on disk
     * when the stream loop starts.
     */
    override fun update(amazonCredential: AmazonCredential) {
        getPreferences().edit().putString(accessKeyIdKey, amazonCredential.accessKeyId).commit()
        getPreferences().edit().putString(keySecretKey, amazonCredential.keySecret).commit()
        getPreferences().edit().putLong(expireTimeKey, amazonCredential.expireDate.millis).commit()

        // values() covers every enum entry, so each stream key is rewritten on every update.
        FirehoseStream.values().forEach {
            val key = getStreamKey(it)
            val streamName = amazonCredential.getStreamName(it)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a get right after update sees the new names.
            getPreferences().edit().putString(key, streamName).apply()
        }
    }

    private fun getPreferences(): SharedPreferences = preferences.value

    /**
     * Holds the preferences so stream names can be read on demand instead of all at construction.
     */
    class CachedAmazonCredential(preferences: SharedPreferences, accessKey: String, keySecret: String, expireDate: WeplanDate): AmazonCredential {
        override val accessKeyId = accessKey
        override val keySecret = keySecret
        override val expireDate = expireDate

        /**
         * orEmpty turns the nullable getString result into a non-null String, using "" if it is
         * null.
         */
        override fun getStreamName(firehoseStream: FirehoseStream): String {
            return when (firehoseStream) {
                FirehoseStream.AppCellTraffic -> appCellTrafficStream
                FirehoseStream.AppMarketShare -> appMarketShareStream
                FirehoseStream.AppThroughput -> appThroughputStream
                FirehoseStream.AppUsage -> appUsageStream
                FirehoseStream.Battery -> batteryStream
                FirehoseStream.Ping -> pingStream
                FirehoseStream.CellData -> cellDataStream
                FirehoseStream.HeartBeat -> heartBeatStream
                FirehoseStream.Call -> callStream
                FirehoseStream.SimRecord -> simRecordStream
                FirehoseStream.ScanWifi -> scanWifiStream
                FirehoseStream.LocationGroup -> locationGroupStream
            }.orEmpty()
        }

        /**
         * Each name is read once per instance, on first request, and then kept. An instance built
         * by get before a later update keeps the names it already read. A missing key falls back
         * to the literal default shown, for example "appCellTraffic".
         */
        private val appCellTrafficStream by lazy { preferences.getString(appCellTrafficKey, "appCellTraffic") }
        private val appMarketShareStream by lazy { preferences.getString(appMarketShareKey, "appMarketShare") }
        private val appThroughputStream by lazy { preferences.getString(appThroughputKey, "appThroughput") }
        private val appUsageStream by lazy { preferences.getString(appUsageKey, "appUsage") }
        private val batteryStream by lazy { preferences.getString(batteryKey, "battery") }
        private val pingStream by lazy { preferences.getString(pingKey, "ping") }
        private val cellDataStream by lazy { preferences.getString(cellDataKey, "cellData") }
        private val heartBeatStream by lazy { preferences.getString(heartBeatKey, "heartBeat") }
        private val callStream by lazy { preferences.getString(callKey, "call") }
        private val simRecordStream by lazy { preferences.getString(simRecordKey, "simRecord") }
        private val scanWifiStream by lazy { preferences.getString(scanWifiKey, "wifiScan") }
        private val locationGroupStream by lazy { preferences.getString(locationGroupKey, "location") }
    }
}
