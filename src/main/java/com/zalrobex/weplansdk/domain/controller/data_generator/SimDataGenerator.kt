/*
 * Listens for SIM-state broadcasts and notifies DataGenerator callbacks when the SIM has finished
 * loading. onReceive wraps the intent in a SimExtraInfo view, logs it, and passes its state to
 * isStateChangeDue. Only when that check passes does notifySimStateChange persist a log entry,
 * stamp lastStateChange and call notifyNewData. The SimRepository members come from the
 * constructor's repository by delegation.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.zalrobex.user.domain.sim.repository.SimRepository
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.logger.LoggerPersist

class SimDataGenerator(private val repository: SimRepository): BroadcastReceiver(),
    SimRepository by repository,
    DataGenerator {

    companion object {
        private val loadedState = SimState.Loaded
    }

    override val callbackList: MutableList<() -> Unit> = mutableListOf()

    /**
     * Starting at epoch zero makes the first Loaded broadcast pass the one-minute check at once.
     */
    private var lastStateChange: WeplanDate = WeplanDate(0L)

    override fun onReceive(context: Context, intent: Intent) {
        val simState = getSimExtraInfo(intent)
        Logger.info(simState.toString())
        if (isStateChangeDue(simState.simState)) {
            notifySimStateChange()
        }
    }

    // Only a Loaded state counts, and at most once per minute
    private fun isStateChangeDue(simState: SimState): Boolean {
        // Example: Loaded at 10:00:00 notifies, a second Loaded at 10:00:30 is dropped, and one at
        // 10:01:05 notifies again.
        return (simState == loadedState)
                && (lastStateChange.plusMinutes(1).isBeforeNow())
    }

    private fun notifySimStateChange() {
        LoggerPersist.info("Notifying Sim State Change")
            .saveToDatabase("SimState", loadedState.toString())
        // The timestamp is taken before the callbacks run, so a Loaded broadcast arriving during
        // notification is still throttled.
        lastStateChange = WeplanDateUtils.now()
        notifyNewData()
    }

    /**
     * Each getter reads the intent extras on every access, so toString reads them all again;
     * missing extras give empty text, slot 1, phone 0 and subscription 0.
     */
    private fun getSimExtraInfo(intent: Intent): SimExtraInfo = object : SimExtraInfo {

        override val phoneName: String
            get() = intent.extras?.getString("phoneName") ?: ""

        override val reason: String
            get() = intent.extras?.getString("reason") ?: ""

        override val simState: SimState
            get() = SimState.get(intent.extras?.getString("ss") ?: "")

        override val slot: Int
            get() = intent.extras?.getInt("slot", 1) ?: 1

        override val phone: Int
            get() = intent.extras?.getInt("phone", 0) ?: 0

        override val subscription: Int
            get() = intent.extras?.getInt("subscription", 0) ?: 0

        override fun toString(): String {
            return "SimInfo -> " +
                    "phoneName" + phoneName + ", " +
                    "reason: " + reason + ", " +
                    "ss: " + simState + ", " +
                    "slot: " + slot + ", " +
                    "phone: " + phone + ", " +
                    "subscription: " + subscription
        }
    }

    interface SimExtraInfo {
        val phoneName: String
        val reason: String
        val simState: SimState
        val slot: Int
        val phone: Int
        val subscription: Int
    }

    enum class SimState(private val value: Int, private val text: String) {
        Unknown(-1, "UNKNOWN"),
        Absent(0, "ABSENT"),
        Loaded(1, "LOADED"),
        NotReady(2, "NOT_READY"),
        Locked(3, "LOCKED"),
        Ready(4, "READY"),
        Imsi(5, "IMSI");

        companion object {
            /**
             * Matching is exact on text: "LOADED" gives Loaded, while "loaded", an empty string or
             * any unlisted value gives Unknown.
             */
            fun get(text: String): SimState {
                return values().firstOrNull { it.text == text } ?: Unknown
            }
        }
    }
}
