/*
 * Frequency bands with a wire code (value) and a display label (freq); fromValue matches only
 * value, maps unknown non-null codes to GHZ_24 and null to null.
 */
package com.orange.liveboxlib.data.router.model.legacy;

public enum FreqType {
	GHZ_24("24GHz","2.4GHz"),
	GHZ_5("5GHz", "5.0GHz");
	
	private FreqType(String value, String  freq) {
		this.value = value;
		this.freq = freq;
	}

	public String value;
    public String freq;

    public static FreqType fromValue(String frec) {
        if(frec != null) {
            for (FreqType i : FreqType.values()) {
                if (i.value.equals(frec)) {
                    return i;
                }
            }
            // For example, fromValue("2.4GHz") lands here, since that is a freq label, not a
            // value.
            return FreqType.GHZ_24;
        }
        return null;
    }
}
