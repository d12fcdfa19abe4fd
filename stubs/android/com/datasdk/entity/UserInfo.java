// Plain stand-in for the vendor channel SDK (sign-in, payment, splash): only what the game calls.
package com.datasdk.entity;

public class UserInfo {
	private String uid;
	private String userName;
	private String token;

	public UserInfo(String uid, String userName, String token) {
		this.uid = uid;
		this.userName = userName;
		this.token = token;
	}

	public String getUID() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	/**
	 * The stand-in's accounts have no platform password.
	 */
	public String getPlatformPassword() {
		return "";
	}
}
