/*
 * Lists SDK actions, each tied to a distinct integer code from -1 to 19.
 */
package com.zalrobex.weplansdk.gateway

enum class SdkAction(val code: Int) {
    NONE(-1),
    INIT(0),
    DATA_SNAPSHOT(1),
    APPS_SNAPSHOT(2),
    MARKET_SHARE_SYNC(3),
    MARKET_SHARE_GRANT(4),
    SEND_CELL_DATA_TEST(5),
    SEND_APP_USAGE_TEST(6),
    SEND_APP_THROUGHPUT_TEST(7),
    SEND_APP_CELL_TRAFFIC_TEST(8),
    SEND_CALL_TEST(9),
    SEND_BATTERY_TEST(10),
    SEND_OPT_IN_TEST(11),
    SEND_PING_TEST(12),
    NOTIFY_SDK_INIT_ERROR(13),
    NOTIFY_SDK_INIT_OK(14),
    SEND_HEARTBEAT(15),
    SEND_SIM_RECORD(16),
    SEND_LOCATION_GROUP(17),
    SEND_SCAN_WIFI(18),
    SEND_MARKET_SHARE(19);

    companion object {
        /**
         * Scans all constants in order; any code without a match, such as 20 or -5, yields NONE
         * rather than failing.
         */
        fun get(code: Int): SdkAction {
            return SdkAction.values().firstOrNull {
                it.code == code
            } ?: NONE
        }
    }
}
