/*
 * Mutable holder of a user's login details in public fields, plus a helper that turns a type
 * string into one of two numeric user kinds.
 */
package com.orange.model;

public class Session {

	public static final int TYPE_USER_MSISDN = 1;
	public static final int TYPE_USER_CIF = 2;

	public String password;
	public Boolean custom;
	public String type;
	public String MSISDN;
	public String cif;
	public Boolean remember;
	public String imageURI;
	public Boolean autologin;
	public String username;
	public String lastLine;
	public String name;

	/**
	 * Lower-cases typeStr and matches it: "m" or "msisdn" give TYPE_USER_MSISDN (1), "c" or "cif"
	 * give TYPE_USER_CIF (2), anything else gives 0. For example, "CIF" becomes "cif" and returns
	 * 2. The type field is not read, and a null argument throws NullPointerException.
	 */
	public int getType(String typeStr) {
		if ((typeStr.toLowerCase().equals("m"))
				|| (typeStr.toLowerCase().equals("msisdn")))
			return TYPE_USER_MSISDN;
		else if ((typeStr.toLowerCase().equals("c"))
				|| (typeStr.toLowerCase().equals("cif")))
			return TYPE_USER_CIF;
		else
			return 0;
	}



}
