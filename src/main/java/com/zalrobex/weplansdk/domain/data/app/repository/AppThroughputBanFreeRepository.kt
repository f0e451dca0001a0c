/*
 * Contract holding a list of app package names that can be replaced.
 */
package com.zalrobex.weplansdk.domain.data.app.repository

interface AppThroughputBanFreeRepository {

    val appPackageList: List<String>

    fun updateAppPackageList(appPackageList: List<String>)
}
