/*
 * Context helpers that wrap permission checks and build network info. The operator code and
 * country ISO come from the telephony service. A code made only of digits and longer than three
 * characters becomes a parsed operator; anything else becomes an unknown operator with zero codes.
 */
package com.zalrobex.user.extension

import android.content.Context
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

internal fun Context.isPermissionAvailable(): PermissionAvailability = PermissionAvailability(this)

internal fun Context.getNetworkInfo(): NetworkInfoReadable =
    TelephonyNetworkInfo(this, resolveNetworkOperator())

private fun Context.resolveNetworkOperator(): NetworkOperator {
    val telephonyManager =  getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val networkCode = telephonyManager.networkOperator
    val networkIso = telephonyManager.networkCountryIso
    // Example: "310260" passes and splits into mcc 310 and mnc 260, while "" or "310" falls
    // through to the unknown operator.
    return when {
        isNumericNetworkCode(networkCode) -> ParsedNetworkOperator(networkCode, networkIso)
        else -> UnknownNetworkOperator()
    }
}

// Only a numeric code longer than the mcc (3 digits) can be split into mcc and mnc
private fun Context.isNumericNetworkCode(networkCode: String): Boolean {
    return networkCode.length > 3 &&
            networkCode.toIntOrNull() != null
}
