/*
 * Wraps the loginApp reply, exposing only loginValidation, which stays null when the reply lacks
 * it.
 */
package com.orange.widget.provider.models;

/*
 *   Modelo de respuesta del loginApp
 *
 */
public class LoginResponse {

    private LoginValidation loginValidation;

    public LoginValidation getLoginValidation() {
        return loginValidation;
    }

    public void setLoginValidation(LoginValidation loginValidation) {
        this.loginValidation = loginValidation;
    }
}
