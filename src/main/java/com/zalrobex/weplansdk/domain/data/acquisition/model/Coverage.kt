/*
 * Holds the negative codes for coverage states that are not network generations; NetworkCoverage
 * and Network reuse these codes for their matching entries.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class Coverage(val type: Int) {
    COVERAGE_UNKNOWN(-6),
    COVERAGE_ON(-5),
    COVERAGE_OFF(-4),
    COVERAGE_NULL(-3),
    COVERAGE_LIMITED(-2),
    ;

    companion object {

        val ALL: List<Coverage> by lazy { values().toList() }

        /**
         * Any code that is not -6..-2, such as 2, resolves to COVERAGE_UNKNOWN.
         */
        fun get(type: Int): Coverage {
            return Coverage.values().firstOrNull {
                it.type == type
            } ?: COVERAGE_UNKNOWN
        }
    }
}
