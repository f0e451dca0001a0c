/*
 * Chooses the KillerAppRepository implementation by OS version. On Oreo and later it returns a
 * stub whose `get` always yields an empty list. Below Oreo it builds the real repository from
 * market-share data, the activity-manager process source, package-info permissions and a live
 * KILL_APPS grant check.
 */
package com.zalrobex.weplansdk.repository.data.killer_app

import android.content.Context
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.killer_app.repository.KillerAppRepository
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.permissions.model.WeplanPermission
import com.zalrobex.weplansdk.repository.data.killer_app.datasource.ActivityManagerKillerAppDataSource
import com.zalrobex.weplansdk.repository.data.killer_app.datasource.PackageInfoAppPermissionsDataSource
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory
import com.zalrobex.weplansdk.utils.PermissionUtils

class KillerAppRepositoryFactory {
    companion object {
        fun get(context: Context): KillerAppRepository {
            return when {
                OSVersionUtils.isGreaterOrEqualThanOreo() -> {
                    // On API 26 and above we just return empty list
                    FakeKillerAppRepository()
                }
                else -> {
                    KillerAppDataRepository(
                        MarketShareRepositoryFactory.create(context),
                        ActivityManagerKillerAppDataSource(context),
                        PackageInfoAppPermissionsDataSource(context),
                        { PermissionUtils.isPermissionGranted(context, WeplanPermission.KILL_APPS) }
                    )
                }
            }

        }

        class FakeKillerAppRepository : KillerAppRepository {
            override fun get(): List<AppMarketShareReadable> = emptyList()
        }
    }
}
