/*
 * Decides whether a WeplanPermission is granted and, in checkPermission, reports exactly one
 * outcome to a listener. Usage-stats and apps-usage permissions use their own checks, and all
 * others use the runtime permission check. When a permission is not granted and no rationale is
 * due, a stored per-permission first-time flag picks the path. The first check clears the flag,
 * then either asks for the permission or reports OS incompatibility. Every later check reports the
 * permission as disabled.
 */
package com.zalrobex.weplansdk.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.permissions.model.MarketSharePermission
import com.zalrobex.weplansdk.domain.permissions.model.UsageStatsPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal object PermissionUtils {

    private val isKitkatOrLater: Boolean
        get() = OSVersionUtils.isGreaterOrEqualThanKitkat()

    internal fun isPermissionGranted(context: Context, permission: WeplanPermission): Boolean {
        return when {
            permission == WeplanPermission.USAGE_STATS ->
                isKitkatOrLater && UsageStatsPermission(context).isGranted
            permission == WeplanPermission.APPS_USAGE ->
                MarketSharePermission(context).isGranted
            else -> isRuntimePermissionGranted(permission, context)
        }
    }

    private fun isRuntimePermissionGranted(permission: WeplanPermission, context: Context): Boolean {
        // permission.value is the permission name given to the platform check.
        val permissionCheck = ActivityCompat.checkSelfPermission(context, permission.value)
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    internal fun checkPermission(activity: Activity, permission: WeplanPermission,
                        listener: WeplanPermissionAskListener) {
        if (isPermissionGranted(activity, permission)) { listener.onPermissionGranted(permission); return }

        // Special permissions skip the rationale check, so they never reach
        // onPermissionPreviouslyDenied. For others, the rationale is true after a denial where the
        // user did not choose "never ask again".
        val permissionPreviouslyDenied = !permission.isSpecial &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.value)

        if (permissionPreviouslyDenied) { listener.onPermissionPreviouslyDenied(permission); return }

        val prefs = PreferenceFactory.get(activity)

        // You need to ask the permission for the very FIRST time. Otherwise you must have asked and
        //  user was bold enough to check the option "Never ask again". So we should not bother him.
        if (isFirstTime(prefs, permission.value)) {
            // After asking the first time, we need to ALWAYS call this method  => markFirstTimeDone()
            markFirstTimeDone(prefs, permission.value)

            // The flag is already cleared here, so a USAGE_STATS request that is reported as not
            // OS compatible also goes to onPermissionDisabled on the next call.
            if (isOsCompatible(permission, activity)) { listener.onNeedPermission(permission) }
            else { listener.onPermissionNotOSCompatible(permission) }
        } else { listener.onPermissionDisabled(permission) }
    }

    /**
     * The key is the prefix plus the value, for example "first_time_X" for value "X". A missing
     * key reads as true, so a never-asked permission counts as the first time.
     */
    private fun isFirstTime(prefs: PreferencesManager, permissionValue: String): Boolean =
        prefs.getBooleanPreference(PermissionUtils.PermissionPreferencesKey.FIRST_TIME_ASK_PREFIX
                + permissionValue, true)

    private fun markFirstTimeDone(prefs: PreferencesManager, permissionValue: String) {
        prefs.saveBooleanPreference(PermissionUtils.PermissionPreferencesKey.FIRST_TIME_ASK_PREFIX
                + permissionValue, false)
    }

    private fun isOsCompatible(wpPermission: WeplanPermission, context: Context): Boolean {
        return when (wpPermission) {
            // Usage stats are only compatible when some activity handles Settings.ACTION_USAGE_ACCESS_SETTINGS.
            WeplanPermission.USAGE_STATS -> isUsageAccessSettingAvailable(context)
            else -> true // All other permissions compatible by default.
        }
    }

    private fun isUsageAccessSettingAvailable(context: Context): Boolean {
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        // resolveActivity returns null when no installed activity handles the intent.
        val resolvedActivityList = intent.resolveActivity(context.packageManager)
        return resolvedActivityList != null
    }

    object PermissionPreferencesKey {
        const val FIRST_TIME_ASK_PREFIX = "first_time_"
    }

}
