/*
 * Opens and maintains the user SQLite database through OrmLite, handing out one shared helper
 * through getInstance. On first creation it builds the account info, access token and SDK SIM
 * tables. When the stored version differs, it passes the old and new version numbers to
 * DatabaseChangeFactory and applies the changes that come back. Closing the helper also clears the
 * shared instance, so a later getInstance call opens a new one.
 */
package com.zalrobex.user.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.zalrobex.user.R
import com.zalrobex.user.database.changes.DatabaseChangeFactory
import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The schema version is 2; when a stored database has a lower version, onUpgrade runs with that
 * version as oldVersion.
 */
class UserDatabaseHelper private constructor(context: Context) : OrmLiteSqliteOpenHelper(context, "weplan_user.db", null, 2, R.raw.ormlite_config) {

    private val appContext: Context = context

    init {
        Logger.tag("DATABASE_USER").info("Creating UserDatabaseHelper Instance")
    }

    companion object {

        const val FIELD_ID = "_id"

        private var instance: UserDatabaseHelper? = null

        /**
         * Returns the stored helper whenever one exists and then ignores the given context;
         * otherwise it builds one from this context and keeps it for later calls.
         */
        fun getInstance(context: Context): UserDatabaseHelper {

            val helper = instance ?: UserDatabaseHelper(context)

            instance = helper

            return helper
        }
    }

    override fun onCreate(db: SQLiteDatabase, connectionSource: ConnectionSource) {
        Logger.tag("DATABASE_USER").info("onCreate")
        // An existing table is left untouched, so creation does not fail on tables already
        // present.
        TableUtils.createTableIfNotExists(connectionSource, AccountInfo::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AccessToken::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkSim::class.java)
    }

    override fun onUpgrade(db: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        Logger.tag("DATABASE_USER").debug("UPGRADE: oldVersion = %s; newVersion = %s", oldVersion, newVersion)
        DatabaseChangeFactory
            .getChanges(appContext, BroadcastErrorNotificator(appContext), connectionSource, db, oldVersion, newVersion)
            .apply()
    }

    override fun close() {
        super.close()
        // Clear the singleton first so closing it does not recurse into this method
        val current = instance
        instance = null
        // If the shared slot held a different helper, that one is closed too; its own close finds
        // the slot empty and stops there.
        if (current !== this) current?.close()
    }

    class BroadcastErrorNotificator(context: Context) : DatabaseChangeFactory.ErrorNotificator{

        private val appContext = context

        override fun notifyError(exception: Exception, message: String) {

        }

    }
}
