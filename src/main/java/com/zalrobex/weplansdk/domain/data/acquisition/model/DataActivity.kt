/*
 * Maps integer activity codes to DataActivity values; get falls back to UNKNOWN (-1) for any code
 * outside -1..4.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class DataActivity(val value: Int) {
    UNKNOWN(-1),
    NONE(0),
    IN(1),
    OUT(2),
    INOUT(3),
    DORMANT(4);

    companion object {
        fun get(value: Int): DataActivity {
            return values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }


}
