/*
 * Stores typed preferences as rows of a SQLite table through the ORMLite DAO of the base data
 * source, keeping every value as a string. Each save first looks up the row for the key with
 * getPreference, replaces its value and then persists it with saveRaw. Each read does the same
 * lookup, then parses the stored string or falls back to the caller's default when no value is
 * set.
 */
package com.zalrobex.weplansdk.repository.datasource.sqlite.datasource

import android.content.Context

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.repository.datasource.SqlBasicDataSource
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

import java.sql.SQLException

internal class SqlPreferenceDataSource(context : Context): SqlBasicDataSource<Preference,Preference>(context, Preference::class.java),
    PreferencesManager {

    override fun save(data: Preference) {
        saveRaw(data)
    }

    override fun saveLongPreference(key: String, value: Long) = savePreference(key,value)

    override fun getLongPreference(key: String, defaultValue: Long): Long {
        // A stored value that is not a whole number makes toLong throw instead of returning the
        // default.
        return getPreference(key).value?.toLong()?: defaultValue
    }

    override fun saveBooleanPreference(key: String, value: Boolean) = savePreference(key,value)

    override fun getBooleanPreference(key: String, defaultValue: Boolean): Boolean {
        // toBoolean is true only for "true" in any case, so a stored "1" reads as false.
        return getPreference(key).value?.toBoolean()?: defaultValue
    }

    override fun saveStringPreference(key: String, value: String) = savePreference(key,value)

    override fun getStringPreference(key: String, defaultValue: String): String {
        return getPreference(key).value ?: defaultValue
    }

    /**
     * Converts with toString, so 42L is stored as "42" and true as "true". When no row exists yet,
     * the new one from createPreference is saved.
     */
    private fun <TYPE>savePreference(key: String, value: TYPE) {
        val preference = getPreference(key)
        preference.update(value.toString())
        save(preference)
    }

    // Loads the stored preference for the key, or a new one when missing or on a query error
    private fun getPreference(key : String): Preference{
        return try {
            // Matches the "key" column and keeps only the first hit if duplicates exist. A null
            // result gives a new, unsaved preference.
            getDao().queryBuilder().where().eq("key",key).queryForFirst() ?: createPreference(key)
        } catch (e: SQLException){
            // The error is logged and swallowed, so readers get their default and a save writes a
            // new preference.
            Logger.Log.error(e,"Error getting Preference $key")
            createPreference(key)
        }
    }

    private fun createPreference(key: String): Preference {
        return Preference().invoke(key)
    }


}
