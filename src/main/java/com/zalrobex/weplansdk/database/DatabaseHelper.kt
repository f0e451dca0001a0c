package com.zalrobex.weplansdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.database.changes.DatabaseChange
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The SDK's database (weplan_sdk.db, DatabaseConfig's version): a new one gets every table, an
 * older one each change of database/changes after its version, in order.
 */
class DatabaseHelper private constructor(context: Context) :
    OrmLiteSqliteOpenHelper(context, DatabaseConfig.DATABASE_NAME, null, DatabaseConfig.DATABASE_VERSION) {

    private val appContext: Context = context

    companion object {
        private var instance: DatabaseHelper? = null

        @Synchronized
        fun getInstance(context: Context): DatabaseHelper =
            instance ?: DatabaseHelper(context.applicationContext).also { instance = it }
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("onCreate")
        listOf(
            SdkConfig::class.java, AccountInfo::class.java, AccessToken::class.java,
            AppCellTraffic::class.java, AppUsage::class.java, CellData::class.java,
            SsidInfo::class.java, Call::class.java, AppThroughput::class.java,
            BatteryStatus::class.java, Preference::class.java, LogInfo::class.java,
            CellIdentityModel::class.java, Ping::class.java, ScanWifiSnapshotEntity::class.java,
            LocationGroupEntity::class.java
        ).forEach { TableUtils.createTableIfNotExists(connectionSource, it) }
    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE").info("UPGRADE: oldVersion = $oldVersion; newVersion = $newVersion")
        for (version in (oldVersion + 1)..newVersion) {
            try {
                DatabaseChange.get(appContext, connectionSource, db, version).apply()
            } catch (e: Exception) {
                Logger.Log.error(e, "Error trying to apply database update: $version")
            }
        }
    }

    override fun close() {
        super.close()
        instance = null
    }
}
