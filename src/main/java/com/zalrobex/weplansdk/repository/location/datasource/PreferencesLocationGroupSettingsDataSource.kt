/*
 * Persists location group settings as four integer preferences through PreferencesManager. get()
 * reads each key, falling back to the matching field of LocationGroupSettings.default, and wraps
 * the values in PreferenceLocationGroupSettings. save() writes the same four keys, so values saved
 * there are what get() later returns.
 */
package com.zalrobex.weplansdk.repository.location.datasource

import com.zalrobex.weplansdk.domain.location.model.LocationGroupSettings
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferencesLocationGroupSettingsDataSource(
        private val preferencesManager: PreferencesManager) : LocationGroupSettingsDataSource<PreferencesLocationGroupSettingsDataSource.PreferenceLocationGroupSettings> {

    companion object {}

    override fun get(): PreferenceLocationGroupSettings {
        // A key that was never saved yields the default's value, so an empty store returns
        // settings equal to the defaults field by field.
        val default = LocationGroupSettings.default
        val maxDistance =
            preferencesManager.getIntPreference("LocationGroupMaxDistance", default.groupDistanceLimit)
        val maxAccuracy =
            preferencesManager.getIntPreference("LocationGroupMaxAccuracy", default.maxAccuracy)
        val maxWifi =
            preferencesManager.getIntPreference("LocationGroupMaxWifi", default.wifiLimit)
        val minWifiRssi =
            preferencesManager.getIntPreference("LocationGroupMinWifiRssi", default.minWifiRssi)


        return PreferenceLocationGroupSettings(maxDistance, maxAccuracy, maxWifi, minWifiRssi)
    }

    /**
     * Accepts any LocationGroupSettings implementation; the key names must match those read in
     * get(), or saved values would never be read back.
     */
    override fun save(locationGroupSettings: LocationGroupSettings) {
        preferencesManager.saveIntPreference("LocationGroupMaxDistance", locationGroupSettings.groupDistanceLimit)
        preferencesManager.saveIntPreference("LocationGroupMaxAccuracy", locationGroupSettings.maxAccuracy)
        preferencesManager.saveIntPreference("LocationGroupMaxWifi", locationGroupSettings.wifiLimit)
        preferencesManager.saveIntPreference("LocationGroupMinWifiRssi", locationGroupSettings.minWifiRssi)
    }

    /**
     * Immutable holder whose constructor names map onto the interface names, e.g. maxDistance
     * becomes groupDistanceLimit and maxWifi becomes wifiLimit.
     */
    class PreferenceLocationGroupSettings(maxDistance: Int,
                                          maxAccuracy: Int,
                                          maxWifi: Int,
                                          minWifiRssi: Int) : LocationGroupSettings {
        override val groupDistanceLimit: Int = maxDistance
        override val maxAccuracy: Int = maxAccuracy
        override val wifiLimit: Int = maxWifi
        override val minWifiRssi: Int = minWifiRssi
    }
}
