package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model

/**
 * The apps' usage events of a time range, read one after another.
 */
interface UsageEventsReadable {
    fun hasNextEvent(): Boolean
    fun getNextEvent(): Event

    interface Event {
        val packageName: String
        val eventType: Int
        val timeStamp: Long
    }
}
