/*
 * Picks one schema migration step for a given database version number and runs it against an
 * ORMLite connection source and the raw SQLiteDatabase. Each subclass of the sealed DatabaseChange
 * implements apply() in one of three ways. Some create a table if it is missing. Some add columns
 * with ALTER TABLE, but only after a column check. One copies account data into the user module
 * and drops the old account tables. The shared helpers build DAOs and TableInfo from the
 * connection source, mainly so that an entity class's table name can be resolved from its ORMLite
 * mapping.
 */
package com.zalrobex.weplansdk.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.database.changes.DatabaseUpdateCommand
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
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
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Every step shares the connection source given here, and each subclass supplies apply() from
 * DatabaseUpdateCommand.
 */
sealed class DatabaseChange(private val connectionSource: ConnectionSource) : DatabaseUpdateCommand {

    companion object {
        /**
         * Returns exactly one step for a single version and does not chain earlier ones. For
         * example, 9 gives ImproveWifiProvider, while 1, 16 or any other value outside 2..15 gives
         * the no-op None.
         */
        fun get(
            context: Context,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            version: Int
        ): DatabaseChange = when (version) {
            2 -> DatabaseChange.CreateBatteryStatusTable(connectionSource)
            3 -> DatabaseChange.AddCountryCodeToCalls(connectionSource, database)
            4 -> DatabaseChange.CreatePreferenceTable(connectionSource)
            5 -> DatabaseChange.CreateLogInfoTable(connectionSource)
            6 -> DatabaseChange.AddOptInToAccountInfo(connectionSource, database)
            7 -> DatabaseChange.CreateCellIdentityTable(connectionSource)
            8 -> DatabaseChange.MigrateAccountDataToUserModule(context, connectionSource, database)
            9 -> DatabaseChange.ImproveWifiProvider(connectionSource, database)
            10 -> DatabaseChange.CreatePingTable(connectionSource)
            11 -> DatabaseChange.AddTimeAndCounterToCellData(connectionSource, database)
            12 -> AddIpRangesToWifiCollections(connectionSource, database)
            13 -> CreateScanWifiSnapshotEntityTable(connectionSource)
            14 -> CreateLocationGroupEntityTable(connectionSource)
            15 -> RecreateLocationGroupTableAsWifiGroupTable(connectionSource)
            else -> DatabaseChange.None(connectionSource)
        }
    }

    /**
     * The cast to DAO is unchecked, so the type the caller expects must match what
     * DaoManager.createDao returns for this class. getBaseDao relies on that being a BaseDaoImpl.
     */
    fun <DAO : Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO {
        return DaoManager.createDao(connectionSource, clazz) as DAO
    }

    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        return getDao(clazz)
    }

    /**
     * Builds ORMLite table metadata from the entity's annotations. In this file it is used only to
     * read tableName through getTableName.
     */
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> {
        return TableInfo(connectionSource, getBaseDao(clazz), clazz)
    }

    /**
     * Because the call is createTableIfNotExists, running the step against an existing table
     * changes nothing. A SQLException is logged and swallowed, so apply() returns normally even
     * when the table could not be created.
     */
    fun <T> createTable(clazz: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (e: SQLException) {
            Logger.tag("DATABASE")
                .error(e, "Can't create table ${clazz.simpleName}")
        }
    }

    /**
     * LIMIT 0 returns no rows, but the cursor still carries the column names, and getColumnIndex
     * gives -1 for a column that is absent. Any exception, such as the table not existing, yields
     * false, and addField then goes on to attempt the ALTER TABLE.
     */
    fun <T> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var cursor: Cursor? = null
        return try {
            cursor = rawQuery("SELECT * FROM `${clazz.getTableName()}` LIMIT 0", null)
            cursor != null && cursor.getColumnIndex(field) != -1
        } catch (e: Exception) {
            false
        } finally {
            cursor?.close()
        }
    }

    /**
     * Resolves the table name from the ORMLite mapping of the class rather than from the class
     * name.
     */
    fun <T> Class<T>.getTableName(): String = getTableInfo(this).tableName

    /**
     * Returned for every version that has no migration, so callers can call apply() without a null
     * check.
     */
    class None(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            // Do nothing
        }
    }

    class CreateBatteryStatusTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table BatteryStatus")
            createTable(BatteryStatus::class.java)
        }
    }

    class CreateLogInfoTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table LogInfo")
            createTable(LogInfo::class.java)
        }
    }

    class CreatePreferenceTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table Preference")
            createTable(Preference::class.java)
        }
    }

    class CreatePingTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table Ping")
            createTable(Ping::class.java)
        }
    }

    class CreateCellIdentityTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table CellIdentity")
            createTable(CellIdentityModel::class.java)
        }
    }

    class CreateScanWifiSnapshotEntityTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table ScanWifiSnapshotEntity")
            createTable(ScanWifiSnapshotEntity::class.java)
        }
    }

    class CreateLocationGroupEntityTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Creating table LocationGroupEntity")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Creates the same entity as version 14 through createTableIfNotExists. When that table is
     * already present, this step leaves it as is.
     */
    class RecreateLocationGroupTableAsWifiGroupTable(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {

        override fun apply() {
            Logger.tag("DATABASE").info("Recreating table LocationGroupEntity. Should skip in updates")
            createTable(LocationGroupEntity::class.java)
        }
    }

    /**
     * Column checks run on the raw SQLiteDatabase held here, while the ALTER statement itself goes
     * through the entity's DAO.
     */
    abstract class AddFieldToTable(connectionSource: ConnectionSource,
                                   private val database: SQLiteDatabase) : DatabaseChange(connectionSource) {

        protected fun <T> addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) {
            addField(clazz, field, "TEXT", defaultValue)
        }

        /**
         * When no default is passed, Kotlin's null.toString() produces the string "null", so the
         * clause becomes "DEFAULT null". With 0 it becomes "DEFAULT 0".
         */
        protected fun <T> addIntegerField(clazz: Class<T>, field: String, integer: Int? = null) {
            addField(clazz, field, "INTEGER", integer.toString())
        }

        /**
         * Skips the ALTER when the column already exists, so adding a column that is already
         * present does nothing.
         */
        private fun <T> addField(clazz: Class<T>, field: String,
                                 type: String, defaultValue: String?) {
            if (!database.hasField(clazz, field)) {
                // For example, addTextField(Call, "country_code") builds "ALTER TABLE <call table>
                // ADD COLUMN country_code TEXT " with an empty default clause. The table name is
                // not quoted here, unlike in hasField.
                getBaseDao(clazz).executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN " +
                        "$field $type ${buildDefaultClause(defaultValue)}")
            }
        }

        /**
         * Returns an empty string for a null default, so the column is added with no DEFAULT
         * clause.
         */
        private fun buildDefaultClause(defaultValue: String?) =
                if(defaultValue != null) "DEFAULT $defaultValue" else ""

    }

    /**
     * Adds three nullable columns to Call. The text column has no default; the two integer columns
     * get "DEFAULT null".
     */
    class AddCountryCodeToCalls(connectionSource: ConnectionSource,
                                database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        override fun apply() {
            addTextField(Call::class.java, "country_code")
            addIntegerField(Call::class.java, "vowifi_available_start")
            addIntegerField(Call::class.java, "vowifi_available_end")
        }
    }

    class AddOptInToAccountInfo(connectionSource: ConnectionSource,
                                database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        override fun apply() {
            // With DEFAULT 1, rows already in account_info read as opted in, which matches the ==
            // 1 test used when the account is migrated.
            addIntegerField(AccountInfo::class.java, "opt_in", 1)
        }
    }

    /**
     * Runs as the version 8 step. It reads the single stored account, hands it to the user
     * module's AddUserInfo, and then drops the SDK's own account tables.
     */
    class MigrateAccountDataToUserModule(private val context: Context,
                                         private val connectionSource: ConnectionSource,
                                         private val database: SQLiteDatabase) : DatabaseChange(connectionSource) {

        override fun apply() {
            val account = queryAccountInfo(database)
            // The account is copied only when both username and password are non-null. The drops
            // below still run in every case, so an account without credentials is discarded.
            if (account != null && account.username != null && account.password != null) {
                com.zalrobex.user.database.changes.DatabaseChange.AddUserInfo(context).insertData(
                    account.username ?: "",
                    account.password ?: "",
                    account.creationDate,
                    account.weplanAccountId,
                    account.relationWeplanDeviceId,
                    account.relationLinePlanId,
                    account.isOptIn
                )
            }
            // The true argument tells ORMLite to ignore errors, so a table that is already missing
            // does not make the step fail.
            TableUtils.dropTable<AccountInfo, Any>(connectionSource, AccountInfo::class.java, true)
            TableUtils.dropTable<AccessToken, Any>(connectionSource, AccessToken::class.java, true)
        }

        /**
         * Reads columns by name from the raw account_info table, so it works without the
         * AccountInfo DAO mapping. Any failure gives null instead of an exception.
         */
        private fun queryAccountInfo(database: SQLiteDatabase): AccountInfo? {
            var cursor: Cursor? = null
            return try {
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)
                return cursor?.run {
                    // The result of moveToFirst is not checked. If the table has no rows, the
                    // reads that follow throw, and the catch returns null.
                    moveToFirst()
                    val username = getString(getColumnIndex("username"))
                    val password = getString(getColumnIndex("password"))
                    val weplanAccountId =
                        getInt(getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId =
                        getInt(getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId =
                        getInt(getColumnIndex("id_relation_line_plan"))
                    // The integer is turned into a boolean by comparing with 1, so 0, or any value
                    // other than 1, means not opted in.
                    val isOptIn =
                        getInt(getColumnIndex("opt_in")) == 1
                    val creationTimestamp =
                        getLong(getColumnIndex("creation_timestamp"))
                    // Calls AccountInfo's invoke operator with the credentials and creation date,
                    // then attaches the three ids and the opt-in flag through an anonymous
                    // AccountExtraDataReadable that captures the values read above.
                    AccountInfo().also { newInfo ->
                        newInfo(username, password, WeplanDate(creationTimestamp))
                        newInfo.updateExtra(object : AccountExtraDataReadable {
                            override val weplanAccountId get() = weplanAccountId
                            override val relationLinePlanId get() = relationLinePlanId
                            override val relationWeplanDeviceId get() = relationWeplanDeviceId
                            override val isOptIn get() = isOptIn
                        })
                    }
                } ?: {
                    Logger.info("No cursor available")
                    null
                }.invoke()
            } catch (e: Exception) {
                Logger.error(
                    e,
                    "Error trying to get current Account info from sdk database"
                )
                null
            } finally {
                // The cursor is closed on every path, including the early return inside try and
                // the exception path.
                cursor?.close()
            }
        }
    }

    /**
     * Adds nullable text columns: a BSSID on SsidInfo, and a provider IP range on four traffic and
     * cell tables.
     */
    class ImproveWifiProvider(connectionSource: ConnectionSource,
                              database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        override fun apply() {
            addWifiBssidField()
            addCellDataProviderIpRangeField()
            addAppUsageProviderIpRangeField()
            addAppCellTrafficProviderIpRangeField()
            addAppThroughputProviderIpRangeField()
        }

        private fun addWifiBssidField() {
            addTextField(SsidInfo::class.java, "wifi_bssid")
        }

        private fun addCellDataProviderIpRangeField() {
            addTextField(CellData::class.java, "provider_ip_range")
        }

        private fun addAppUsageProviderIpRangeField() {
            addTextField(AppUsage::class.java, "provider_ip_range")
        }

        private fun addAppCellTrafficProviderIpRangeField() {
            addTextField(AppCellTraffic::class.java, "provider_ip_range")
        }

        private fun addAppThroughputProviderIpRangeField() {
            addTextField(AppThroughput::class.java, "provider_ip_range")
        }
    }

    /**
     * Both new CellData columns default to 0, so existing rows get 0 instead of NULL.
     */
    class AddTimeAndCounterToCellData(connectionSource: ConnectionSource, database: SQLiteDatabase)
        : AddFieldToTable(connectionSource, database) {

        override fun apply() {
            addFirstTimestampField()
            addReconnectionField()
        }

        private fun addFirstTimestampField() {
            addIntegerField(CellData::class.java, "first_timestamp", 0)
        }

        private fun addReconnectionField() {
            addIntegerField(CellData::class.java, "reconnection", 0)
        }
    }

    /**
     * Keeps its own reference to the connection source because addSsidRangeFields needs it for
     * clearTable.
     */
    class AddIpRangesToWifiCollections(private val connectionSource: ConnectionSource,
                                       database: SQLiteDatabase) : AddFieldToTable(connectionSource, database) {
        /**
         * Adds start and end range text columns to SsidInfo, CellData, AppUsage and
         * AppCellTraffic.
         */
        override fun apply() {
            addSsidRangeFields()
            addCellDataProviderRangeFields()
            addAppUsageProviderRangeFields()
            addAppCellTrafficProviderRangeFields()
        }

        private fun addSsidRangeFields(): Int {
            addTextField(SsidInfo::class.java, "range_start")
            addTextField(SsidInfo::class.java, "range_end")
            // After the columns are added, every SsidInfo row is deleted. The deleted-row count is
            // returned, but apply() ignores it.
            return TableUtils.clearTable(connectionSource, SsidInfo::class.java)
        }
        
        private fun addCellDataProviderRangeFields() {
            addTextField(CellData::class.java, "provider_range_start")
            addTextField(CellData::class.java, "provider_range_end")
        }

        private fun addAppUsageProviderRangeFields() {
            addTextField(AppUsage::class.java, "provider_range_start")
            addTextField(AppUsage::class.java, "provider_range_end")
        }

        private fun addAppCellTrafficProviderRangeFields() {
            addTextField(AppCellTraffic::class.java, "provider_range_start")
            addTextField(AppCellTraffic::class.java, "provider_range_end")
        }
    }
}
