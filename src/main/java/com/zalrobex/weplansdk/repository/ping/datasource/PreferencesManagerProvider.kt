/*
 * Function object yielding the PreferencesManager from PreferenceFactory for the held context, so
 * it can be handed to lazy and resolved only on first use.
 */
package com.zalrobex.weplansdk.repository.ping.datasource

import android.content.Context
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal class PreferencesManagerProvider(private val context: Context) : () -> PreferencesManager {
    override fun invoke(): PreferencesManager {
        return getPreferencesManager()
    }

    private fun getPreferencesManager(): PreferencesManager {
        return PreferenceFactory.get(context)
    }
}
