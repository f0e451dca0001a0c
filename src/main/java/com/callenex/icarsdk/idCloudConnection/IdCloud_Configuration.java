/*
 * Serializable set of settings for an idCloud call: credentials, server address, port and timeout,
 * optional posting and check fields, and a nested test-mode block. Both constructors set every
 * string field to an empty string rather than null and always create a test-mode object, so code
 * reading these fields or connectionTestMode.enableTestMode does not meet null. The no-argument
 * constructor also sets a 20000 ms timeout, while the other takes the timeout from its caller.
 */
package com.callenex.icarsdk.idCloudConnection;

import java.io.Serializable;

public class IdCloud_Configuration implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// User, Password, Company
	public String user;													//!< Name of idCloud user
	public String password;												//!< Password that the user has chosen
	public String company;												//!< Name of your company
	
	// server_URL, server_Port, server_Timeout
	public String server_URL;											//!< Address of the idCloud server
	public String server_Port;											//!< Port of the idCloud server
	public int server_Timeout;											//!< Server Timeout

	public String icarProperties;                                       //!< Properties
	public String icarPostURL = "";                                     //!< Post URL
	public String icarPostURLReference = "";                            //!< Post URL Reference
	public String icarEmailToCheck = null;                              //!< For check connection to idCloud
	public String icarPhoneNumberToCheck = null;                        //!< For check connection to idCloud
	/**
	 * Public, and given a default only here; neither constructor changes it.
	 */
	public int deviceCode = 30;
	/**
	 * Field initializers run before this body, so the empty strings set here replace the null
	 * defaults declared for icarEmailToCheck and icarPhoneNumberToCheck.
	 */
	public IdCloud_Configuration() {

		// Set idCloud configuration
		// mandatory fields
		server_URL = "";
		server_Port = "";
		password = "";
		user = "";
		company = "";
		icarProperties = "";
		// optional fields
		icarPostURL = "";
		icarPostURLReference = "";
		icarEmailToCheck = "";
		icarPhoneNumberToCheck = "";
		// Test mode
		connectionTestMode = new Connection_Test_Mode();
		server_Timeout = 20000;				// Timeout in milliseconds.
	}
	
	/**
	 * The timeout comes only from the caller, with no check for zero or negative values.
	 */
	public IdCloud_Configuration(String _url, String _port, int _timeout, String _pwd, String _usr, String _company)
	{
		server_URL = _url;
		server_Port = _port;
		server_Timeout = _timeout;
		password = _pwd;
		user = _usr;
		company = _company;
		icarProperties = "";
		// optional fields
		icarPostURL = "";
		icarPostURLReference = "";
		icarEmailToCheck = "";
		icarPhoneNumberToCheck = "";

		connectionTestMode = new Connection_Test_Mode();
	}
	
	
	public static String getVersion() {
		return "2.4.1";
	}
	
	/**
	 * you can use it for simulating an idcloud connection , without calling server.
	 *
	 */
	public class Connection_Test_Mode implements Serializable{
		private static final long serialVersionUID = 4569656335679916638L;

		/**
		 * When true, the connection's background task sleeps for timeToResponse milliseconds
		 * before calling ProcessIdCloud. Connection_Test_Mode is an inner, non-static class, so
		 * each instance holds a reference to its enclosing configuration and serializes along with
		 * it.
		 */
		public boolean enableTestMode = false;	// Enable the connection's test mode	
		public boolean withSuccess = true;		// Connection's mode successed
		public int responseFromIdCloud = -1;	// Standard responses : 101,1000,1002,1004,...
		public float timeToResponse = 0;		// In milliseconds
		public String mResult = "Ok"; 			// Result returned in idCloud response - Ok, NotCorrect,...

		/**
		 * Package-private and tied to an outer instance, so outside this package a test-mode
		 * object comes only from the configuration's constructors.
		 */
		Connection_Test_Mode() {
		}
	}
	
	// Connection's mode
	public Connection_Test_Mode connectionTestMode;
}
