package com.ralretia.login;

/**
 * Credentials are any of:
 * - a user/password couple
 * - a hashed user/password combination
 * - session credentials
 */
public interface Credentials {

}
