package com.zalrobex.weplansdk

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.DailyDataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.HourlyDataAggregationPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.RemoteSyncPolicy
import com.zalrobex.weplansdk.domain.controller.sync_policy.WifiSyncPolicy
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.DataConnectionReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * When the SDK aggregates and sends: the aggregation periods, the Wi-Fi policy's delay off Wi-Fi
 * and the remote settings' delay.
 */
class SyncPoliciesTest {

    private val account = createdHoursAgo(1)
    private val oldAccount = createdHoursAgo(48)

    private fun createdHoursAgo(hours: Int) = object : AccountExtraDataReadable {
        override val weplanAccountId: Int = 1
        override val relationWeplanDeviceId: Int = 2
        override val relationLinePlanId: Int = 3
        override val creationDate: WeplanDate = WeplanDateUtils.now().plusHours(-hours)
    }

    @Test
    fun aggregationRoundsDownToTheStartOfItsPeriod() {
        val date = WeplanDate(0L).plusHours(14).plusMinutes(37)
        assertEquals(WeplanDate(0L).plusHours(14).millis, HourlyDataAggregationPolicy { account }.getDateTime(date).millis)
        assertEquals(WeplanDate(0L).millis, DailyDataAggregationPolicy().getDateTime(date).millis)
        // A new account sends every hour, then every 6 hours.
        assertEquals(1, HourlyDataAggregationPolicy { account }.sendGranularityInHours)
    }

    @Test
    fun wifiPolicySendsOnWifiOrAfterTheAccountsDelay() {
        val stored = { hoursAgo: Int ->
            object : SendableRepository {
                override fun getFirstDate(): WeplanDate = WeplanDateUtils.now().plusHours(-hoursAgo)
            }
        }
        // Off Wi-Fi, an account older than a day waits 24 hours, a new one 6.
        assertFalse(WifiSyncPolicy(connection(Connection.MOBILE)) { oldAccount }.canSync(stored(7)))
        assertTrue(WifiSyncPolicy(connection(Connection.WIFI)) { oldAccount }.canSync(stored(7)))
        assertTrue(WifiSyncPolicy(connection(Connection.MOBILE)) { account }.canSync(stored(7)))
        // Data not yet due (its send granularity) waits even on Wi-Fi.
        assertFalse(WifiSyncPolicy(connection(Connection.WIFI)) { account }.canSync(stored(1)))
    }

    @Test
    fun remoteSettingsAreAskedAgainOnlyAfterTheirDelay() {
        val preferences = MapPreferences()
        val policy = RemoteSyncPolicy(preferences)
        assertTrue(policy.canSync())
        policy.updateSyncPolicy(3_600_000L)
        assertFalse(policy.canSync())
        policy.updateSyncPolicy(-400_000L)
        assertTrue(policy.canSync())
    }

    private fun connection(type: Connection) = object : DataConnectionIdentifier {
        override fun getCurrentConnection(): DataConnectionReadable = object : DataConnectionReadable {
            override val connectionType: Connection = type
        }
        override fun isRoaming(): Boolean = false
    }

    private class MapPreferences : PreferencesManager {
        private val values = HashMap<String, Any>()
        override fun saveStringPreference(key: String, value: String) { values[key] = value }
        override fun getStringPreference(key: String, default: String): String = values[key] as String? ?: default
        override fun saveBooleanPreference(key: String, value: Boolean) { values[key] = value }
        override fun getBooleanPreference(key: String, default: Boolean): Boolean = values[key] as Boolean? ?: default
        override fun saveLongPreference(key: String, value: Long) { values[key] = value }
        override fun getLongPreference(key: String, default: Long): Long = values[key] as Long? ?: default
    }
}
