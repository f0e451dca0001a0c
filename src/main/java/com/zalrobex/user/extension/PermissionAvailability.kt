/*
 * Answers whether the wrapped context holds the phone-state, coarse-location or fine-location
 * permission. Each check calls checkSelfPermission again and compares the result to
 * PERMISSION_GRANTED, so nothing is cached between calls.
 */
package com.zalrobex.user.extension

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat

class PermissionAvailability(context: Context) {
    private val contextSupplier: () -> Context = { context }

    fun ofReadPhoneState() =
        ActivityCompat.checkSelfPermission(
            contextSupplier(),
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

    fun ofCoarseLocation() =
        ActivityCompat.checkSelfPermission(
            contextSupplier(),
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    fun ofFineLocation() =
        ActivityCompat.checkSelfPermission(
            contextSupplier(),
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * Either grant is enough, and because of short-circuiting, fine location is only checked when
     * coarse location is denied.
     */
    fun ofLocation() = ofCoarseLocation() || ofFineLocation()
}
