/*
 * Gives access to the current Amazon credential and a way to renew it.
 */
package com.zalrobex.user.domain.api.caller.amazon

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

interface AmazonCredentialRepository {

    val amazonCredential: AmazonCredential

    fun refresh()
}
