/*
 * Wraps an app record in the JSON form written by Gson. It copies the package name, the app name
 * and the install type's integer code at construction, so later changes to the source record are
 * not reflected.
 */
package com.zalrobex.weplansdk.domain.data.marketshare.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AppMarketShareSerializable(appMarketShareReadable: AppMarketShareReadable) {

    @Expose
    @SerializedName("appPackage")
    private val packageName: String = appMarketShareReadable.packageName

    @Expose
    @SerializedName("appName")
    private val appName: String = appMarketShareReadable.appName

    @Expose
    @SerializedName("installType")
    private val installType: Int = appMarketShareReadable.installType.value
}
