package com.zalrobex.utils.logger;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class string {
        public static final int app_name = 0x7f0900eb;
    }
    public static final class layout {
        public static final int database_debug = 0x7f030025;
    }
    public static final class id {
        public static final int database_debug_web = 0x7f1000d5;
    }
    public static final class drawable {
        public static final int ic_storage = 0x7f020095;
    }
}
