/*
 * Stores typed preferences in a private SharedPreferences file named WeplanSDK. Each save is
 * applied asynchronously, so a read in the same process sees the new value at once, while the disk
 * write may finish later. Int values go through the inherited long methods.
 */
package com.zalrobex.weplansdk.utils.shared_preferences

import android.content.Context
import android.content.SharedPreferences

@Deprecated(message = "Not reliable")
internal class AndroidPrefsManager constructor(context: Context) : PreferencesManager {

    private val prefsName = "WeplanSDK"

    private val preferences: SharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    override fun saveLongPreference(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    override fun getLongPreference(key: String, default: Long): Long {
        return preferences.getLong(key, default)
    }

    override fun saveBooleanPreference(key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    override fun getBooleanPreference(key: String, default: Boolean): Boolean {
        return preferences.getBoolean(key, default)
    }

    override fun saveStringPreference(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    override fun getStringPreference(key: String, default: String): String {
        // The elvis covers the nullable return type of getString, returning the caller's default
        // instead.
        return preferences.getString(key, default) ?: default
    }
}
