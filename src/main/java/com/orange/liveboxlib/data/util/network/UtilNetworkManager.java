package com.orange.liveboxlib.data.util.network;

import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi as the library sees it: whether it is on and connected, the access point it
 * is connected to, and the router's address on that network.
 */
public class UtilNetworkManager {

    private final WifiManager wifiManager;
    private final ConnectivityManager connectivityManager;

    public UtilNetworkManager(WifiManager wifiManager, ConnectivityManager connectivityManager) {
        this.wifiManager = wifiManager;
        this.connectivityManager = connectivityManager;
    }

    /**
     * True when the phone is connected to a Wi-Fi network.
     */
    public boolean isWifiActive() {
        NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiManager.isWifiEnabled() && info != null && info.isConnected();
    }

    public void enableWifi(boolean enabled) {
        if (wifiManager.isWifiEnabled() != enabled) {
            wifiManager.setWifiEnabled(enabled);
        }
    }

    /**
     * The connected access point's BSSID, or "" when there is none.
     */
    public String getConnectedBssid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    /**
     * The connected network's name without the quotes Android puts around it, or "".
     */
    public String getConnectedSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The Wi-Fi network's gateway (the router) as "a.b.c.d".
     */
    public String getGatewayIp() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        return dhcp == null ? "" : toIp(dhcp.gateway);
    }

    /**
     * The address of the network's DHCP server, the router's own default address.
     */
    public String getDhcpServerIp() {
        DhcpInfo dhcp = wifiManager.getDhcpInfo();
        return dhcp == null ? "" : toIp(dhcp.serverAddress);
    }

    /**
     * DhcpInfo keeps addresses as little-endian ints.
     */
    private static String toIp(int address) {
        return (address & 0xff) + "." + ((address >> 8) & 0xff) + "." + ((address >> 16) & 0xff) + "." + ((address >> 24) & 0xff);
    }
}
