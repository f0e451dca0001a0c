/*
 * Requests a list of permissions in two passes. The first permission marked isSpecial goes through
 * WeplanPermissionChecker, with a listener that forwards to requestPermission only when told the
 * permission is needed. Every non-special permission not yet granted is then asked for in a single
 * runtime request. With no list given, a default set of five permissions is used.
 */
package com.zalrobex.weplansdk.domain.permissions.usecase

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermissionAskListener

object WeplanPermissionList {

    fun request(activity: Activity,
                permissionList: List<WeplanPermission> = defaultPermissions()) {

        // Only the first special entry is handled; if two entries are special, the later one is
        // never requested.
        permissionList.firstOrNull { it.isSpecial }
            ?.let { special ->
                WeplanPermissionChecker.withActivity(activity)
                    .withPermission(special)
                    .withListener(ActivityPermissionListener(activity))
                    .check()

            }

        // Special entries are always excluded here, and granted ones are dropped, so the runtime
        // request names only what is still missing.
        permissionList.filter { !it.isSpecial }
            .filter { !isPermissionGranted(it, activity) }
            .run { requestMissingPermissions(activity, this) }
    }

    private fun defaultPermissions() = listOf<WeplanPermission>(
        WeplanPermission.ACCESS_FINE_LOCATION,
        WeplanPermission.READ_CALL_LOG,
        WeplanPermission.ACCESS_COARSE_LOCATION,
        WeplanPermission.READ_PHONE_STATE,
        WeplanPermission.APPS_USAGE)

    private fun isPermissionGranted(permission: WeplanPermission, context: Context) =
        ContextCompat.checkSelfPermission(context, permission.value) == PackageManager.PERMISSION_GRANTED

    private fun requestMissingPermissions(activity: Activity, list: List<WeplanPermission>) {
        // If every permission is already granted the list is empty and no request is sent.
        if (list.isNotEmpty()) {

            // All missing permissions share request code 1987, and the results for each one come
            // back together in the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                activity,
                list.map { it.value }.toTypedArray(),
                1987
            )
        }
    }

    /**
     * Only onNeedPermission acts; denied, disabled, granted and incompatible outcomes are ignored.
     */
    private class ActivityPermissionListener(private val activity: Activity) : WeplanPermissionAskListener {
        override fun onNeedPermission(permission: WeplanPermission) {
            WeplanPermissionChecker.requestPermission(activity, permission)
        }

        override fun onPermissionPreviouslyDenied(permission: WeplanPermission) {
        }

        override fun onPermissionDisabled(permission: WeplanPermission) {
        }

        override fun onPermissionGranted(permission: WeplanPermission) {
        }

        override fun onPermissionNotOSCompatible(permission: WeplanPermission) {
        }
    }
}
