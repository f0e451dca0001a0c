package com.zalrobex.weplansdk.repository.data.marketshare.datasources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * The apps installed on the device, from the PackageManager.
 */
public class PackageManagerMarketShareDataSource implements ApplicationInfoDataSource {

    private final PackageManager packageManager;

    public PackageManagerMarketShareDataSource(Context context) {
        this.packageManager = context.getPackageManager();
    }

    @Override
    public String getApplicationName(ApplicationInfo appInfo) {
        return packageManager.getApplicationLabel(appInfo).toString();
    }

    @Override
    public List<ApplicationInfo> getApps() {
        return packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
    }
}
