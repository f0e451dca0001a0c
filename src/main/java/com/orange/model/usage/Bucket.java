/*
 * One usage bucket's descriptive strings, with a shared flag and the list of balances it holds.
 */
package com.orange.model.usage;

import java.util.ArrayList;

public class Bucket {
	public String id;
	public String ospBucketType;
	public String description;
	public String name;
	public String unit;
	public String period;
	public String periodExpiryText;
	public String validFor;
	public String usageType;
	public boolean isShared;

	/**
	 * Stays null until assigned; nothing here creates the list.
	 */
	public ArrayList<BucketBalance> bucketBalances;
}
