/*
 * Picks the current Network value, letting limited, absent or switched-off coverage from the
 * CoverageIdentifier take precedence over the radio technology. Only when coverage is none of
 * those three is TelephonyManager queried and its network type mapped through Network.get.
 */
package com.zalrobex.weplansdk.repository.data.internet.acquisition.network

import android.content.Context
import android.telephony.TelephonyManager

import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier

class TelephonyManagerNetworkIdentifier(
    private val context: Context,
    private val coverageIdentifier: CoverageIdentifier
) : NetworkIdentifier {

    override fun getNetwork(): Network = when (coverageIdentifier.getCurrentCoverage()) {
            Coverage.COVERAGE_LIMITED -> Network.COVERAGE_LIMITED
            Coverage.COVERAGE_NULL -> Network.COVERAGE_NULL
            Coverage.COVERAGE_OFF -> Network.COVERAGE_OFF
            else -> {
                val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                Network.get(manager.networkType)
            }
        }
}
