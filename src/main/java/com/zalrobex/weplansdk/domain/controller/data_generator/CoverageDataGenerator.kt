/*
 * Phone state listener that turns ServiceState updates into a Coverage value and notifies only
 * when that value changes. Other classes read the result through getCurrentCoverage. The value is
 * COVERAGE_UNKNOWN until the first update.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.telephony.PhoneStateListener
import android.telephony.ServiceState

import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier

class CoverageDataGenerator : PhoneStateListener(), DataGenerator, CoverageIdentifier {
    private var coverage: Coverage = Coverage.COVERAGE_UNKNOWN
    private val callbacks: ArrayList<() -> Unit> = ArrayList()

    override val callbackList get() = callbacks

    override fun onServiceStateChanged(serviceState: ServiceState) {
        super.onServiceStateChanged(serviceState)
        val newCoverage = toCoverage(serviceState.state)
        // Repeated reports of the same state are absorbed. For example, two in-service callbacks
        // in a row notify once.
        if( coverage != newCoverage) {
            coverage = newCoverage
            notifyNewData()
        }
    }

    private fun toCoverage(stateCode: Int): Coverage {
        // Any state besides these four maps to COVERAGE_UNKNOWN.
        return when (stateCode) {
            ServiceState.STATE_IN_SERVICE -> Coverage.COVERAGE_ON
            ServiceState.STATE_EMERGENCY_ONLY -> Coverage.COVERAGE_LIMITED
            ServiceState.STATE_POWER_OFF -> Coverage.COVERAGE_OFF
            ServiceState.STATE_OUT_OF_SERVICE -> Coverage.COVERAGE_NULL
            else -> Coverage.COVERAGE_UNKNOWN
        }
    }

    override fun getCurrentCoverage(): Coverage = coverage
}
