/*
 * Contract for listing ApplicationInfo entries and resolving a readable name for each.
 */
package com.zalrobex.weplansdk.repository.data.marketshare.datasources;

import android.content.pm.ApplicationInfo;

import java.util.List;

public interface ApplicationInfoDataSource {
    String getApplicationName(ApplicationInfo appInfo);

    List<ApplicationInfo> getApps();
}
