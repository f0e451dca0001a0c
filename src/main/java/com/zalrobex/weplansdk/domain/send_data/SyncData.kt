package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.controller.sync_policy.SyncPolicy
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

/**
 * Sends a repository's stored data through the given API call while its sync policy allows; what
 * the API takes is deleted and the date of the sync is kept under "LastSync_<name>".
 */
class SyncData<DATA>(
    private val send: (List<DATA>) -> WrapperApi<*>,
    private val repository: SendableDataRepository<DATA>,
    syncPolicy: SyncPolicy,
    private val preferencesManager: PreferencesManager,
    private val name: String,
    private val onSent: (Boolean) -> Unit = {}
) : SendData<List<DATA>, Any?>() {

    init {
        withSyncPolicy(syncPolicy)
    }

    override fun canSync(sendableDataRepository: SendableRepository): Boolean =
        syncPolicy.canSync(repository)

    /** What the repository holds as unsent (some leave out the period still being gathered). */
    override fun getData(): List<DATA> = repository.unsentData

    @Suppress("UNCHECKED_CAST")
    override fun sendData(data: List<DATA>): WrapperApi<Any?> = send(data) as WrapperApi<Any?>

    override fun onDataSent(data: List<DATA>) {
        repository.deleteData(data)
        preferencesManager.saveLongPreference("LastSync_$name", WeplanDateUtils.nowMillis())
        onSent(true)
    }

    override fun onDataRejected(data: List<DATA>) {
        onSent(false)
    }

    override fun onDataError(data: List<DATA>) {
        onSent(false)
    }

    override fun shouldSendData(data: List<DATA>): Boolean = data.isNotEmpty()
}
