/*
 * Describes an Amazon key pair with an expiry date and maps each Firehose stream to a delivery
 * stream name. It counts as available only when both key parts are non-empty.
 */
package com.zalrobex.user.domain.api.caller.amazon.model

import com.zalrobex.utils.date.WeplanDate

interface AmazonCredential {

    val accessKeyId: String

    val expireDate: WeplanDate

    val keySecret: String

    fun getStreamName(firehoseStream: FirehoseStream): String

    val isAvailable: Boolean get() = accessKeyId.isNotEmpty() && keySecret.isNotEmpty()

    val isExpired: Boolean get() = expireDate.isBeforeNow()
}
