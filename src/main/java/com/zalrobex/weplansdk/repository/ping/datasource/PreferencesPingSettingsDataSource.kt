/*
 * Stores ping settings in preferences and reads them back as a snapshot. update writes the URL
 * list as a JSON string array, the count, the interval in milliseconds and the ban time; get
 * builds a PreferencePingSettings that reads every key once when constructed. The preferences
 * manager and Gson are resolved lazily on first use and reused afterwards.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import android.content.Context
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.ping.repository.PingAcquisitionRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal class PreferencesPingSettingsDataSource(context: Context): PingSettingsDataSource<PreferencesPingSettingsDataSource.PreferencePingSettings> {

    private val preferencesManagerLazy = lazy(PreferencesManagerProvider(context))
    private val gsonLazy = lazy(GsonProvider)

    /**
     * Never returns null; each call builds a fresh snapshot of the current preferences.
     */
    override fun get(): PreferencePingSettings? {
        return PreferencePingSettings(getPreferencesManager(), getGson())
    }

    override fun update(settings: PingAcquisitionRepository.Settings) {

        getPreferencesManager().apply {
            val urlList = getGson().toJson(settings.urlList.toTypedArray(), object : TypeToken<Array<String>>() {}.type)
            saveStringPreference(PING_URL_LIST_KEY, urlList)
            saveIntPreference(PING_COUNT_KEY, settings.count)
            // Stored as whole milliseconds: 1.5 s becomes 1500, and fractions of a millisecond are
            // dropped by toLong.
            saveLongPreference(PING_INTERVAL_MILLIS_KEY, (settings.intervalInSeconds * 1000).toLong())
            saveIntPreference(PING_BAN_TIME_KEY, settings.banTimeInMinutes)
        }
    }

    private fun getPreferencesManager() = preferencesManagerLazy.value

    private fun getGson() = gsonLazy.value

    class PreferencePingSettings(preferencesManager: PreferencesManager, gson: Gson) : PingAcquisitionRepository.Settings {

        /**
         * Missing keys fall back to "[]" and 0, so unsaved settings read as an empty list and
         * zeros, which fail isValid.
         */
        private val urlListJson: String = preferencesManager.getStringPreference(PING_URL_LIST_KEY, "[]")

        override val urlList: List<String> = (ConverterFactory.getGsonBuilder().create().fromJson<Array<String>?>(urlListJson, object : TypeToken<Array<String>>() {}.type) as Array<String>).toList()
        override val count: Int = preferencesManager.getIntPreference(PING_COUNT_KEY, 0)
        /**
         * Converts stored milliseconds back to seconds: 1500 reads as 1.5.
         */
        override val intervalInSeconds: Double = preferencesManager.getLongPreference(PING_INTERVAL_MILLIS_KEY, 0).toDouble() / 1000
        override val banTimeInMinutes: Int = preferencesManager.getIntPreference(PING_BAN_TIME_KEY, 0)

        /**
         * A stored 200 ms reads as 0.2 and fails, since the interval must exceed 0.2 s.
         */
        fun isValid(): Boolean {
            return count > 0 && urlList.isNotEmpty() &&
                banTimeInMinutes > 0 && intervalInSeconds > 0.2 //  200 millis
        }

    }

    companion object {
        private const val PING_URL_LIST_KEY = "ping_url_list"
        private const val PING_COUNT_KEY = "ping_count"

        private const val PING_INTERVAL_MILLIS_KEY = "ping_interval_millis"
        private const val PING_BAN_TIME_KEY = "ping_ban_time"
    }
}
