/*
 * Supplies Amazon credentials by fetching them synchronously through the login API.
 */
package com.zalrobex.user.repository.api.credential.datasource

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.model.response.AmazonCredentialResponse

class ApiAmazonCredentialDataSource(private val userLoginApiCalls: UserLoginApiCalls): AmazonCredentialDataSource<AmazonCredentialResponse> {

    override fun get(): AmazonCredentialResponse? {
        // now() blocks until the request returns. A null result is passed straight back to the
        // caller.
        return userLoginApiCalls.getAmazonCredential().now()
    }
}
