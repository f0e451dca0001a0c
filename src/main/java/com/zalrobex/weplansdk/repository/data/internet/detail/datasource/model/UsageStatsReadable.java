/*
 * Read-only view of one package's usage span and total foreground time.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model;

public interface UsageStatsReadable {
    String getPackageName();

    long getFirstTimeStamp();

    long getLastTimeStamp();

    long getTotalTimeInForeground();
}
