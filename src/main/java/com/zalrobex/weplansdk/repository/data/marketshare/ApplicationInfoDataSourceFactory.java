/*
 * Builds the ApplicationInfoDataSource for market-share data: each call returns a new
 * PackageManagerMarketShareDataSource made from the stored context.
 */
package com.zalrobex.weplansdk.repository.data.marketshare;

import android.content.Context;

import com.zalrobex.weplansdk.repository.data.marketshare.datasources.ApplicationInfoDataSource;
import com.zalrobex.weplansdk.repository.data.marketshare.datasources.PackageManagerMarketShareDataSource;

public class ApplicationInfoDataSourceFactory {

    Context context;
    public ApplicationInfoDataSourceFactory(Context context){
        this.context = context;
    }

    public ApplicationInfoDataSource createDataSource() {
        return new PackageManagerMarketShareDataSource(this.context);
    }
}
