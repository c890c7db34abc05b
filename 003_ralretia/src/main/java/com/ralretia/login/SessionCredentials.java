/*
 * Carries a partner ID, partner user ID and session token as strings; the int constructor turns
 * the partner ID into decimal text, so 42 is stored and returned as "42", same as the string
 * constructor.
 */
package com.ralretia.login;

public class SessionCredentials implements Credentials {
	
	String fPartnerID;
	String fPartnerUserID;
	String fSessionToken;
	
	public SessionCredentials(int partnerID, String partnerUserID, String sessionToken) {
		fPartnerID = Integer.toString(partnerID);
		fPartnerUserID = partnerUserID;
		fSessionToken = sessionToken;
	}

	public SessionCredentials(String partnerID, String partnerUserID, String sessionToken) {
		fPartnerID = partnerID;
		fPartnerUserID = partnerUserID;
		fSessionToken = sessionToken;
	}
	
	public String getPartnerID() {
		return fPartnerID;
	}

	public String getPartnerUserID() {
		return fPartnerUserID;
	}

	public String getSessionToken() {
		return fSessionToken;
	}
}
