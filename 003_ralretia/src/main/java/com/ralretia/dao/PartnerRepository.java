/*
 * Declares one check of SessionCredentials that returns whether the session validates.
 */
package com.ralretia.dao;

import com.ralretia.login.SessionCredentials;

public interface PartnerRepository {

	boolean validateSession(SessionCredentials credentials);

}
