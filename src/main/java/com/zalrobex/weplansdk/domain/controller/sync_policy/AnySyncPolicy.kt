/*
 * Allows syncing whenever the repository reports pending data, with no condition on time or
 * connection.
 */
package com.zalrobex.weplansdk.domain.controller.sync_policy

import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository

class AnySyncPolicy: SyncPolicy {
    override fun canSync(sendableDataRepository: SendableRepository): Boolean {
        return sendableDataRepository.isDataAvailableToSend()
    }
}
