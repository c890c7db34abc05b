/*
 * Checks a partner session token against the database. The query computes SHA1 of the partner user
 * id, a space and the partner's stored secret key, compares the result with the supplied token,
 * and yields 1 on a match. An unknown partner id returns no row and gives false.
 */
package com.ralretia.dao.jdbc;

import com.ralretia.dao.PartnerRepository;
import com.ralretia.login.SessionCredentials;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

public class JdbcPartnerRepository extends SimpleJdbcDaoSupport implements
		PartnerRepository {

	private Logger log = LoggerFactory.getLogger(getClass()); 
	
	// the token must be SHA1("<partner user id> <partner secret key>")
	public static final String VALIDATION_QUERY = "SELECT SHA1(CONCAT(?, \" \", secret_key)) = ? FROM game_partner WHERE id=?"; 
	
	@Override
	public boolean validateSession(SessionCredentials credentials) {						
		try {
			// Arguments follow the placeholder order: partner user id, session token, partner id.
			return 1 == getSimpleJdbcTemplate().queryForInt(VALIDATION_QUERY, credentials.getPartnerUserID(), credentials.getSessionToken(),credentials.getPartnerID()); 
		} catch (EmptyResultDataAccessException e) {
			return false;
		}
	}
	

}
