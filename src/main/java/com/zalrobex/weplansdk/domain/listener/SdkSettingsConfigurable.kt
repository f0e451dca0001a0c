/*
 * Holds the default public methods for registering and clearing listeners, all of which delegate
 * to the WeplanSdkListenerManager singleton. Data, app and call listeners are wrapped from public
 * model types into internal listener types before they are stored. Logger listeners are stored as
 * given. SDK action requests go to the data service, if one currently exists.
 */
package com.zalrobex.weplansdk.domain.listener

import com.zalrobex.weplansdk.domain.listener.model.AppConsumptionListener
import com.zalrobex.weplansdk.domain.listener.model.CallListener
import com.zalrobex.weplansdk.domain.listener.model.DataConsumptionListener
import com.zalrobex.weplansdk.gateway.SdkAction
import com.zalrobex.weplansdk.gateway.SdkActionRequest
import com.zalrobex.weplansdk.service.DataServiceCreator

interface SdkSettingsConfigurable: SdkActionRequest {

    /**
     * Returns the result of the list add, which is true for each call, including a duplicate.
     */
    fun addLoggerListeners(listener: LoggerListener): Boolean {
        return WeplanSdkListenerManager.addLoggerListener(listener)
    }

    /**
     * The Wrapper adapts the public listener to the internal ConsumptionListener type. There is no
     * way to remove a single listener, only to clear the whole group.
     */
    fun addDataListener(listener: DataConsumptionListener): Boolean {
        return WeplanSdkListenerManager.addConsumptionListener(DataConsumptionListener.Wrapper(listener))
    }

    fun addAppListener(listener: AppConsumptionListener): Boolean {
        return WeplanSdkListenerManager.addAppConsumptionListener(AppConsumptionListener.Wrapper(listener))
    }

    fun addCallListener(listener: CallListener): Boolean {
        return WeplanSdkListenerManager.addCallListener(CallListener.Wrapper(listener))
    }

    /**
     * Removes every logger listener, including those added by other callers.
     */
    fun clearLoggerListener() {
        WeplanSdkListenerManager.clearLoggerListeners()
    }

    fun clearDataListeners() {
        WeplanSdkListenerManager.clearDataListeners()
    }

    fun clearAppListeners() {
        WeplanSdkListenerManager.clearAppListeners()
    }

    fun clearCallListeners() {
        WeplanSdkListenerManager.clearCallListeners()
    }

    /**
     * If getDataService returns null, the action is dropped silently.
     */
    override fun requestSdkAction(sdkAction: SdkAction) {
        DataServiceCreator.getDataService()?.requestSdkAction(sdkAction)
    }

    /**
     * When there is no data service, sdkActionListener is never invoked, so a caller waiting on it
     * gets no callback.
     */
    override fun requestSdkAction(sdkAction: SdkAction, sdkActionListener: () -> Unit) {
        DataServiceCreator.getDataService()?.requestSdkAction(sdkAction, sdkActionListener)
    }
}
