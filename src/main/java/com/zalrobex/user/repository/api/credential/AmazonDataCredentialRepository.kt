package com.zalrobex.user.repository.api.credential

import com.zalrobex.user.domain.api.caller.amazon.AmazonCredentialRepository
import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.user.repository.api.credential.datasource.AmazonCredentialDataSource
import com.zalrobex.user.repository.api.credential.datasource.LocalAmazonCredentialDataSource
import com.zalrobex.utils.date.WeplanDate

/**
 * The credential kept by the local source while it has not expired; otherwise the one that the API
 * hands out, which is then kept. Without either, a credential that is not available.
 */
class AmazonDataCredentialRepository(
    private val localSource: LocalAmazonCredentialDataSource<*>,
    private val apiSource: AmazonCredentialDataSource<*>
) : AmazonCredentialRepository {

    override val amazonCredential: AmazonCredential
        get() = localSource.get()?.takeUnless { it.isExpired } ?: fetch() ?: localSource.get() ?: NoAmazonCredential

    override fun refresh() {
        fetch()
    }

    private fun fetch(): AmazonCredential? = apiSource.get()?.also { localSource.update(it) }

    private object NoAmazonCredential : AmazonCredential {
        override val accessKeyId: String = ""
        override val expireDate: WeplanDate = WeplanDate(0)
        override val keySecret: String = ""
        override fun getStreamName(firehoseStream: FirehoseStream): String = ""
    }
}
