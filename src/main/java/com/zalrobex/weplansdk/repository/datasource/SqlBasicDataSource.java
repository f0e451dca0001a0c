/*
 * Points the inherited generic SQLite data source at this SDK's own DatabaseHelper singleton
 * through ORMLite. getDao and clear both resolve the database from the stored context and work on
 * the table mapped to the RAW entity class. The context and class are kept here as well as passed
 * to the superclass.
 */
package com.zalrobex.weplansdk.repository.datasource;

import android.content.Context;

import com.zalrobex.utils.logger.Logger;
import com.zalrobex.weplansdk.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public abstract class SqlBasicDataSource<ADAPTER, RAW> extends com.zalrobex.user.repository.datasource.sqlite.SqlBasicDataSource<ADAPTER, RAW> {

    private Context context;
    private final Class<RAW> rawClass;

    public SqlBasicDataSource(Context context, Class<RAW> rawClass){
        super(context, rawClass);

        this.context = context;
        this.rawClass = rawClass;
    }

    @Override
    public RuntimeExceptionDao<RAW, Integer> getDao() {
        // Returns a RuntimeExceptionDao keyed by Integer IDs, so DAO calls throw unchecked
        // exceptions instead of SQLException.
        return DatabaseHelper.Companion.getInstance(context).getRuntimeExceptionDao(rawClass);
    }


    @Override
    public void clear() {
        try {
            // Deletes every row but keeps the table; an SQLException is logged with the entity
            // class name and not rethrown.
            TableUtils.clearTable(DatabaseHelper.Companion.getInstance(context).getConnectionSource(), rawClass);
        } catch (SQLException e) {
            Logger.Log.error(e, "Error clearing table %s", rawClass.getName());
        }
    }

}
