package com.zalrobex.user.repository.datasource;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * save takes the ADAPTER form of a record, while saveRaw, delete and getFirst work on stored RAW
 * rows.
 */
public interface BasicDataSource<ADAPTER, RAW> {

    void save(ADAPTER data);

    void saveRaw(RAW data);

    void delete(RAW data);

    /**
     * Returns null when there is no row.
     */
    @Nullable
    RAW getFirst();

    boolean isEmpty();

    void saveBatch(List<ADAPTER> dataList);

    void saveRawBatch(List<RAW> dataList);
    
    void deleteBatch(List<Integer> ids);
    
    void clear();
    
    long getCount();
}
