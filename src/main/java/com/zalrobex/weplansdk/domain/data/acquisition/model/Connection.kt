/*
 * Maps integer connection codes to Connection values; get returns the first matching entry and
 * falls back to UNKNOWN for unlisted codes such as 0.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class Connection(val type: Int) {
    UNKNOWN(-1),
    WIFI(1),
    MOBILE(2),
    ROAMING(3),
    TETHERING(4);

    companion object {
        fun get(type: Int): Connection {
            return values().firstOrNull { it.type == type } ?: UNKNOWN
        }
    }
}
