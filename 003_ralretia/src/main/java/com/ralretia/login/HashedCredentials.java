/*
 * Holds a login with a hashed password, a nonce and an HMAC, all as strings fixed in the
 * constructor and only read back through getters; nothing here computes or checks the hash.
 */
package com.ralretia.login;

public class HashedCredentials implements Credentials {
	
	private String fLogin;
	private String fPassword;
	private String fNonce;
	private String fHmac;
	
	/**
	 * 
	 * @param login
	 * @param password the hashed password
	 * @param nonce
	 * @param hmac
	 */
	public HashedCredentials(String login, String password, String nonce, String hmac) {
		fLogin = login;
		fPassword = password;
		fNonce = nonce;
		fHmac = hmac;
	}

	public String getLogin() {
		return fLogin;
	}

	public String getPassword() {
		return fPassword;
	}

	public String getNonce() {
		return fNonce;
	}

	public String getHmac() {
		return fHmac;
	}
}
