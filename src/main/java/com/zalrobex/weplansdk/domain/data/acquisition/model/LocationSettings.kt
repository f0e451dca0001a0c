/*
 * Parameters for requesting location updates, plus a priority enum keyed by integer value.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

interface LocationSettings {

    val expirationDurationInMillis: Long
    val maxWaitTime: Long
    val intervalInMillis: Long
    val minIntervalInMillis: Long
    val priority: LocationPriority
    val maxEvents: Int
    val sdkIntervalInMillis: Long

    /**
     * Int.MAX_VALUE acts as the marker for no event limit.
     */
    fun areEventsUnlimited(): Boolean = maxEvents == Int.MAX_VALUE

    enum class LocationPriority(val value: Int) {
        NoPower(1),
        BalancedPowerAccuracy(2),
        LowPower(3),
        HighAccuracy(4);

        companion object {
            fun get(value: Int): LocationPriority {
                // Unknown values, such as 0 or 5, fall back to NoPower rather than failing.
                return values().firstOrNull { it.value == value } ?: NoPower
            }
        }
    }
}
