package com.ralretia.login;

/**
 * How the player signs in: with an account of the website, or through Steam.
 */
public enum LoginMethod {
	DOW_ACCOUNT,
	STEAM
}
