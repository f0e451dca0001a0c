package com.zalrobex.weplansdk.domain.controller.data_generator

/**
 * Marks a coverage status that has no known value.
 */
const val UNKNOWN_COVERAGE_STATUS = -1
