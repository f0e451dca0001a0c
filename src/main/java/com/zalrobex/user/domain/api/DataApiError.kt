/*
 * Error kinds for data sending, each matched to an exact server error string. get returns UNKNOWN
 * for null or unmatched strings.
 */
package com.zalrobex.user.domain.api

enum class DataApiError(val error: String) {

    UNKNOWN("Unknown"),
    BAD_REQUEST_EXCEPTION("BadRequestException"),
    UNAUTHORIZED("Unauthorized"),
    BAD_NETWORK_COUNTRY_ISO("BadNetworkCountryIso"),
    UNREACHABLE_HOST("UnreachableHost"),
    ABORTED("Aborted");

    companion object {
        fun get(error: String?) = values().find { it.error == error } ?: UNKNOWN
    }
}
