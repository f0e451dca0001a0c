/*
 * One balance's figures as floats, plus preformatted text for the used, maximum and remaining
 * values.
 */
package com.orange.session.model.usage;

public class BucketBalance {
	public String unit;
	public float usedValue;
	public float remainingValue;
	public float maxValue;
	public float userLimit;
	public String name;
	public String usedValueText;
	public String maxValueText;
	public String remainingValueText;
	public float blockSizeFlex;
}
