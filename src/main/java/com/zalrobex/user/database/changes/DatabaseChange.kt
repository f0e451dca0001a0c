/*
 * Schema migrations for the SDK's SQLite database: the companion `get` picks one DatabaseChange
 * for a version number, and `apply` runs it. Subclasses share helpers that reach ORMLite DAOs,
 * table metadata and raw SQLite through the same connection source. CreateSdkSimTable creates the
 * SIM table, reads the first stored account row with raw SQL and, when one exists, registers the
 * phone's first SIM subscription for that account. AddFieldToTable adds a column only when it is
 * missing, so a step can run again without failing.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.telephony.TelephonyManager
import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.repository.datasource.sqlite.datasource.SqlAccountInfoDataSource
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.dao.BaseDaoImpl
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.dao.DaoManager
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableInfo
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

sealed class DatabaseChange(private val connectionSource: ConnectionSource) : DatabaseUpdateCommand {

    /**
     * The DAO type is inferred from what the caller expects, so one call serves every entity type.
     */
    fun <DAO : Dao<T, ID>, T, ID> getDao(clazz: Class<T>): DAO {
        return DaoManager.createDao(connectionSource, clazz)
    }

    fun <T> getBaseDao(clazz: Class<T>): BaseDaoImpl<T, Any> {
        return getDao(clazz)
    }

    /**
     * Builds ORMLite table metadata from the entity class; getTableName uses it to resolve the
     * real table name.
     */
    fun <T> getTableInfo(clazz: Class<T>): TableInfo<T, Any> {
        return TableInfo(connectionSource, getBaseDao(clazz), clazz)
    }

    /**
     * Uses "if not exists", so repeating the step is harmless; an SQLException is logged and not
     * rethrown, so the caller's apply carries on.
     */
    fun <T> createTable(clazz: Class<T>) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, clazz)
        } catch (error: SQLException) {
            Logger.Log.tag("DATABASE").error(error, "Can't create table ${clazz.simpleName}")
        }
    }

    /**
     * Checks whether a column exists by reading the result's column names, without fetching any
     * row.
     */
    fun <T> SQLiteDatabase.hasField(clazz: Class<T>, field: String): Boolean {
        var cursor: Cursor? = null
        return try {
            // LIMIT 0 returns no rows but still carries the full column list, so getColumnIndex
            // returns -1 only for absent columns.
            cursor = rawQuery("SELECT * FROM `${clazz.getTableName()}` LIMIT 0", null)
            cursor != null && cursor.getColumnIndex(field) != -1

        } catch (e: Exception) {
            // Any failure, such as a missing table, counts as "field absent", so addColumn will
            // then try to add it.
            false
        } finally {
            cursor?.close()
        }
    }

    fun <T> Class<T>.getTableName(): String = getTableInfo(this).tableName

    companion object {
        fun get(
            context: Context,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            version: Int
        ): DatabaseChange {
            // For example, version 2 gives CreateSdkSimTable; 1, 3 or any other number gives the
            // no-op None.
            return when (version) {
                2 -> CreateSdkSimTable(
                    context,
                    database,
                    connectionSource
                )
                else -> None(connectionSource)
            }
        }
    }

    internal class None(connectionSource: ConnectionSource) : DatabaseChange(connectionSource) {
        override fun apply() {
            //Nothing to do
        }

    }

    /**
     * Writes an account row through SqlAccountInfoDataSource; it is not a DatabaseChange and is
     * not returned by get.
     */
    internal class AddUserInfo(private val context: Context) {

        fun insertData(username: String,
                       password: String,
                       creation: WeplanDate,
                       weplanAccountId: Int,
                       rwdId: Int,
                       rlpId: Int,
                       optIn: Boolean,
        ) {
            val sqlAccountInfoDataSource = SqlAccountInfoDataSource(context)
            // The rlp and rwd ids map to ParamsAccountExtraData's line-plan and device ids, in
            // that order.
            sqlAccountInfoDataSource.saveRaw(
                username,
                password,
                creation,
                ParamsAccountExtraData(
                    weplanAccountId,
                    rlpId,
                    rwdId,
                    optIn
                )
            )
        }


    }

    internal class CreateSdkSimTable(
        private val context: Context,
        private val database: SQLiteDatabase,
        connectionSource: ConnectionSource
    ) : DatabaseChange(connectionSource) {

        /**
         * The table is created first so the SIM record below has somewhere to go, even when no
         * account exists yet.
         */
        override fun apply() {
            createTable(SdkSim::class.java)

            val accountInfo = getCurrentAccountInfo(database)
            if (accountInfo != null) {
                updateSimData(accountInfo)
            } else {
                Logger.Log.info("AccountInfo not available")
            }
        }

        private fun updateSimData(accountInfo: AccountInfo) {
            Logger.Log.info("AccountInfo available")
            // Network info and account are passed as lambdas, so the repository asks for them only
            // when it needs them.
            val simRepository = SimRepositoryFactory.get(context, { getNetworkInfo() }, { accountInfo })
            // Only the first subscription is registered; with an empty list nothing is created and
            // only a log line is written.
            simRepository.phoneSimSubscriptionList.firstOrNull()?.let { subscription ->
                simRepository.create(subscription, accountInfo as AccountExtraDataReadable)

            } ?: Logger.Log.info("No phone sim list available")
        }

        private fun getNetworkInfo(): NetworkInfoReadable {
            return object : NetworkInfoReadable {

                /**
                 * Without a telephony service both SIM fields fall back to "Unknown".
                 */
                private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

                override val simCarrierName: String
                    get() = telephonyManager?.simOperatorName ?: "Unknown"

                override val simCountryIso: String
                    get() = telephonyManager?.simCountryIso ?: "Unknown"

                override val networkOperator: NetworkOperator? get() {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    val rawNetworkCode = telephonyManager.networkOperator
                    val countryIsoCode = telephonyManager.networkCountryIso

                    // For example, "310260" passes the check and becomes mcc 310, mnc 260; an
                    // empty string or a non-numeric code gives null.
                    return if (rawNetworkCode.isValidNetworkCode()) {
                        RawNetworkOperator(rawNetworkCode, countryIsoCode)
                    } else {
                        null
                    }
                }

            }
        }

        /**
         * Needs more than the three MCC digits and all-numeric content: "310" fails on length,
         * "31A26" fails to parse.
         */
        private fun String.isValidNetworkCode(): Boolean {
            return this.length > 3 && this.toIntOrNull() != null
        }

        private fun getCurrentAccountInfo(database: SQLiteDatabase): AccountInfo? {
            var cursor: Cursor? = null
            return try {
                // Reads the old table straight with SQL because the stored row is needed before
                // any ORMLite model is set up for it.
                cursor = database.rawQuery("SELECT * FROM `account_info` LIMIT 1", null)
                if (cursor != null) {
                    // With an empty table the cursor stays before the first row, the reads below
                    // throw, and the catch returns null.
                    cursor.moveToFirst()
                    val username =
                        cursor.getString(cursor.getColumnIndex("username"))
                    val pass = cursor.getString(cursor.getColumnIndex("password"))
                    val idWeplanAccount =
                        cursor.getInt(cursor.getColumnIndex("id_weplan_account"))
                    val relationWeplanDeviceId =
                        cursor.getInt(cursor.getColumnIndex("id_relation_weplan_device"))
                    val relationLinePlanId = cursor.getInt(cursor.getColumnIndex("id_relation_line_plan"))
                    // opt_in is stored as an integer, and only 1 counts as true.
                    val optIn = cursor.getInt(cursor.getColumnIndex("opt_in")) == 1
                    val creation = cursor.getLong(cursor.getColumnIndex("creation_timestamp"))
                    val accountInfo = AccountInfo()
                    // Sets username, password and creation date first; updateExtra then attaches
                    // the ids and opt-in read from the same row.
                    accountInfo(username, pass, WeplanDate(creation))
                    accountInfo.updateExtra(
                        CursorAccountExtraData(
                            username,
                            pass,
                            creation,
                            idWeplanAccount,
                            relationLinePlanId,
                            relationWeplanDeviceId,
                            optIn
                        )
                    )
                    accountInfo

                } else {
                    Logger.Log.info("No cursor available")
                    null
                }
            } catch (e: Exception) {
                Logger.Log.error(e, "Error trying to get current Account info from sdk database")
                null
            } finally {
                cursor?.close()
            }
        }

        /**
         * Splits a numeric operator code into its first three digits (MCC) and the rest (MNC); a
         * null country ISO reads as an empty string.
         */
        private class RawNetworkOperator(rawNetworkCode: String, private val countryIsoCode: String?) :
            NetworkOperator {
            private val mccLength = 3
            override val mcc: Int = rawNetworkCode.substring(0, mccLength).toInt()
            /**
             * The MNC is parsed as a number, so leading zeros drop: "21401" gives mcc 214, mnc 1.
             */
            override val mnc: Int = rawNetworkCode.substring(mccLength).toInt()
            override val countryIso: String get() = countryIsoCode ?: ""
        }
    }

    /**
     * Base for steps that add columns to an existing table; the SQLite handle is used only to
     * check whether a column already exists.
     */
    internal abstract class AddFieldToTable(connectionSource: ConnectionSource,
                                            private val database: SQLiteDatabase)
        : DatabaseChange(connectionSource) {

        protected fun <T>addTextField(clazz: Class<T>, field: String, defaultValue: String? = null) {
            addColumn(clazz, field, "TEXT", defaultValue)
        }

        protected fun <T>addIntegerField(clazz: Class<T>, field: String, defaultValue: Int? = null) {
            // A null default becomes the text "null", giving "DEFAULT null".
            addColumn(clazz, field, "INTEGER", defaultValue.toString())
        }

        private fun <T>addColumn(clazz: Class<T>, field: String, type: String, defaultValue: String?) {
            // Skipping existing columns keeps the step repeatable, since SQLite fails on ADD
            // COLUMN for a name already present.
            if (!database.hasField(clazz, field)) {
                getBaseDao(clazz).apply {
                    // For example, addIntegerField(clazz, "count", 0) runs "ALTER TABLE <table>
                    // ADD COLUMN count INTEGER DEFAULT 0".
                    executeRawNoArgs("ALTER TABLE ${clazz.getTableName()} ADD COLUMN $field $type ${defaultClause(defaultValue)}")
                }
            }
        }

        /**
         * With no default the clause is empty, so the column gets no DEFAULT clause.
         */
        private fun defaultClause(defaultValue: String?): String {
            return if (defaultValue != null) {
                "DEFAULT $defaultValue"
            } else ""
        }

    }

}
