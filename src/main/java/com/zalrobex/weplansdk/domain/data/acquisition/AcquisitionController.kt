package com.zalrobex.weplansdk.domain.data.acquisition

/**
 * Each controller chooses its own listener type, and every snapshot request reports to the
 * listener passed in.
 */
interface AcquisitionController<Listener> {

    /**
     *  Request an instant snapshot of controller data acquisition
     */
    fun doSnapshot(consumptionListener: Listener)
}
