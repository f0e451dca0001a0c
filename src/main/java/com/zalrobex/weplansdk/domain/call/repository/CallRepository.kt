package com.zalrobex.weplansdk.domain.call.repository

import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataSerializable
import com.zalrobex.weplansdk.domain.send_data.repository.SendableDataRepository

/**
 * The calls kept until they are sent.
 */
interface CallRepository<CALL : CallDataSerializable> : SendableDataRepository<CALL> {
    fun saveCallData(callData: CallDataReadable)
}
