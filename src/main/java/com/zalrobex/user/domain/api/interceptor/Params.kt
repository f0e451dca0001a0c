/*
 * Names used by the interceptors: the first four are form field names added to login forms, the
 * rest are HTTP header names.
 */
package com.zalrobex.user.domain.api.interceptor

internal object Params {
    const val CLIENT_ID: String = "client_id"
    const val CLIENT_SECRET: String = "client_secret"
    const val TIMEZONE: String = "timezone"
    const val LANGUAGE: String = "language"

    const val HEADER_LOGIN_VERSION: String = "LoginVersion"
    const val HEADER_NETWORK_COUNTRY_ISO: String = "NetworkCountryIso"
    const val HEADER_MCC = "MCC"
    const val HEADER_MNC = "MNC"
}
