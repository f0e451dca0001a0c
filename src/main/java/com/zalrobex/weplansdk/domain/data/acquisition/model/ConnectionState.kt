/*
 * Maps integer state codes to ConnectionState values; get falls back to UNKNOWN (-1) for any code
 * outside -1..3, such as 7.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class ConnectionState(val value: Int) {
    UNKNOWN(-1),
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    SUSPENDED(3);

    companion object {
        fun get(value: Int): ConnectionState {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
