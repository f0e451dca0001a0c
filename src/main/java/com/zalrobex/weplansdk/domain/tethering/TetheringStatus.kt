/*
 * Enumerates tethering types, each with a private integer code, a display name and a negative uid,
 * and derives app-style names from the display name.
 */
package com.zalrobex.weplansdk.domain.tethering

enum class TetheringStatus(private val value: Int, val visibleName: String, val uid: Int) {
    DISABLED(0, "None",
        -100
    ),
    WIFI(1, "Wifi",
        -101
    ),
    USB(2, "Usb",
        -102
    ),
    BLUETOOTH(3, "Bluetooth",
        -103
    ),
    GLOBAL(4, "Global",
        -5
    ),
    UNKNOWN(-1, "Unknown",
        -99
    );

    fun isEnabled(): Boolean = this != DISABLED && this != UNKNOWN

    fun getAppName(): String {
        return "Tethering $visibleName"
    }

    fun getAppPackage(): String {
        return "com.tethering.${visibleName.lowercase()}"
    }

    companion object {
        /**
         * Any code that matches no constant, such as 7, falls back to UNKNOWN.
         */
        fun get(value: Int): TetheringStatus = values().firstOrNull { it.value == value } ?: UNKNOWN
    }
}
