package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model

import android.app.usage.NetworkStats
import android.os.Build
import android.support.annotation.RequiresApi
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.InternetDataDetailDataSource

/**
 * A network stats summary read once: the device's traffic in the default and foreground states,
 * and each app's (by uid) traffic; with foregroundOnly, only foreground traffic counts for the
 * apps. A null summary (the query failed) reads as no traffic.
 */
@RequiresApi(Build.VERSION_CODES.M)
internal class InternetDataDetail(networkStats: NetworkStats?, foregroundOnly: Boolean) :
    InternetDataDetailDataSource.AppInternetData<BucketAppInternetData> {

    override var defaultBytesIn: Long = 0
        private set
    override var defaultBytesOut: Long = 0
        private set
    override var foregroundBytesIn: Long = 0
        private set
    override var foregroundBytesOut: Long = 0
        private set

    override val consumption: Map<Int, BucketAppInternetData>

    init {
        val apps = HashMap<Int, BucketAppInternetData>()
        networkStats?.use { stats ->
            val bucket = NetworkStats.Bucket()
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket)
                val foreground = bucket.state == NetworkStats.Bucket.STATE_FOREGROUND
                if (foreground) {
                    foregroundBytesIn += bucket.rxBytes
                    foregroundBytesOut += bucket.txBytes
                } else {
                    defaultBytesIn += bucket.rxBytes
                    defaultBytesOut += bucket.txBytes
                }
                if (foreground || !foregroundOnly) {
                    val app = apps[bucket.uid] ?: BucketAppInternetData(
                        bucket.uid, WeplanDate(bucket.startTimeStamp), WeplanDate(bucket.endTimeStamp), 0, 0
                    )
                    apps[bucket.uid] = app.plus(bucket.rxBytes, bucket.txBytes)
                }
            }
        }
        consumption = apps
    }
}
