package com.zalrobex.weplansdk.repository.data.marketshare

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Process
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable
import com.zalrobex.weplansdk.domain.data.marketshare.model.AppMarketShareReadable.InstallType
import com.zalrobex.weplansdk.domain.data.marketshare.repository.MarketShareRepository
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.weplansdk.repository.data.marketshare.datasources.ApplicationInfoDataSource
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory
import com.zalrobex.weplansdk.utils.shared_preferences.PreferencesManager

internal object MarketShareRepositoryFactory {

    fun create(context: Context): MarketShareRepository = ApplicationInfoMarketShareRepository(
        ApplicationInfoDataSourceFactory(context).createDataSource(),
        PreferenceFactory.get(context)
    )

    /**
     * The installed apps, each with the kind of install that its uid and flags tell (system
     * reserved, shell, preinstalled or the user's); the apps are due to be sent again a month
     * after the last send.
     */
    private class ApplicationInfoMarketShareRepository(
        private val dataSource: ApplicationInfoDataSource,
        private val preferencesManager: PreferencesManager
    ) : MarketShareRepository {

        override fun getAppsInstalled(types: List<InstallType>): List<AppMarketShareReadable> =
            dataSource.apps.map { InstalledApp(it, dataSource.getApplicationName(it)) }
                .filter { types.contains(it.installType) }

        override fun getAppsInstalledMap(types: List<InstallType>): Map<Int, AppMarketShareReadable> =
            getAppsInstalled(types).associateBy { it.uid }

        override fun updateLastSendData() {
            preferencesManager.saveLongPreference(KEY_LAST_SEND, WeplanDateUtils.nowMillis())
        }

        override fun getFirstDate(): WeplanDate =
            WeplanDate(preferencesManager.getLongPreference(KEY_LAST_SEND, 0)).plusMonths(1)
    }

    private class InstalledApp(appInfo: ApplicationInfo, override val appName: String) : AppMarketShareReadable {
        override val uid: Int = appInfo.uid
        override val packageName: String = appInfo.packageName
        override val installType: InstallType = when {
            appInfo.uid == Process.SHELL_UID -> InstallType.SYSTEM_SHELL
            appInfo.uid < Process.FIRST_APPLICATION_UID -> InstallType.SYSTEM_RESERVED
            appInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 -> InstallType.PREINSTALLED
            else -> InstallType.USER
        }
    }

    private const val KEY_LAST_SEND = "market_share_last_send"
}
