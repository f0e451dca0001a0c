/*
 * Supplies the PreferencesManager used for stored settings; each call builds a new
 * SqlPreferenceDataSource from the given context.
 */
package com.zalrobex.weplansdk.repository.preference

import android.content.Context

import com.zalrobex.weplansdk.repository.datasource.sqlite.datasource.SqlPreferenceDataSource
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

class PreferenceFactory {
    companion object {
        fun get(context: Context): PreferencesManager {
            return SqlPreferenceDataSource(context)
        }
    }
}
