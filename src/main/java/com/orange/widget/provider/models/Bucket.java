/*
 * Holds one consumption bucket from the usage report, with its amounts in bucketBalances.
 * UsageReportsAdapter selects buckets by name, usageType and isShared and then sums their
 * balances. The flags are plain strings, so they are compared as text, not as booleans.
 */
package com.orange.widget.provider.models;

import java.util.ArrayList;

/*
 *   Modelo Bucket de consumo
 *
 */

public class Bucket {

    private String id;
    private String name;
    private String description;
    private String ospBucketType;
    private String period;
    private String periodExpiryText;
    private String usageType;
    private String unit;
    private String isShared;
    private ValidFor validFor;
    private ArrayList<BucketBalance> bucketBalances;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A missing description becomes "", so callers can call equals on the result directly, as
     * UsageReportsAdapter does.
     */
    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOspBucketType() {
        return ospBucketType;
    }

    public void setOspBucketType(String ospBucketType) {
        this.ospBucketType = ospBucketType;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodExpiryText() {
        return periodExpiryText;
    }

    public void setPeriodExpiryText(String periodExpiryText) {
        this.periodExpiryText = periodExpiryText;
    }

    public String getUsageType() {
        return usageType;
    }

    public void setUsageType(String usageType) {
        this.usageType = usageType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Kept as raw text; the adapter treats only the exact value "true" as shared.
     */
    public String getIsShared() {
        return isShared;
    }

    public void setIsShared(String isShared) {
        this.isShared = isShared;
    }

    public ValidFor getValidFor() {
        return validFor;
    }

    public void setValidFor(ValidFor validFor) {
        this.validFor = validFor;
    }

    /**
     * Can be null when the response has no balances, so callers must check before iterating.
     */
    public ArrayList<BucketBalance> getBucketBalances() {
        return bucketBalances;
    }

    public void setBucketBalances(ArrayList<BucketBalance> bucketBalances) {
        this.bucketBalances = bucketBalances;
    }
}
