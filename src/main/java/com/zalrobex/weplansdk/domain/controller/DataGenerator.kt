package com.zalrobex.weplansdk.domain.controller

/**
 * A source of events: each new piece of data runs the callbacks that the SDK (Tardis) registered.
 */
interface DataGenerator {
    val callbackList: MutableList<() -> Unit>

    fun addCallback(callback: () -> Unit) {
        callbackList.add(callback)
    }

    /**
     * A copy is run, so a callback may register another one while the list is walked.
     */
    fun notifyNewData() {
        callbackList.toList().forEach { it.invoke() }
    }
}
