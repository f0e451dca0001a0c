/*
 * Coverage categories where the negative codes are copied from Coverage, so -4 means off in both
 * enums, and 2, 3 and 4 name network generations.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class NetworkCoverage(val type: Int) {
    COVERAGE_UNKNOWN(Coverage.COVERAGE_UNKNOWN.type),
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type),
    COVERAGE_2G(2),
    COVERAGE_3G(3),
    COVERAGE_4G(4)
    ;

    companion object {

        val ALL: List<NetworkCoverage> by lazy { values().toList() }

        /**
         * Unlisted codes, e.g. 5, map to COVERAGE_UNKNOWN, whose code is -6.
         */
        fun get(type: Int): NetworkCoverage {
            return NetworkCoverage.values().firstOrNull {
                it.type == type
            } ?: COVERAGE_UNKNOWN
        }
    }

}
