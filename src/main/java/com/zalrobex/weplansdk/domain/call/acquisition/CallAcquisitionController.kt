package com.zalrobex.weplansdk.domain.call.acquisition

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.domain.call.CallInfoReadable
import com.zalrobex.weplansdk.domain.call.CallType
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallData
import com.zalrobex.weplansdk.domain.call.acquisition.model.CallDataReadable
import com.zalrobex.weplansdk.domain.call.repository.PhoneNumberManager
import com.zalrobex.weplansdk.domain.data.acquisition.repository.DataConnectionIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.NetworkIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier

/**
 * Follows the phone's calls (call state): a call starts when the phone rings or goes off hook,
 * and ends when it is idle again; then the call, with the network and the voice cells seen at its
 * start and end, its number (E.164, with its country calling code) and its data usage, goes to the
 * listeners. The data usage is the growth, from the call's start to its end, of the mobile bytes
 * in and out of the day that [mobileBytes] reads (read for the day the call started, so a call
 * past midnight counts its bytes up to midnight).
 */
class CallAcquisitionController(
    private val cellDataIdentifier: CellDataIdentifier,
    private val networkIdentifier: NetworkIdentifier,
    private val connectionIdentifier: DataConnectionIdentifier,
    private val phoneNumberManager: PhoneNumberManager,
    private val mobileBytes: (WeplanDate) -> Long,
    private val getListeners: () -> List<CallListener>
) : PhoneStateListener() {

    interface CallListener {
        fun onCallDetected(callData: CallDataReadable)
    }

    private var builder: CallData.Builder? = null
    private var startDate: WeplanDate = WeplanDateUtils.now()
    private var incoming: Boolean = false
    private var answered: Boolean = false
    private var number: String = ""
    private var startBytes: Long = 0

    @Suppress("DEPRECATION")
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_RINGING -> start(phoneNumber, incoming = true)
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                if (builder == null) start(phoneNumber, incoming = false) else answered = true
            }
            TelephonyManager.CALL_STATE_IDLE -> finish()
        }
    }

    private fun start(phoneNumber: String?, incoming: Boolean) {
        this.incoming = incoming
        answered = !incoming
        number = phoneNumber ?: ""
        startDate = WeplanDateUtils.now()
        startBytes = mobileBytes(startDate)
        cellDataIdentifier.resetCsFallback()
        builder = CallData.Builder()
            .setNetworkStart(networkIdentifier.getNetwork())
            .setConnectionStart(connectionIdentifier.getCurrentConnection().connectionType)
            .apply { cellDataIdentifier.currentVoiceCellData?.let { addCellData(it) } }
    }

    private fun finish() {
        val builder = builder ?: return
        val start = startDate
        this.builder = null
        cellDataIdentifier.refreshCellsForCalls()
        cellDataIdentifier.currentVoiceCellData?.let { builder.addCellData(it) }
        val telephoneNumber = phoneNumberManager.getPhoneNumber(number, PhoneNumberManager.Format.E164)
        val callInfo = object : CallInfoReadable {
            override val type: CallType = when {
                !incoming -> CallType.OUTGOING
                answered -> CallType.INCOMING
                else -> CallType.MISSED
            }
            override val durationRealInMillis: Long = WeplanDateUtils.nowMillis() - start.millis
            override val phoneNumber: String = telephoneNumber.number
            override val dataUsage: Long = mobileBytes(start) - startBytes
            override val startDate: WeplanDate = start
            override val countryCode: String = telephoneNumber.countryIso
        }
        val callData = builder
            .setNetworkEnd(networkIdentifier.getNetwork())
            .setConnectionEnd(connectionIdentifier.getCurrentConnection().connectionType)
            .setCsFallback(cellDataIdentifier.isCsFallbackModeOn)
            .addCallInfo(callInfo)
            .build()
        getListeners().forEach { it.onCallDetected(callData) }
    }
}
