package com.zalrobex.user.repository.datasource.sqlite;

import android.content.Context;

import com.zalrobex.user.database.UserDatabaseHelper;
import com.zalrobex.user.repository.datasource.BasicDataSource;
import com.zalrobex.utils.logger.Logger;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.Nullable;

public abstract class SqlBasicDataSource<ADAPTER, RAW> implements BasicDataSource<ADAPTER, RAW> {

    private final Class<RAW> rawClass;
    private Context context;

    public SqlBasicDataSource(Context context, Class<RAW> typeParameterClass) {
        this.rawClass = typeParameterClass;
        this.context = context;
    }

    /**
     * Looks up the DAO on every call through the helper singleton for this context.
     */
    public RuntimeExceptionDao<RAW, Integer> getDao() {
        return UserDatabaseHelper.Companion.getInstance(context).getRuntimeExceptionDao(rawClass);
    }

    public Class<RAW> getTypeParameterClass() {
        return rawClass;
    }

    @Override
    public void saveRaw(RAW data) {
        try {
            // createOrUpdate inserts the row or updates the one with the same id. Runtime failures
            // are logged and swallowed, so callers cannot tell that a save failed.
            getDao().createOrUpdate(data);
        } catch (RuntimeException e) {
            Logger.Log.error(e, "Error trying to save data");
        }
    }

    @Override
    public void delete(RAW data) {
        // A null row is ignored.
        if (data != null) {
            getDao().delete(data);
        }
    }

    @Override
    @Nullable
    public RAW getFirst() {
        RAW firstItem = null;
        try {
            firstItem = getDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Logger.Log.error(e, "Error trying to get if data is empty");
        }

        return firstItem;
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty when the query fails, because getFirst returns null on SQLException.
        return getFirst() == null;
    }

    @Override
    public void saveBatch(List<ADAPTER> dataList) {
        // Runs all saves inside one DAO batch. Each item goes through the subclass's save, so
        // conversion from ADAPTER happens there.
        getDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                for (ADAPTER item : dataList) save(item);
                return null;
            }
        });
    }

    @Override
    public void saveRawBatch(List<RAW> dataList) {
        getDao().callBatchTasks(new Callable<Void>() {
            public Void call() throws Exception {
                // saveRaw swallows its own errors, so one failing row does not stop the rest of
                // the batch.
                for (RAW item : dataList) saveRaw(item);
                return null;
            }
        });
    }
    
    @Override
    public void deleteBatch(List<Integer> ids) {
        getDao().deleteIds(ids);
    }
    
    @Override
    public void clear() {
        try {
            // Removes every row but keeps the table; failures are only logged.
            TableUtils.clearTable(
                    UserDatabaseHelper.Companion.getInstance(context).getConnectionSource(),
                    rawClass);
        } catch (SQLException e) {
            Logger.Log.error(e, "Error clearing table %s", rawClass.getName());
        }
    }
    
    @Override
    public long getCount() {
        return getDao().countOf();
    }
}
