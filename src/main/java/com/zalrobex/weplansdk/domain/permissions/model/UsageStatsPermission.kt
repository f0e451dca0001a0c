package com.zalrobex.weplansdk.domain.permissions.model

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

/**
 * The usage access that the user gives the app in the system settings (apps' usage stats).
 */
class UsageStatsPermission(private val context: Context) : PermissionChecker {

    override val isAvailable: Boolean = true

    @Suppress("DEPRECATION")
    override val isGranted: Boolean
        get() {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            return appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName
            ) == AppOpsManager.MODE_ALLOWED
        }

    override val permissionActivityPath: String = "android.settings.USAGE_ACCESS_SETTINGS"
}
