/*
 * Builds a Gson-serialized market share snapshot. The constructor converts each app record to its
 * serializable form, then stamps the current local date's millis and timezone and the operator's
 * MNC. The network info supplier is kept as a field and called once during construction.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.model

import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MarketShareDataSerializable(@Expose
                                  @SerializedName("idRelationLinePlan")
                                  private val relationLinePlanId: Int,
                                  appsInfo: List<AppMarketShareReadable>,
                                  private val getNetworkInfo: () -> NetworkInfoReadable) {

    @Expose
    @SerializedName("timestamp")
    private var timestamp: Long = 0L

    @Expose
    @SerializedName("timezone")
    private lateinit var timezone: String

    @Expose
    @SerializedName("mnc")
    private var mnc: Int = 0

    @Expose
    @SerializedName("apps")
    private var apps: MutableList<AppMarketShareSerializable> = ArrayList()

    /**
     * The apps list must be initialized before this block runs. Property initializers and init
     * blocks run in textual order, so moving this block above apps would call add on an
     * uninitialized list.
     */
    init {
        addApps(appsInfo)
        initMetadata()
    }

    private fun addApps(appsInfo: List<AppMarketShareReadable>) {
        appsInfo.forEach {
            apps.add(AppMarketShareSerializable(it))
        }
    }

    private fun initMetadata() {
        val curDate = WeplanDateUtils.now().toLocalDate()
        timestamp = curDate.millis
        timezone = curDate.timezone
        // Falls back to 0 when either the network operator or its MNC is null.
        mnc = getNetworkInfo().networkOperator?.mnc ?: 0
    }
}
