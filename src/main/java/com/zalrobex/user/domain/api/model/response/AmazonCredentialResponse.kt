/*
 * Deserializes the credential reply into an AmazonCredential: auth holds the access key, secret
 * and expiry, streams holds one delivery stream name per data kind, and the overridden members
 * read straight from those two nested objects. getStreamName maps each FirehoseStream value to its
 * field, so a new enum value needs a branch here and a field in StreamResponse.
 */
package com.zalrobex.user.domain.api.model.response

import com.zalrobex.user.domain.api.caller.amazon.model.AmazonCredential
import com.zalrobex.user.domain.api.caller.amazon.model.FirehoseStream
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmazonCredentialResponse : AmazonCredential {

    @Expose
    @SerializedName("auth")
    val auth = AuthResponse()

    @Expose
    @SerializedName("streams")
    val streams = StreamResponse()

    override val accessKeyId: String get() = auth.accessKeyId
    override val keySecret: String get() = auth.secretKey
    /**
     * expireTime is epoch milliseconds, wrapped in a new WeplanDate on each read.
     */
    override val expireDate: WeplanDate get() = WeplanDate(auth.expireTime)
    /**
     * The when is an expression over FirehoseStream and must cover every value, so it has no else
     * branch; a stream that the reply leaves empty yields an empty string.
     */
    override fun getStreamName(firehoseStream: FirehoseStream): String =
        when (firehoseStream) {
            FirehoseStream.AppCellTraffic -> streams.appCellTraffic
            FirehoseStream.AppMarketShare -> streams.appMarketShare
            FirehoseStream.AppThroughput -> streams.appThroughput
            FirehoseStream.AppUsage -> streams.appUsage
            FirehoseStream.Battery -> streams.batteryUsage
            FirehoseStream.Ping -> streams.ping
            FirehoseStream.CellData -> streams.cellData
            FirehoseStream.HeartBeat -> streams.heartBeat
            FirehoseStream.Call -> streams.call
            FirehoseStream.SimRecord -> streams.simRecord
            FirehoseStream.ScanWifi -> streams.scanWifi
            FirehoseStream.LocationGroup -> streams.locationGroup
        }

    class StreamResponse {
        @Expose
        @SerializedName("appCellTraffic")
        val appCellTraffic: String = ""

        @Expose
        @SerializedName("appMarketShare")
        val appMarketShare: String = ""

        @Expose
        @SerializedName("appThroughput")
        val appThroughput: String = ""

        @Expose
        @SerializedName("appUsage")
        val appUsage: String = ""

        @Expose
        @SerializedName("batteryUsage")
        val batteryUsage: String = ""

        @Expose
        @SerializedName("cellData")
        val cellData: String = ""

        @Expose
        @SerializedName("heartBeat")
        val heartBeat: String = ""

        /**
         * Several JSON keys differ from the field names: simHistory, wifiScan, location, voice and
         * latency back simRecord, scanWifi, locationGroup, call and ping.
         */
        @Expose
        @SerializedName("simHistory")
        val simRecord: String = ""

        @Expose
        @SerializedName("wifiScan")
        val scanWifi: String = ""

        @Expose
        @SerializedName("location")
        val locationGroup: String = ""

        @Expose
        @SerializedName("voice")
        val call: String = ""

        @Expose
        @SerializedName("latency")
        val ping: String = ""
    }

    class AuthResponse {
        @Expose
        @SerializedName("accessKeyId")
        val accessKeyId: String = ""

        @Expose
        @SerializedName("secretKey")
        val secretKey: String = ""

        /**
         * Defaults to the time the object is built, so a reply without expireTime gives an expiry
         * at that moment.
         */
        @Expose
        @SerializedName("expireTime")
        val expireTime: Long = WeplanDateUtils.nowMillis()
    }
}
