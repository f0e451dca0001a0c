package com.zalrobex.weplansdk.domain.send_data

import com.zalrobex.user.domain.api.caller.WrapperApi
import com.zalrobex.user.domain.api.model.EmptyDataResponse
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.api.model.Heartbeat
import com.zalrobex.weplansdk.domain.controller.data_generator.DataCollaboratorsProvider

/**
 * Sends one heartbeat (the SDK's state now) each time it is started.
 */
class SendHeartBeat(private val dataCollaboratorsProvider: DataCollaboratorsProvider) :
    SendData<Heartbeat, EmptyDataResponse>() {

    private var sent: Boolean = true

    override fun inBackground() {
        sent = false
        super.inBackground()
    }

    override fun getData(): Heartbeat = Heartbeat(dataCollaboratorsProvider)

    override fun sendData(data: Heartbeat): WrapperApi<EmptyDataResponse> =
        dataCollaboratorsProvider.getSdkDataApiCalls().sendHeartbeat(data)

    override fun onDataSent(data: Heartbeat) {
        sent = true
        Logger.Log.info("Heartbeat sent")
    }

    override fun onDataRejected(data: Heartbeat) {
        sent = true
    }

    override fun onDataError(data: Heartbeat) {
        Logger.Log.info("Error sending heartbeat")
    }

    override fun shouldSendData(data: Heartbeat): Boolean = !sent
}
