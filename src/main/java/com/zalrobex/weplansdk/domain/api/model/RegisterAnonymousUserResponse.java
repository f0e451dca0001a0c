/*
 * Gson response model that adds username and password to the inherited success flag; each stays
 * null when the JSON omits it.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterAnonymousUserResponse extends RegisterResponse {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
