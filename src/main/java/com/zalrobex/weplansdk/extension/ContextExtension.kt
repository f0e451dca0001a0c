/*
 * Context helpers that report notification permissions, the app's target SDK and whether a service
 * notification applies.
 */
package com.zalrobex.weplansdk.extension

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat
import com.zalrobex.user.utils.OSVersionUtils
import timber.log.Timber

fun Context.isNotificationPermissionAvailable(): Boolean {
    return NotificationManagerCompat.from(this).areNotificationsEnabled()
}

@SuppressLint("InlinedApi")
fun Context.isNotificationPermissionGranted(): Boolean {
    val flat = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
    val pkgName = packageName
    // A plain substring check on the system's enabled-listener setting; a missing setting counts
    // as not granted.
    val flatExists = flat?.contains(pkgName) ?: false
    Timber.d("isNotificationListenerActivated? %s", flatExists)
    return flatExists
}


fun Context.getTargetSdk(): Int {
    return applicationInfo.targetSdkVersion
}

fun Context.shouldShowServiceNotification(): Boolean {
    // True only when the device runs Oreo or later and the app also targets API 26 or higher.
    return OSVersionUtils.isGreaterOrEqualThanOreo() && getTargetSdk() >= Build.VERSION_CODES.O
}
