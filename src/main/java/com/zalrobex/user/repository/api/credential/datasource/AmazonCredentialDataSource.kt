/*
 * A source that may or may not return an Amazon credential.
 */
package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

interface AmazonCredentialDataSource<T: AmazonCredential> {
    fun get(): T?
}
