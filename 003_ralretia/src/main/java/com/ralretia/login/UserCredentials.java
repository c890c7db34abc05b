/*
 * Pairs a plain login with its password, both set once in the constructor and only read
 * afterwards.
 */
package com.ralretia.login;

public class UserCredentials implements Credentials {
	
	private String fLogin;
	private String fPassword;
	
	public UserCredentials(String login, String password) {
		fLogin = login;
		fPassword = password;
	}

	public String getLogin() {
		return fLogin;
	}

	public String getPassword() {
		return fPassword;
	}
}
