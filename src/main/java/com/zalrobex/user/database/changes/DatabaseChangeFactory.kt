/*
 * Builds one update command that, when applied, runs each per-version database change after the
 * old version up to the current one, in ascending version order. getChanges asks
 * DatabaseChange.get for a command for each version and collects them in a compilation. Nothing
 * runs until apply is called on that compilation. Apply sorts the changes by version and runs them
 * one at a time, passing any exception to the ErrorNotificator before moving on to the next
 * change.
 */
package com.zalrobex.user.database.changes

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource

import java.util.LinkedList

internal class DatabaseChangeFactory {

    internal companion object {
        fun getChanges(
            context: Context,
            errorNotificator: ErrorNotificator,
            connectionSource: ConnectionSource,
            database: SQLiteDatabase,
            oldDatabaseVersion: Int,
            currentDatabaseVersion: Int
        ): DatabaseUpdateCommand {

            val compilation = DatabaseChangeCompilation(errorNotificator)

            // With oldDatabaseVersion 3 and currentDatabaseVersion 5, versions 4 and 5 are added.
            // If the old version is equal to or greater than the current one, the range is empty
            // and apply does nothing.
            for (version in (oldDatabaseVersion + 1)..currentDatabaseVersion) {
                Logger.Log.info("Applying changes of User database version: $version")
                compilation.addChange(
                    version,
                    DatabaseChange.get(context, connectionSource, database, version)
                )
            }

            return compilation
        }
    }

    class DatabaseChangeCompilation(
        private val errorNotificator: ErrorNotificator
    ) : DatabaseUpdateCommand {
        private val changes: MutableList<VersionedDatabaseChange> = LinkedList()
        fun addChange(version: Int, databaseChange: DatabaseUpdateCommand) =
            changes.add(VersionedDatabaseChange(version, databaseChange))

        /**
         * Sorting a copy by version keeps the run order ascending whatever order addChange was
         * called in. Because sortedBy is stable, entries with the same version keep the order they
         * were added in.
         */
        override fun apply() = changes.sortedBy { it.version }.forEach { change ->
            applyChange(change, errorNotificator)
        }

        private fun applyChange(change: VersionedDatabaseChange, notificator: ErrorNotificator) {
            // A failing change is reported and skipped, and the later changes still run, so a
            // failure does not stop the rest of the upgrade.
            try {
                change.apply()
            } catch (exception: Exception) {
                notificator.notifyError(
                    exception,
                    "Error trying to apply database update: ${change.name}"
                )
            }
        }
    }

    data class VersionedDatabaseChange(
        val version: Int,
        private val databaseChange: DatabaseUpdateCommand
    ) : DatabaseUpdateCommand {
        override fun apply() = databaseChange.apply()
        /**
         * Error messages name the wrapped command's class rather than this wrapper.
         */
        val name: String get() = databaseChange.javaClass.simpleName
    }

    interface ErrorNotificator {
        fun notifyError(exception: Exception, message: String)
    }
}
