/*
 * Allows syncing while the account opt-in is valid and the SIM record checker reports that the
 * record is not yet synced with the API.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository
import com.zalrobex.weplansdk.domain.sim.SimRecordChecker

class SimRecordSyncPolicy(
    private val simRecordChecker: SimRecordChecker,
    private val getAccountExtraData: () -> AccountExtraDataReadable
) : SyncPolicy {

    override fun canSync(): Boolean = hasPhonePermission() && !isSyncWithApi()

    /**
     * The repository is ignored, so pending data plays no part and both overloads agree.
     */
    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return canSync()
    }

    private fun isSyncWithApi(): Boolean {
        return simRecordChecker.isSyncWithApi()
    }

    private fun hasPhonePermission(): Boolean {
        return getAccountExtraData().isValidOptIn
    }
}
