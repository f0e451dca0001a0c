/*
 * Phone state listener that caches the latest data activity direction and notifies on every
 * callback, even when the value is unchanged. getCurrentDataActivityState returns the cached
 * value, which is UNKNOWN before the first callback.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.telephony.PhoneStateListener

import com.zalrobex.utils.logger.Logger.Log
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.DataActivity
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataActivityStateIdentifier

class DataActivityDataGenerator : PhoneStateListener(), DataGenerator, DataActivityStateIdentifier {
    private val callbacks: MutableList<() -> Unit> = mutableListOf()
    private var dataActivity: DataActivity = DataActivity.UNKNOWN

    override val callbackList get() = callbacks

    override fun onDataActivity(direction: Int) {
        super.onDataActivity(direction)
        dataActivity = DataActivity.get(direction)
        Log.info("DataActivity: ${dataActivity.toString()}")
        notifyNewData()
    }

    override fun getCurrentDataActivityState(): DataActivity = dataActivity
}
