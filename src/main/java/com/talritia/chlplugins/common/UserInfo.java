package com.talritia.chlplugins.common;

/**
 * The channel account handed to the game after a login.
 */
public class UserInfo {
	private String userId;
	private String token;
	private String userName;
	private String password;
	private String[] extInfo;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Extra channel fields; null when the channel gives none.
	 */
	public String[] getExtInfo() {
		return extInfo;
	}
}
