package com.orange.widget.provider.models;

/*
 *   Modelo de la validacion del loginApp: la cookie de la sesion
 *
 */
public class LoginValidation {

    private String validation;

    public String getValidation() {
        return validation;
    }
}
