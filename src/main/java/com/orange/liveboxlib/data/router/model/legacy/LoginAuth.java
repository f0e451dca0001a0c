/*
 * Immutable pair of an authentication key and a session id, fixed in the constructor and only read
 * afterwards.
 */
package com.orange.liveboxlib.data.router.model.legacy;

/**
 * class to help connection parameters management.
 */
public class LoginAuth {
	private String authKey;
	private String sessionId;
	
	public LoginAuth(String authKey, String sessionId){
		this.authKey = authKey;
		this.sessionId = sessionId;
	}
	
	public String getAuthKey() {
		return authKey;
	}
	
	public String getSessionId() {
		return sessionId;
	}
	
}
