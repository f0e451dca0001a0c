/*
 * A serializable bag of settings for one purchase call, holding the capture process, amount,
 * credentials, server address and port, and timeout. All three constructors set the server address
 * and port to the built-in defaults; the copy constructor copies them from its argument. To use
 * another server, assign server_url or server_port after construction.
 */
package com.callenex.icarsdk.payment;

import java.io.Serializable;

public class IcarPayment_Configuration implements Serializable  {
	

	/**
	 * Fixed so that serialized instances stay readable across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	// Iden Service
	public IcarPayment_Manager.ICAR_CaptureProcess process;
	/**
	 * Sent unchanged as the request's "amount" property.
	 */
	public int ammount;
	
	// Server properties
	public int server_Timeout;
	public String user;
	public String password;
	public String company;
	/**
	 * Must include the scheme, because the client picks the HTTP or HTTPS transport from it and
	 * appends "/license.php".
	 */
	public String server_url;
	/**
	 * Kept as text and parsed with Integer.parseInt on each call, so it must be numeric.
	 */
	public String server_port;
	
	public IcarPayment_Configuration() { 
		process = IcarPayment_Manager.ICAR_CaptureProcess.NONE;
		ammount = 0;
		
		server_Timeout = 20000;
		user = "";
		password = "";
		company = "";
		server_url = "https://license.vendor.example";
		server_port = "443";
	}
	
	/**
	 * Copies field by field; the strings and the enum are shared, which is harmless since neither
	 * can be changed.
	 */
	public IcarPayment_Configuration(IcarPayment_Configuration aux){
		// Copy contructor
		process = aux.process;
		ammount = aux.ammount;
		server_Timeout = aux.server_Timeout;
		user = aux.user;
		password = aux.password;
		company = aux.company;
		server_url = aux.server_url;
		server_port = aux.server_port;
	}
	
	/**
	 * Server address and port are never taken from arguments here and always get the defaults.
	 */
	public IcarPayment_Configuration (IcarPayment_Manager.ICAR_CaptureProcess _process,int _ammount,
			int _serverTimeout, String _user, String _password, String _company){
		process = _process;
		ammount = _ammount;
		
		server_Timeout = _serverTimeout;
		user = _user;
		password = _password;
		company = _company;
		server_url = "https://license.vendor.example";
		server_port = "443";
	}
	
}
