/*
 * Pairs the given network operator with the SIM carrier name and SIM country ISO, which are read
 * once at construction from the telephony service.
 */
package com.zalrobex.user.extension

import android.content.Context
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable

internal class TelephonyNetworkInfo(context: Context, networkOperator: NetworkOperator?) :
    NetworkInfoReadable {

    private val telephonyManager: TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    override val networkOperator = networkOperator
    /**
     * If the telephony service is missing or returns a null value, the text "Unknown" is used
     * instead.
     */
    override val simCarrierName: String = telephonyManager?.simOperatorName ?: "Unknown"
    override val simCountryIso: String = telephonyManager?.simCountryIso ?: "Unknown"
}
