/*
 * Holds the database file name, the schema version and the table-name constants, and lists the
 * ORMLite entity classes. Its main method runs as a standalone Java program rather than inside the
 * app. It passes the entity list to OrmLiteConfigUtil, which writes an ORMLite table configuration
 * file built from the annotations on those classes.
 */
package com.zalrobex.weplansdk.database;

import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccessToken;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AccountInfo;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppCellTraffic;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppThroughput;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.AppUsage;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.BatteryStatus;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Call;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellData;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.CellIdentityModel;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LocationGroupEntity;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.LogInfo;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Ping;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.Preference;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.ScanWifiSnapshotEntity;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SdkConfig;
import com.zalrobex.weplansdk.repository.datasource.sqlite.model.SsidInfo;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfig {
    /**
     * Shared constants for the database file name and its integer schema version; no code in this
     * class reads them.
     */
    public static final String DATABASE_NAME = "weplan_sdk.db";
    public static final int DATABASE_VERSION = 15;

    /**
     * Sixteen table-name string constants. The constant LOCATION_GROUP holds the value wifi_group,
     * so code that uses it refers to that table name.
     */
    public static class Table {
        public static final String SDK_CONFIG = "sdk_config";
        public static final String ACCOUNT_INFO = "account_info";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String APP_CELL_TRAFFIC = "app_cell_traffic";
        public static final String APP_USAGE = "app_usage";
        public static final String CELL_DATA = "cell_data";
        public static final String SSID_INFO = "ssid_info";
        public static final String CALL = "call";
        public static final String APP_THROUGHPUT = "app_throughput";
        public static final String BATTERY_STATUS = "battery_status";
        public static final String PREFERENCE = "preference";
        public static final String LOG_INFO = "log_info";
        public static final String SCAN_WIFI = "scan_wifi";
        public static final String CELL_IDENTITY = "cell_identity";
        public static final String PING = "ping";
        public static final String LOCATION_GROUP = "wifi_group";
    }

    /**
     * Only the classes in this array get an entry in the generated file, so a new entity class
     * must be added here before the config is regenerated. It holds sixteen classes, the same
     * count as the table-name constants.
     */
    private static final Class<?>[] entityClasses = {
            SdkConfig.class, AccountInfo.class, AccessToken.class,
            AppCellTraffic.class, AppUsage.class, CellData.class,
            SsidInfo.class, Call.class, AppThroughput.class,
            BatteryStatus.class, Preference.class, LogInfo.class,
            CellIdentityModel.class, Ping.class, ScanWifiSnapshotEntity.class,
            LocationGroupEntity.class
    };

    /**
     * The File path is relative, so the file is written to the working directory of the JVM that
     * runs this method. Any exception from reading the classes or writing the file propagates out
     * of main.
     */
    public static void main(String[] args) throws Exception {
        OrmLiteConfigUtil.writeConfigFile(new File("ormlite_config.txt"), entityClasses);
    }

}
