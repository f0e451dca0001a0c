/*
 * Callbacks that report the outcome of asking for a permission, one method per outcome, each
 * receiving the permission concerned.
 */
package com.zalrobex.weplansdk.domain.permissions.model

interface WeplanPermissionAskListener {
    fun onPermissionNotOSCompatible(permission: WeplanPermission)
    fun onNeedPermission(permission: WeplanPermission)
    fun onPermissionDisabled(permission: WeplanPermission)
    fun onPermissionGranted(permission: WeplanPermission)
    fun onPermissionPreviouslyDenied(permission: WeplanPermission)
}
