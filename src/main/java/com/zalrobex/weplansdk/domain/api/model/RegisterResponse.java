/*
 * Gson fills successful from the JSON key success; a missing key leaves it false.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @Expose
    @SerializedName("success")
    private boolean successful;

    public boolean isSuccessful() {
        return successful;
    }
}
