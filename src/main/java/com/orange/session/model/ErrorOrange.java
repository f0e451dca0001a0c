/*
 * Error record with a numeric code, messages, an info URL and an optional cause. The constructors
 * set only their own arguments; the other public fields stay 0 or null until they are assigned.
 */
package com.orange.session.model;

public class ErrorOrange {
	public static final long ERROR_GIDF_LOGIN = 1000;
	public long code;
	public String message;
	public String friendlyMessage;
	public String description;
	public String infoURL;
	public Throwable throwable;

	public ErrorOrange(Throwable throwable, String friendlyMessage) {
		super();
		this.throwable = throwable;
		this.friendlyMessage = friendlyMessage;
	}

	public ErrorOrange(Throwable throwable) {
		super();
		this.throwable = throwable;
	}

	public ErrorOrange(long code) {
		super();
		this.code = code;
	}

	public ErrorOrange(){
		super();
	}
}
