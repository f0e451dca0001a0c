/*
 * Writes one app's usage detail as a flat JsonObject. Apart from the uid, package and name, every
 * key is a byte, time or launch figure for one network bucket: Wi-Fi, 2G, 3G, 4G or unknown
 * mobile. Each bucket has the same four figures, with key names built by suffixing the bucket.
 * Every field goes through the addGreaterThanZeroProperty or addNotNullProperty helpers rather
 * than addProperty.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.zalrobex.weplansdk.utils.addNotNullProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppUsageDetailSerializer : JsonSerializer<AppUsageDetailReadable> {
    override fun serialize(src: AppUsageDetailReadable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        return JsonObject().apply {
            addGreaterThanZeroProperty("appUid", src.uid)
            addNotNullProperty("appPackage", src.packageName)
            addNotNullProperty("appName", src.appName)

            addGreaterThanZeroProperty("bytesInWifi", src.bytesInWifi)
            addGreaterThanZeroProperty("bytesOutWifi", src.bytesOutWifi)
            // Time figures come from the InMillis fields, so the timeUsage keys carry
            // milliseconds.
            addGreaterThanZeroProperty("timeUsageWifi", src.timeUsageWifiInMillis)
            addGreaterThanZeroProperty("launchesWifi", src.launchesWifi)

            addGreaterThanZeroProperty("bytesIn2G", src.bytesIn2G)
            addGreaterThanZeroProperty("bytesOut2G", src.bytesOut2G)
            addGreaterThanZeroProperty("timeUsage2G", src.timeUsage2GInMillis)
            addGreaterThanZeroProperty("launches2G", src.launches2G)

            addGreaterThanZeroProperty("bytesIn3G", src.bytesIn3G)
            addGreaterThanZeroProperty("bytesOut3G", src.bytesOut3G)
            addGreaterThanZeroProperty("timeUsage3G", src.timeUsage3GInMillis)
            addGreaterThanZeroProperty("launches3G", src.launches3G)

            addGreaterThanZeroProperty("bytesIn4G", src.bytesIn4G)
            addGreaterThanZeroProperty("bytesOut4G", src.bytesOut4G)
            addGreaterThanZeroProperty("timeUsage4G", src.timeUsage4GInMillis)
            addGreaterThanZeroProperty("launches4G", src.launches4G)

            // The unknown bucket's keys add "Mobile", and its launches key also adds "Usage", so
            // the names differ from the other buckets' pattern.
            addGreaterThanZeroProperty("bytesInMobileUnknown", src.bytesInUnknown)
            addGreaterThanZeroProperty("bytesOutMobileUnknown", src.bytesOutUnknown)
            addGreaterThanZeroProperty("timeUsageMobileUnknown", src.timeUsageUnknownInMillis)
            addGreaterThanZeroProperty("launchesUsageMobileUnknown", src.launchesUnknown)
        }
    }

    /**
     * Adds the value when permission is granted, or when value.toInt() is above zero. For example,
     * 0 with permission is written as 0, while 0 without permission is left out. As a member
     * extension, it can only be called where this serializer is in scope.
     */
    fun <T: Number> JsonObject.addUsageStatsProperty(property: String, value: T, hasPermission: Boolean) {
        if (hasPermission || (value.toInt() > 0)) {
            addProperty(property, value)
        }
    }
}
