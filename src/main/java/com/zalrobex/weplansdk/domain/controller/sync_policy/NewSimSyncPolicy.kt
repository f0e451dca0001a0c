/*
 * Allows syncing when the account extra data is valid and the SIM repository reports that phone
 * and SDK are not yet synced.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

class NewSimSyncPolicy(private val simRepository: SimRepository, private val getExtraData: () -> AccountExtraDataReadable) : SyncPolicy {

    override fun canSync(): Boolean = getExtraData().isValid && !simRepository.isPhoneAndSdkSynced()

    /**
     * The repository is ignored, so pending data plays no part and both overloads give the same
     * answer.
     */
    override fun canSync(sendableDataRepository: SendableRepository): Boolean = canSync()
}
