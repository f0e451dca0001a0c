/*
 * Usage report: an identifier, its buckets, a shared-beneficiary flag, an optional error, and a
 * timestamp that is kept as text and parsed on demand.
 */
package com.orange.model.usage;

import com.orange.model.ErrorOrange;
import com.orange.model.identifier.PublicKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UsageReport {
	public PublicKey publicKey;
	public ArrayList<Bucket> buckets;
	public boolean isSharedBucketBeneficiary;
	public String date;
	public ErrorOrange error;

	/**
	 * Parses date with the pattern yyyy-MM-dd'T'HH:mm:ss.SZ, where S is milliseconds and Z is a
	 * zone offset such as +0100. Text that does not fit the pattern gives null instead of an
	 * exception. A new formatter is built on each call.
	 */
	public Date getDate(){
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SZ");
		Date newDate = null;
		try {
			newDate = spf.parse(this.date);
		} catch (ParseException e) {
			newDate = null;
		}
		return newDate;
	}
}
