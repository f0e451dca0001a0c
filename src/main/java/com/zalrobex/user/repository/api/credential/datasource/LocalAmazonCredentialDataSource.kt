/*
 * A credential source that can also store a credential passed to it.
 */
package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential

interface LocalAmazonCredentialDataSource<T: AmazonCredential> : AmazonCredentialDataSource<T> {
    fun update(amazonCredential: AmazonCredential)
}
