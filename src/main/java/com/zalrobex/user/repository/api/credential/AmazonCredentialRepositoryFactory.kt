/*
 * Builds the AmazonCredentialRepository from two sources: a preference-backed local store that is
 * tied to the Android context, and an API source that fetches credentials through the given
 * UserLoginApiCalls.
 */
package com.zalrobex.user.repository.api.credential

import android.content.Context

import com.zalrobex.user.domain.api.caller.UserLoginApiCalls
import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.repository.api.credential.datasource.AmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.ApiAmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.LocalAmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.PreferenceAmazonCredentialDatasource

class AmazonCredentialRepositoryFactory {

    companion object {
        /**
         * Each call creates new data sources and a new repository, so instances from separate
         * calls share no objects in memory.
         */
        fun get(context: Context, userLoginApiCalls: UserLoginApiCalls): AmazonCredentialRepository {
            val localSource: LocalAmazonCredentialDataSource<*> = PreferenceAmazonCredentialDatasource(context)
            val apiSource: AmazonCredentialDataSource<*> = ApiAmazonCredentialDataSource(userLoginApiCalls)
            return AmazonDataCredentialRepository(localSource, apiSource)
        }
    }


}
