/*
 * Login error kinds, each matched to an exact server error string. get returns UNKNOWN for null or
 * unmatched strings.
 */
package com.zalrobex.user.domain.api

enum class LoginApiError(val error: String) {

    UNKNOWN("Unknown"),
    USER_NOT_FOUND("UserNotFound"),
    INVALID_CREDENTIALS("InvalidAPICredentials"),
    WRONG_CREDENTIALS("WrongUsernamePassword"),
    EMPTY_REFRESH_TOKEN("EmptyRefreshToken");

    companion object {
        fun get(error: String?) = values().find { it.error == error } ?: UNKNOWN
    }
}
