package com.zalrobex.user.domain.api.model;

import com.zalrobex.user.IBuilder;
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body describing the device, app versions and SIMs; SerializedName fixes each JSON key.
 */
public class IdentityData {

    @Expose
    @SerializedName("device")
    public Device device;

    @Expose
    @SerializedName("versions")
    public VersionsData versionsData;

    @Expose
    @SerializedName("sims")
    public List<Sim> simList;

    @Expose
    @SerializedName("countryIdTaxes")
    public int countryIdTaxes;

    @Expose
    @SerializedName("userId")
    public String userId;
    
    /**
     * Device and VersionsData are rebuilt from the builder's flat fields. The SIM list is the
     * builder's own list, not a copy, so SIMs added after build() also show up here.
     */
    public IdentityData(IdentityData.Builder builder) {
        countryIdTaxes = builder.countryIdTaxes;
        device = new IdentityData.Device(builder);
        simList = builder.sims;
        versionsData = new VersionsData(builder);
        userId = builder.userId;
    }
    
    public VersionsData getVersionsData() {
        return versionsData;
    }
    
    public static class Builder implements IBuilder<IdentityData> {
    
        private String deviceTac;
        private String deviceManufacturer;
        private String deviceModel;
        private String deviceBrand;
        private String deviceDisplay;
    
        private String osVersion;
        private String firmwareVersion;
        private String firmwareName;
        private String kernelVersion;
        private String appVersion;
        private String appPackage;
        private String userId;
    
        /**
         * Starts empty so that "sims" serializes as an empty list when no SIM is added.
         */
        private List<Sim> sims = new ArrayList<>();
    
        /**
         * Stays 0 unless setCountryIdTaxes is called.
         */
        private int countryIdTaxes;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    
        public Builder setDeviceTAC(String deviceTAC) {
            deviceTac = deviceTAC;
            return this;
        }
    
        public Builder setDeviceManufacturer(final String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }
    
        public Builder setDeviceModel(final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }
    
        public Builder setDeviceBrand(final String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }
    
        public Builder setDeviceDisplay(final String deviceDisplay) {
            this.deviceDisplay = deviceDisplay;
            return this;
        }
    
        public IdentityData.Builder setOsVersion(final String osVersion) {
            this.osVersion = osVersion;
            return this;
        }
    
        public IdentityData.Builder setFirmwareVersion(final String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }
    
        public IdentityData.Builder setFirmwareName(final String firmwareName) {
            this.firmwareName = firmwareName;
            return this;
        }
    
        public IdentityData.Builder setKernelVersion(final String kernelVersion) {
            this.kernelVersion = kernelVersion;
            return this;
        }
    
        public IdentityData.Builder setAppVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }
    
        public IdentityData.Builder setAppPackage(final String appPackage) {
            this.appPackage = appPackage;
            return this;
        }
    
        /**
         * Every SIM added through the public builder API is sent with "enabled" set to true.
         */
        public IdentityData.Builder addActiveSim(NetworkInfoReadable simData) {
            return addSim(simData, true);
        }
    
        private IdentityData.Builder addSim(NetworkInfoReadable simData, boolean isActive) {
            sims.add(new Sim(simData, isActive));
            return this;
        }
    
        public Builder setCountryIdTaxes(int countryIdTaxes) {
            this.countryIdTaxes = countryIdTaxes;
            return this;
        }
        
        @Override
        public IdentityData build() {
            return new IdentityData(this);
        }
    }
    
    /**
     * Fields whose builder setter was never called stay null.
     */
    public static class Device {
    
        @Expose
        @SerializedName("deviceTac")
        public String tac;
    
        @Expose
        @SerializedName("deviceManufacturer")
        public String manufacturer;
    
        @Expose
        @SerializedName("deviceModel")
        public String model;
    
        @Expose
        @SerializedName("deviceBrand")
        public String brand;
    
        @Expose
        @SerializedName("deviceDisplay")
        public String displaySize;
    
    
        Device(Builder builder) {
            tac = builder.deviceTac;
            manufacturer = builder.deviceManufacturer;
            model = builder.deviceModel;
            brand = builder.deviceBrand;
            displaySize = builder.deviceDisplay;
        }
    }
    
    /**
     * Pairs an id with versions read from the same builder fields that IdentityData uses.
     */
    public static class RwdVersionsData {
    
        @Expose
        @SerializedName("idRelationWeplanDeviceIdentity")
        public int idRwd;
    
        @Expose
        @SerializedName("versions")
        public VersionsData versionsData;
    
    
        public RwdVersionsData(int idRwd, Builder builder) {
            this.idRwd = idRwd;
            this.versionsData = new VersionsData(builder);
        }
    }
    
    public static class VersionsData {
    
        @Expose
        @SerializedName("osVersion")
        public String osVersion;
    
        @Expose
        @SerializedName("firmwareVersion")
        public String firmwareVersion;
    
        @Expose
        @SerializedName("firmwareName")
        public String firmwareName;
    
        @Expose
        @SerializedName("kernelVersion")
        public String kernelVersion;
    
        @Expose
        @SerializedName("appVersion")
        public String appVersion;
    
        @Expose
        @SerializedName("appPackage")
        public String appPackage;
    
    
        public VersionsData(Builder builder) {
            osVersion = builder.osVersion;
            firmwareVersion = builder.firmwareVersion;
            firmwareName = builder.firmwareName;
            kernelVersion = builder.kernelVersion;
            appVersion = builder.appVersion;
            appPackage = builder.appPackage;
        }
    }
    
    public static class Sim {
        @Expose
        @SerializedName("countryIso")
        public String countryIso;

        @Expose
        @SerializedName("carrierName")
        public String carrierName;

        @Expose
        @SerializedName("enabled")
        public boolean isActive;

        /**
         * simData must not be null; both values are read from it straight away.
         */
        Sim(NetworkInfoReadable simData, boolean isActive) {
            countryIso = simData.getSimCountryIso();
            carrierName = simData.getSimCarrierName();
            this.isActive = isActive;
        }
    }
}
