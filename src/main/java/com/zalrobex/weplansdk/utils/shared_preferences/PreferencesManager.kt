/*
 * Typed key-value preference contract. Its int methods are stored as longs through the long
 * methods, so implementers supply only string, boolean and long storage.
 */
package com.zalrobex.weplansdk.utils.shared_preferences

interface PreferencesManager {
    fun saveStringPreference(key: String, value: String)
    fun getStringPreference(key: String, default: String = ""): String

    fun saveBooleanPreference(key: String, value: Boolean)
    fun getBooleanPreference(key: String, default: Boolean = true): Boolean

    fun saveLongPreference(key: String, value: Long)
    fun getLongPreference(key: String, default: Long = PrefConstants.UNKNOWN_LONG_VALUE): Long

    fun saveIntPreference(key: String, value: Int) {
        saveLongPreference(key, value.toLong())
    }

    fun getIntPreference(key: String, default: Int): Int {
        // toInt wraps a long outside Int range, so 4294967297 reads back as 1.
        return getLongPreference(key, default.toLong()).toInt()
    }

    object PrefConstants {
        const val UNKNOWN_LONG_VALUE = -1L
    }
}
