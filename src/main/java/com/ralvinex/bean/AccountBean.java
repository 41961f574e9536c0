/*
 * Only the password can change after construction; uid, mobile, token and username are final, so a
 * password change keeps the same bean and, because the file is named after the username, the same
 * account file.
 */
package com.ralvinex.bean;

import java.io.Serializable;

/**
 * A saved account.
 */
public class AccountBean implements Serializable {
	/**
	 * Fixed at 1 so that serialized beans stay readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private final String uid;
	private final String mobile;
	private String password;
	private final String token;
	private final String username;

	public AccountBean(String uid, String mobile, String password, String token, String username) {
		this.uid = uid;
		this.mobile = mobile;
		this.password = password;
		this.token = token;
		this.username = username;
	}

	public String getUid() {
		return uid;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public String getUsername() {
		return username;
	}
}
