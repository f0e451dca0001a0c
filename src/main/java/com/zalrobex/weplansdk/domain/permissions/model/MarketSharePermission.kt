/*
 * Keeps the permission state as a stored preference flag rather than querying the OS. isGranted
 * reads that flag, which stays false until grantPermission writes true.
 */
package com.zalrobex.weplansdk.domain.permissions.model

import android.content.Context
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * OJO: No pide permiso de usage_stats, sino USAGE_ACCESS (que se visualiza con un intent)
 */
class MarketSharePermission(
    context: Context
): PermissionChecker {

    companion object {
        const val MARKET_SHARE_PERMISSION_KEY: String = "market_share_permission"
    }

    /**
     * Lazy, so preferences are only opened on the first read or grant.
     */
    private val preferencesManager: PreferencesManager by lazy { PreferenceFactory.get(context) }

    override val isAvailable: Boolean = true

    override val isGranted: Boolean
        get() = preferencesManager.getBooleanPreference(MARKET_SHARE_PERMISSION_KEY, false)

    /**
     * Settings intent action for the usage access screen.
     */
    override val permissionActivityPath: String = "android.settings.USAGE_ACCESS_SETTINGS"

    fun grantPermission() {
        preferencesManager.saveBooleanPreference(MARKET_SHARE_PERMISSION_KEY, true)
    }
}
