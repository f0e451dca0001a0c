/*
 * Describes a key-value store with put, get and clear, typed by key and value, and defines fixed
 * string key names for WAN, LAN, Wi-Fi and DSL figures, e.g. DSL_SYNC_DOWN is "dsl-sync-down".
 */
package com.orange.liveboxlib.data.router.model.legacy;

public interface ExtraInfo<K, V> {

    String WAN_INTERNET_STATUS = "wan-internet-status";
    String WAN_DEFAULT_GATEWAY = "wan-default-gateway";
    String WAN_DNS_PRIMARY = "wan-dns-primary";
    String WAN_DNS_SECONDARY = "wan-dns-secondary";
    String WAN_IP = "wan-ip";
    String WAN_MODE = "wan-mode";
    String WAN_PORT_STATUS = "wan-port-status";
    String LAN_PORT_STATUS = "lan-port-status";
    String LAN_PORT_NUMBER = "lan-port-number";
    String WIFI_NUM_RULES = "wifi-num-rules";
    String LAN_CONNECTED_DEVICE_N = "lan-connected-device-n";
    String DSL_SYNC_DOWN = "dsl-sync-down";
    String DSL_SYNC_UP = "dsl-sync-up";
    String DSL_MODE = "dsl-mode";
    String DSL_STATUS = "dsl-status";

    void put(K key, V value);

    V get(K key);

    void clear();
}
