/*
 * Reads the identity reply as AccountExtraDataReadable, taking the account id from the nested
 * account and the device relation id from the first relation entry.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SdkIdentityDataResponse : AccountExtraDataReadable {

    override val weplanAccountId: Int get() = weplanAccount?.id ?: 0

    /**
     * Always 0; no field backs it.
     */
    override val relationLinePlanId: Int get() = 0

    /**
     * This is 0 when the list is missing or empty, and entries after the first are ignored.
     */
    override val relationWeplanDeviceId: Int get() = relationWeplanAccountDeviceIdentities?.getOrNull(0)?.id
        ?: 0

    @Expose
    @SerializedName("weplanAccount")
    private var weplanAccount: WeplanAccountData? = null

    @Expose
    @SerializedName("relationWeplanAccountDeviceIdentities")
    private var relationWeplanAccountDeviceIdentities: List<RelationDeviceIdentity>? = null

    private class WeplanAccountData {
        @Expose
        @SerializedName("id")
        var id: Int = 0
            private set
    }

    private class RelationDeviceIdentity {
        @Expose
        @SerializedName("id")
        var id: Int = 0
            private set
    }
}
