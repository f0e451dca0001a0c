package com.zalrobex.user.database;

import com.zalrobex.user.repository.datasource.sqlite.model.AccessToken;
import com.zalrobex.user.repository.datasource.sqlite.model.AccountInfo;
import com.zalrobex.user.repository.datasource.sqlite.model.SdkSim;
import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.File;

public class DatabaseConfig {

    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "weplan_user.db";

    public static class Table {

        public static final String ACCOUNT_INFO = "account_info";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String SDK_SIM = "sdk_sim";
    }

    private static final Class<?>[] MODEL_CLASSES = new Class<?>[]{
            AccountInfo.class,
            AccessToken.class,
            SdkSim.class
    };

    /**
     * Writes ormlite_config.txt for the classes in MODEL_CLASSES; a new table class has to be
     * added there before this is run again.
     */
    public static void main(String[] args) throws Exception {
        OrmLiteConfigUtil.writeConfigFile(new File("ormlite_config.txt"), MODEL_CLASSES);
    }
}
