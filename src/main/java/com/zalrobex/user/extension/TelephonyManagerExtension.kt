/*
 * Reads the subscriber id and the cell info list only when the needed permission is granted. An
 * empty string or empty list replaces both a null result and a denied permission.
 */
package com.zalrobex.user.extension

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import com.zalrobex.user.utils.OSVersionUtils

internal fun TelephonyManager.getSafeSubscriberId(context: Context) =
    if (context.isPermissionAvailable().ofReadPhoneState()) {
        @Suppress("DEPRECATION")
        subscriberId ?: ""
    } else {
        ""
    }

@SuppressLint("MissingPermission")
internal fun TelephonyManager.getSafeCellInfoList(context: Context) =
    if (OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1() &&
        context.isPermissionAvailable().ofCoarseLocation()
    ) {
        allCellInfo ?: listOf()
    } else {
        listOf<CellInfo>()
    }
