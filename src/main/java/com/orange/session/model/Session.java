/*
 * Mutable holder for one login session: credentials, identifier strings, display values, a cookie,
 * several flags and login-method and app strings. ManagerSession fills it field by field through
 * the setters and reads it back through the getters. getType classifies a given type string and
 * does not depend on the object's stored state.
 */
package com.orange.session.model;

/**
 * Session as persisted by ManagerSession. Each field uses a Qlassified key of the same name.
 */
public class Session {

	private String password;
	/**
	 * The Boolean fields are wrappers, so each stays null until its setter is called.
	 */
	private Boolean custom;
	/**
	 * Public with no accessor; ManagerSession reads and writes it directly.
	 */
	public String type;
	private String MSISDN;
	private String cif;
	private Boolean remember;
	private String imageURI;
	private Boolean autologin;
	private String username;
	private String lastLine;
	private String name;
	private String cookie;
	private Boolean huellaSolicitada;
	
	
	private Boolean implicitLogin;
	private Boolean logadoHuella;
	private String loginMethod;
	private String app;
	/**
	 * Primitive, unlike the other flags, so it defaults to false and can never be null.
	 */
	private boolean salvadoNativo;
	
	
	

	public Boolean getCustom() {
		return custom;
	}

	public void setCustom(Boolean custom) {
		this.custom = custom;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Boolean getRemember() {
		return remember;
	}

	public void setRemember(Boolean remember) {
		this.remember = remember;
	}

	public String getMSISDN() {
		return MSISDN;
	}

	/**
	 * The return values of getType; 0 means the string matched neither.
	 */
	public static final int TYPE_USER_MSISDN = 1;
	public static final int TYPE_USER_CIF = 2;

	public void setMSISDN(String mSISDN) {
		MSISDN = mSISDN;
	}

	public String getCif() {
		return cif;
	}

	public void setCif(String cif) {
		this.cif = cif;
	}

	public String getImageURI() {
		return imageURI;
	}

	public void setImageURI(String imageURI) {
		this.imageURI = imageURI;
	}

	public Boolean getAutologin() {
		return autologin;
	}

	public void setAutologin(Boolean autologin) {
		this.autologin = autologin;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLastLine() {
		return lastLine;
	}

	public void setLastLine(String lastLine) {
		this.lastLine = lastLine;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public Boolean getHuellaSolicitada() {
		return huellaSolicitada;
	}

	public void setHuellaSolicitada(Boolean huellaSolicitada) {
		this.huellaSolicitada = huellaSolicitada;
	}

	public Boolean getImplicitLogin() {
		return implicitLogin;
	}

	public void setImplicitLogin(Boolean implicitLogin) {
		this.implicitLogin = implicitLogin;
	}

	public Boolean getLogadoHuella() {
		return logadoHuella;
	}

	public void setLogadoHuella(Boolean logadoHuella) {
		this.logadoHuella = logadoHuella;
	}

	public String getLoginMethod() {
		return loginMethod;
	}

	public void setLoginMethod(String loginMethod) {
		this.loginMethod = loginMethod;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	/**
	 * Returns the primitive value, so callers always get true or false.
	 */
	public boolean getSalvadoNativo() {
		return salvadoNativo;
	}

	public void setSalvadoNativo(boolean salvadoNativo) {
		this.salvadoNativo = salvadoNativo;
	}

	/**
	 * Compares the lower-cased argument: "m" or "msisdn" return 1, "c" or "cif" return 2, anything
	 * else returns 0. For example, "Msisdn" becomes "msisdn" and returns 1. The stored type field
	 * is not consulted, and a null argument throws NullPointerException.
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
