package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository

/**
 * An app's traffic (by uid) over a time range, summed from the system's network stats buckets.
 */
class BucketAppInternetData(
    override val uid: Int,
    override val startDatetime: WeplanDate,
    override val endDatetime: WeplanDate,
    override val bytesIn: Long,
    override val bytesOut: Long
) : InternetDataDetailRepository.AppInternetData {

    fun plus(bytesIn: Long, bytesOut: Long) =
        BucketAppInternetData(uid, startDatetime, endDatetime, this.bytesIn + bytesIn, this.bytesOut + bytesOut)
}
