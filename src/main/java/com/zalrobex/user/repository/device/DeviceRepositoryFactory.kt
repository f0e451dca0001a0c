/*
 * Gives callers a DeviceRepository backed by a DeviceDataRepository for the given Context.
 */
package com.zalrobex.user.repository.device

import android.content.Context
import com.zalrobex.user.domain.device.DeviceRepository

class DeviceRepositoryFactory {
    companion object {
        fun create(context: Context): DeviceRepository = DeviceDataRepository(context)
    }
}
