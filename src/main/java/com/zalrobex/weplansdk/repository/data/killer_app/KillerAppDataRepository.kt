/*
 * Lists the installed user and preinstalled apps that request the kill-apps permission, leaving
 * out any app whose uid matches a running SDK process. `get` first calls the injected permission
 * check and returns nothing when it fails. Otherwise it reads the active processes from one data
 * source and collects the uids of the SDK processes. It then filters the market-share app list
 * through the permissions data source, which it queries once per installed app.
 */
package com.zalrobex.weplansdk.repository.data.killer_app

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.data.killer_app.model.ActiveApp
import com.zalrobex.weplansdk.domain.data.killer_app.repository.KillerAppRepository
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.data.marketshare.repository.MarketShareRepository
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.killer_app.datasource.AppPermissionsDataSource
import com.zalrobex.weplansdk.repository.data.killer_app.datasource.KillerAppDataSource

internal class KillerAppDataRepository<ACTIVE_APP : ActiveApp>(
    private val marketShare: MarketShareRepository,
    activeAppDataSource: KillerAppDataSource<out ACTIVE_APP>,
    private val permissionsDataSource: AppPermissionsDataSource,
    private val hasPermission: () -> Boolean) : KillerAppRepository {

    /**
     * Narrows the covariant out-projection to an invariant type; the class only calls `get` on it,
     * which yields ACTIVE_APP items either way.
     */
    @Suppress("UNCHECKED_CAST")
    private val activeAppDataSource: KillerAppDataSource<ACTIVE_APP> = activeAppDataSource as KillerAppDataSource<ACTIVE_APP>

    override fun get(): List<AppMarketShareReadable> {

        // Checks if we have KILL_APPS permission, if don't return empty as nothing can be killed.
        if (!hasPermission()) {
            return emptyList()
        }

        Logger.info("Active App List:")
        // Filter apps that belongs to Weplan SDK
        val wpAppProcessList = activeAppDataSource.get()
            .filter { it.isSdkProcess() }
            .map {
                Logger.info("Active App: ${it.processName}")
                // Only uids are kept, so an installed app sharing a uid with any SDK process is
                // dropped below.
                it.uid
            }

        // Get apps with KILL_APPS permission that are installed in the device, and that doesn't
        // correspond to our SDK
        return marketShare
            .getAppsInstalled(listOf(AppMarketShareReadable.InstallType.USER, AppMarketShareReadable.InstallType.PREINSTALLED))
            .filter { it.declaresPermission(WeplanPermission.KILL_APPS) }
            .filter { !wpAppProcessList.contains(it.uid) }
    }

    private fun AppMarketShareReadable.declaresPermission(permission: WeplanPermission): Boolean {
        // The match is on requested permission strings; with the package-info source, an unknown
        // package gives an empty list and so counts as not declaring.
        return permissionsDataSource.getPermissions(packageName).contains(permission.value)
    }

}
