/*
 * Holds a snapshot of one network reading: cell data, network and connection type, duration,
 * timestamp, Wi-Fi details, and bytes in and out. Values are set through Builder's chained
 * with-methods. build() clamps a negative duration to zero and supplies a placeholder Wi-Fi record
 * with the unknown SSID when none was given. The constructor then copies every builder field.
 * Getters return the stored values, and the timestamp is kept as a long and wrapped in a new
 * WeplanDate on each read.
 */
package com.zalrobex.weplansdk.domain.data.cell_data;

import android.support.annotation.NonNull;

import com.zalrobex.user.IBuilder;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection;
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network;
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier;
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable;
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData;
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.NotNull;

public class CurrentNetworkCellData implements NetworkCellData {

    private CellDataReadable cellData;
    private Network networkType;
    /**
     * Package-private, unlike the other fields, so code in this package can read or change it
     * directly; getConnectionType returns whatever it holds at that moment.
     */
    Connection connectionType;
    private long durationInMillis;
    /**
     * Holds the builder's millis; it is 0 if withTime was never called, because the builder field
     * defaults to zero.
     */
    private long timeMillis;

    private WifiInfo wifiInfo;
    private long bytesIn;
    private long bytesOut;

    /**
     * Copies the fields exactly as they are. The duration clamp and the Wi-Fi default happen only
     * in Builder.build(), so calling this public constructor directly with a Builder skips them.
     */
    public CurrentNetworkCellData(Builder builder) {
        this.cellData = builder.cellData;
        this.networkType = builder.networkType;
        this.connectionType = builder.connectionType;
        this.durationInMillis = builder.durationInMillis;
        this.timeMillis = builder.timeMillis;

        this.wifiInfo = builder.wifiInfo;
        this.bytesIn = builder.bytesIn;
        this.bytesOut = builder.bytesOut;
    }

    @Override
    public CellDataReadable getCellData() {
        return cellData;
    }

    @Override
    public Network getNetworkType() {
        return networkType;
    }

    @Override
    public Connection getConnectionType() {
        return connectionType;
    }

    @Override
    public long getDurationInMillis() {
        return durationInMillis;
    }

    @Override
    public long getBytesIn() {
        return bytesIn;
    }

    @Override
    public long getBytesOut() {
        return bytesOut;
    }

    @Override
    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    @NonNull
    @Override
    public WeplanDate getDateTime() {
        // Creates a new WeplanDate from the stored long on every call.
        return new WeplanDate(Long.valueOf(timeMillis));
    }

    /**
     * Plain holder for Wi-Fi details; getRangeAsJsonObject delegates to the interface companion
     * with the stored range start and end.
     */
    private static class SimpleWifiInfo implements WifiInfo {

        private String ssid;
        private int idIpRange;
        private String providerIpRange;
        private String rangeStart;
        private String rangeEnd;

        public SimpleWifiInfo(String ssid) {
            this.ssid = ssid;

            this.providerIpRange = "";
            this.rangeStart = "";
            this.rangeEnd = "";
        }

        public SimpleWifiInfo(String ssid, int idIpRange, String providerIpRange, String rangeStart, String rangeEnd) {
            this.ssid = ssid;
            this.idIpRange = idIpRange;
            this.providerIpRange = providerIpRange;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }

        @NotNull
        @Override
        public String getSsid() {
            return ssid;
        }

        @Override
        public int getIdIpRange() {
            return idIpRange;
        }

        @NotNull
        @Override
        public String getProviderIpRange() {
            return providerIpRange;
        }

        @NotNull
        @Override
        public String getRangeStart() {
            return rangeStart;
        }

        @NotNull
        @Override
        public String getRangeEnd() {
            return rangeEnd;
        }

        @NotNull
        @Override
        public JsonObject getRangeAsJsonObject() {
            return WifiInfo.Companion.toJsonObject(getRangeStart(), getRangeEnd());
        }
    }

    /**
     * Every with-method overwrites its field and returns this for chaining. Fields left unset keep
     * Java defaults (null or 0) until build() applies its two adjustments.
     */
    public static class Builder implements IBuilder<CurrentNetworkCellData> {

        private CellDataReadable cellData;
        private Network networkType;
        Connection connectionType;
        private long durationInMillis;

        private long timeMillis;
        private WifiInfo wifiInfo;
        private long bytesIn;
        private long bytesOut;

        public Builder withCellData(CellDataReadable cellData) {
            this.cellData = cellData;
            return this;
        }

        public Builder withNetworkType(Network networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder withConnectionType(Connection connectionType) {
            this.connectionType = connectionType;
            return this;
        }

        public Builder withDuration(long durationInMillis) {
            this.durationInMillis = durationInMillis;
            return this;
        }

        /**
         * Reads the millis immediately, so a null dateTime throws NullPointerException here.
         */
        public Builder withTime(WeplanDate dateTime) {
            this.timeMillis = dateTime.getMillis();
            return this;
        }

        /**
         * A null ssidInfo is ignored and keeps any earlier value. Otherwise the ISP name from
         * ssidInfo is stored as the provider of the IP range.
         */
        public Builder withWifiInfo(SsidInfoReadable ssidInfo) {
            if (ssidInfo != null) {
                this.wifiInfo = new SimpleWifiInfo(
                        ssidInfo.getWifiSsid(), ssidInfo.getIdIpRange(), ssidInfo.getIspName(),
                        ssidInfo.getRangeStart(), ssidInfo.getRangeEnd());
            }
            return this;
        }

        /**
         * Both counts are stored exactly as given.
         */
        public Builder withDataConsumption(long bytesIn, long bytesOut) {
            this.bytesIn = bytesIn;
            this.bytesOut = bytesOut;

            return this;
        }

        @Override
        public CurrentNetworkCellData build() {
            // For example, a duration of -250 ms becomes 0, while 0 and positive values pass
            // through unchanged. The change is written to the builder itself, so it persists if
            // build() is called again.
            if (durationInMillis < 0) {
                durationInMillis = 0L;
            }

            // This runs after all with-calls, so the placeholder is used only when withWifiInfo
            // was never called or received null every time.
            if (wifiInfo == null) {
                wifiInfo = new SimpleWifiInfo(WifiSsidIdentifier.Companion.getUNKNOWN_SSID());
            }

            // Each build() returns a new object from the builder's current fields, so one builder
            // can produce several snapshots.
            return new CurrentNetworkCellData(this);
        }
    }
}
