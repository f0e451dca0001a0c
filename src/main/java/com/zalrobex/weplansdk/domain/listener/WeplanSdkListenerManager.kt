/*
 * Holds process-wide, in-memory lists of logger, data consumption, app consumption and call
 * listeners in one singleton object. The public add methods append to the lists, the getters hand
 * the lists out, and the clear methods empty them. Nothing is saved, so registrations are lost
 * when the process ends.
 */
package com.zalrobex.weplansdk.domain.listener

import com.zalrobex.weplansdk.domain.call.acquisition.CallAcquisitionController.CallListener
import com.zalrobex.weplansdk.domain.controller.kpi.AppKpiGenerator.AddAppConsumptionListener
import com.zalrobex.weplansdk.domain.data.acquisition.DataAcquisitionController.ConsumptionListener

object WeplanSdkListenerManager: SdkListenerManager {

    /**
     * Each list is a plain ArrayList, so listeners keep the order they were added and duplicates
     * are allowed.
     */
    private val loggerListeners: MutableList<LoggerListener> = arrayListOf()
    private val dataConsumptionListeners: MutableList<ConsumptionListener> = arrayListOf()
    private val appConsumptionListeners: MutableList<AddAppConsumptionListener> = arrayListOf()
    private val callListeners: MutableList<CallListener> = arrayListOf()

    // Logger
    fun addLoggerListener(listener: LoggerListener): Boolean {
        // ArrayList.add returns true for each call, so the Boolean result never reports a
        // rejection.
        return loggerListeners.add(listener)
    }

    /**
     * Returns the live backing list, not a copy, so a caller holding it sees later adds and
     * clears.
     */
    override fun getLoggerListener(): List<LoggerListener> {
        return loggerListeners
    }

    /**
     * Clearing empties the same list object that getLoggerListener returned earlier, so any
     * reference to it becomes empty as well.
     */
    override fun clearLoggerListeners() {
        loggerListeners.clear()
    }

    // Data
    fun addConsumptionListener(listener: ConsumptionListener): Boolean {
        return dataConsumptionListeners.add(listener)
    }

    override fun getDataConsumptionListeners(): List<ConsumptionListener> {
        return dataConsumptionListeners
    }

    override fun clearDataListeners() {
        dataConsumptionListeners.clear()
    }

    // App Consumption Listeners
    fun addAppConsumptionListener(listener: AddAppConsumptionListener): Boolean {
        return appConsumptionListeners.add(listener)
    }

    override fun getAppConsumptionListeners(): List<AddAppConsumptionListener> {
        return appConsumptionListeners
    }

    override fun clearAppListeners() {
        appConsumptionListeners.clear()
    }

    // Call Listeners
    fun addCallListener(listener: CallListener): Boolean {
        // Adding the same CallListener twice registers it twice, and it then appears twice in
        // getCallListener.
        return callListeners.add(listener)
    }

    override fun getCallListener(): List<CallListener> {
        return callListeners
    }

    /**
     * Removes every call listener at once. No method removes a single one.
     */
    override fun clearCallListeners() {
        callListeners.clear()
    }
}
