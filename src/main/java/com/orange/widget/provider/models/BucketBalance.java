/*
 * One balance inside a bucket: numeric used, max and remaining amounts, their display texts, and
 * limit and renewal data. The three numeric getters turn a missing value into 0, so sums over
 * balances never fail on unboxing, and a balance with missing numbers adds nothing. The other
 * fields are returned exactly as stored.
 */
package com.orange.widget.provider.models;

public class BucketBalance {

    private String name;
    private String unit;
    private Double usedValue;
    private String usedValueText;
    private Double maxValue;
    private String maxValueText;
    private Double remainingValue;
    private String remainingValueText;
    private String userLimit;
    private String blockSizeFlex;
    private String renovation;
    private String renovationValueText;

    /**
     * The empty constructor lets instances start blank and be filled through the setters or by
     * reflection.
     */
    public BucketBalance(){}

    public String getRenovation() {
        return renovation;
    }

    public void setRenovation(String renovation) {
        this.renovation = renovation;
    }

    public String getRenovationValueText() {
        return renovationValueText;
    }

    public void setRenovationValueText(String renovationValueText) {
        this.renovationValueText = renovationValueText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * A null amount becomes 0.0: the ternary widens the literal 0 to double and the result is
     * boxed back to Double, so callers never receive null.
     */
    public Double getUsedValue() {
        return usedValue != null ? usedValue.doubleValue() : 0;
    }

    /**
     * Stores the value as given, null included; only the getter applies the 0 default.
     */
    public void setUsedValue(Double usedValue) {
        this.usedValue = usedValue;
    }

    public String getUsedValueText() {
        return usedValueText;
    }

    public void setUsedValueText(String usedValueText) {
        this.usedValueText = usedValueText;
    }

    /**
     * Uses the same 0 default as getUsedValue; UsageReportsAdapter adds this value into the
     * bucket's max total.
     */
    public Double getMaxValue() {
        return maxValue != null ? maxValue.doubleValue() : 0;
    }

    public void setMaxValue(Double maxValue) {
        this.maxValue = maxValue;
    }

    public String getMaxValueText() {
        return maxValueText;
    }

    public void setMaxValueText(String maxValueText) {
        this.maxValueText = maxValueText;
    }

    /**
     * Uses the same 0 default; it is summed into the remaining total.
     */
    public Double getRemainingValue() {
        return remainingValue != null ? remainingValue.doubleValue() : 0;
    }

    public void setRemainingValue(Double remainingValue) {
        this.remainingValue = remainingValue;
    }

    public String getRemainingValueText() {
        return remainingValueText;
    }

    public void setRemainingValueText(String remainingValueText) {
        this.remainingValueText = remainingValueText;
    }

    public String getUserLimit() {
        return userLimit;
    }

    public void setUserLimit(String userLimit) {
        this.userLimit = userLimit;
    }

    public String getBlockSizeFlex() {
        return blockSizeFlex;
    }

    public void setBlockSizeFlex(String blockSizeFlex) {
        this.blockSizeFlex = blockSizeFlex;
    }
}
