/*
 * Gives read access to the four listener groups (logger, data consumption, app consumption and
 * call) and a clear operation for each. The getters return the internal listener types. Adding
 * listeners is not part of this contract.
 */
package com.zalrobex.weplansdk.domain.listener

import com.zalrobex.weplansdk.domain.call.acquisition.CallAcquisitionController.CallListener
import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator.AddAppConsumptionListener
import com.zalrobex.weplansdk.domain.data.acquisition.DataAcquisitionController.ConsumptionListener

interface SdkListenerManager {

    /**
     * Returns every registered logger listener, in the order they were added.
     */
    fun getLoggerListener(): List<LoggerListener>
    fun clearLoggerListeners()

    fun getDataConsumptionListeners(): List<ConsumptionListener>
    fun clearDataListeners()

    fun getAppConsumptionListeners(): List<AddAppConsumptionListener>
    fun clearAppListeners()

    fun getCallListener(): List<CallListener>
    fun clearCallListeners()
}
