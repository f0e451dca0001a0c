/*
 * Four login outcomes; LoginException uses a constant's name as its message.
 */
package com.orange.liveboxlib.data.router.model.legacy;

/**
 * Login status.
 */
public enum LoginStatus {
    LOGIN_SUCCESS,
    ERROR_LOGIN_TWO_USERS,
    ERROR_LOGIN_AUTENTICATION,
    ERROR_LOGIN_CONNECTION
}
