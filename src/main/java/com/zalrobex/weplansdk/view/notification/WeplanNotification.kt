package com.zalrobex.weplansdk.view.notification

/**
 * The kinds of notification that the service shows, by the value carried in its intents.
 */
enum class WeplanNotification(val value: Int) {
    SERVICE(0),
    NETWORK(1);

    companion object {
        fun get(value: Int): WeplanNotification = values().firstOrNull { it.value == value } ?: SERVICE
    }
}
