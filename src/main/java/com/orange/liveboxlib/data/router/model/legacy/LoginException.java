/*
 * Checked exception whose message is the status name, e.g. ERROR_LOGIN_CONNECTION; a null status
 * throws NullPointerException.
 */
package com.orange.liveboxlib.data.router.model.legacy;

/**
 * Exception carrying the login status.
 */
public class LoginException extends Exception {
    public LoginStatus type;

    public LoginException(LoginStatus _type) {
        super(_type.name());
        type = _type;
    }

    public LoginStatus getType() {
        return type;
    }
}
