package com.zalrobex.user.utils.cryptography

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable

/**
 * Turns the account's ids into the one text that the user hands on for a data protection
 * request: "weplanAccountId:relationWeplanDeviceId:relationLinePlanId", Base64 encoded on one line.
 */
class GdprCypher(private val cypher: Cypher<String, String> = Base64Cypher()) {

    fun encrypt(original: AccountExtraDataReadable): String = with(original) {
        cypher.encrypt("$weplanAccountId:$relationWeplanDeviceId:$relationLinePlanId").trim()
    }
}
