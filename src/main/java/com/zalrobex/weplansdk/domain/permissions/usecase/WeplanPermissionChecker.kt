/*
 * Routes permission requests for an Activity. USAGE_STATS opens the system usage-access settings
 * screen, and APPS_USAGE shows a dialog built from string resources. Any other permission goes
 * through the runtime request API. A check is built as a fixed chain, withActivity then
 * withPermission then withListener then check, where each step returns a new builder carrying
 * everything gathered so far. The final step hands activity, permission and listener to
 * PermissionUtils.checkPermission.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.support.v4.app.ActivityCompat

import com.zalrobex.weplansdk.R
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener
import com.zalrobex.weplansdk.utils.PermissionUtils
import com.zalrobex.weplansdk.view.permission.AppsPermissionDialogBuilder

object WeplanPermissionChecker {

    fun withActivity(activity: Activity): ActivityBuilder =
        ActivityBuilder(activity)

    /**
     * Picks the path by enum value, so USAGE_STATS and APPS_USAGE never reach ActivityCompat.
     * WeplanPermissionList calls this when its listener reports that a permission is needed.
     */
    fun requestPermission(activity: Activity, permission: WeplanPermission) {
        when (permission) {
            WeplanPermission.USAGE_STATS -> startUsageAccessSettings(activity)
            WeplanPermission.APPS_USAGE -> showAppsUsageDialog(activity)
            else -> {
                // Each call asks for exactly one permission under request code 0, which is the
                // code the activity's onRequestPermissionsResult receives.
                ActivityCompat.requestPermissions(activity,
                    arrayOf(permission.value), 0)
            }
        }
    }

    private fun startUsageAccessSettings(activity: Activity) {
        // The Intent carries only the action, and no result is read back here, so whether access
        // was granted must be checked again later.
        val intent = Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        activity.startActivity(intent)
    }

    private fun showAppsUsageDialog(activity: Activity) {
        // All four texts come from the SDK's own string resources, and openingUsageStatsScreen is
        // set before show displays the dialog.
        AppsPermissionDialogBuilder(activity)
            .withTitle(activity.getString(R.string.market_share_title))
            .withContent(activity.getString(R.string.market_share_content))
            .withPositiveText(activity.getString(R.string.accept))
            .withNegativeText(activity.getString(R.string.cancel))
            .openingUsageStatsScreen()
            .show()
    }

    /**
     * First step of the chain; it holds only the activity until a permission is chosen.
     */
    class ActivityBuilder(val activity: Activity) {

        fun withPermission(permission: WeplanPermission) =
            PermissionBuilder(activity, permission)
    }

    class PermissionBuilder(val activity: Activity,
                            val permission: WeplanPermission) {

        fun withListener(listener: WeplanPermissionAskListener) =
            PermissionListenerBuilder(activity, permission, listener)

        /**
         * Every callback defaults to a no-op, so callers can pass by name only the outcomes they
         * handle. The anonymous listener below maps each interface method to the lambda of the
         * same name.
         */
        fun withListener(onPermissionPreviouslyDenied: (WeplanPermission) -> Unit = {},
                         onPermissionDisabled: (WeplanPermission) -> Unit = {},
                         onPermissionGranted: (WeplanPermission) -> Unit = {},
                         onPermissionNotOsCompatible: (WeplanPermission) -> Unit = {},
                         onNeedPermission: (WeplanPermission) -> Unit = {}): PermissionListenerBuilder {

            return withListener(object : WeplanPermissionAskListener {
                override fun onPermissionPreviouslyDenied(permission: WeplanPermission) =
                    onPermissionPreviouslyDenied(permission)

                override fun onPermissionDisabled(permission: WeplanPermission) =
                    onPermissionDisabled(permission)

                override fun onPermissionGranted(permission: WeplanPermission) =
                    onPermissionGranted(permission)

                override fun onPermissionNotOSCompatible(permission: WeplanPermission) =
                    onPermissionNotOsCompatible(permission)

                override fun onNeedPermission(permission: WeplanPermission) =
                    onNeedPermission(permission)
            })
        }
    }

    class PermissionListenerBuilder(val activity: Activity,
                                    val permission: WeplanPermission,
                                    val listener: WeplanPermissionAskListener) {
        /**
         * Runs the check each time it is called, because the builder keeps no result and calling
         * it again repeats the check.
         */
        fun check() {
            PermissionUtils.checkPermission(activity, permission, listener)
        }
    }
}
