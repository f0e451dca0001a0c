/*
 * Common contract for checking a permission's availability, its granted state and the settings
 * screen to open for it.
 */
package com.zalrobex.weplansdk.domain.permissions.model

interface PermissionChecker {
    val isAvailable: Boolean
    val isGranted: Boolean
    val permissionActivityPath: String
}
