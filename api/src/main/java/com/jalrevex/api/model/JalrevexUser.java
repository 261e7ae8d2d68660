/*
 * Pairs a user id with a password, both fixed at construction, for JalrevexUserRegister to use.
 */
package com.jalrevex.api.model;

/**
 * 注册用户
 */
public class JalrevexUser {

	private String userID;
	private String password;

	public JalrevexUser(String userID, String password) {
		this.userID = userID;
		this.password = password;
	}

	public String getUserID() {
		return userID;
	}

	public String getPassword() {
		return password;
	}
}
