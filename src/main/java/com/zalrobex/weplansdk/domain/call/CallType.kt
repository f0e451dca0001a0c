package com.zalrobex.weplansdk.domain.call

/**
 * The kind of a call, by the value it is stored and sent under.
 */
enum class CallType(val value: Int) {
    UNKNOWN(0),
    INCOMING(1),
    OUTGOING(2),
    MISSED(3);

    companion object {
        fun get(value: Int): CallType = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
