/*
 * Builds and reads authentication messages carried as the AuthRequest extension. The sending
 * constructors cover a name and password, a bot login, a nonce with an HMAC, and partner session
 * credentials. Each one builds fAuth and then calls prepare to attach it to the base message
 * builder. The Request constructor and Factory wrap a received message, and the getters read from
 * fAuth.
 */
package com.ralretia.req;

import com.ralretia.game.UserAgent;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.login.SessionCredentials;

public class ClientAuthRequest extends GameRequest {
	private PBRequest.AuthRequest fAuth;
	
	public ClientAuthRequest(String name, String pass, UserAgent ua, String fullUA) {
		super();
        PBRequest.AuthRequest.Builder b = PBRequest.AuthRequest.newBuilder();
        
        b.setName(name).setPass(pass).build();
        // Optional fields are set only when the argument is non-null, because generated protobuf
        // setters reject null.
        if (ua != null) {
        	b.setUserAgent(ua.name());
        }
        if (fullUA != null) {
        	b.setFullUserAgent(fullUA);
        }
        
        fAuth = b.build();
		prepare();
	}

	public ClientAuthRequest(String name, String pass, boolean externalBot, String botName) {
		super();
        PBRequest.AuthRequest.Builder b = PBRequest.AuthRequest.newBuilder();
        
		fAuth = b.setName(name).setPass(pass).setBot(externalBot).setBotName(botName).build();
			
		prepare();
	}
	
	/**
	 * The nonce and HMAC, like the user agent fields, are each sent only when given.
	 */
	public ClientAuthRequest(String name, String pass, String nonce, String hmac, UserAgent ua, String fullUA) {
		super();
        PBRequest.AuthRequest.Builder b = PBRequest.AuthRequest.newBuilder().setName(name).setPass(pass);
        
        if (nonce != null) {
        	b.setNonce(nonce);
        }
        if (hmac != null) {
        	b.setHmac(hmac);
        }
        if (ua != null) {
        	b.setUserAgent(ua.name());
        }
        if (fullUA != null) {
        	b.setFullUserAgent(fullUA);
        }
        
 		
		fAuth = b.build();
			
		prepare();
	}

	/**
	 * The name and password are set to empty strings. The identity is carried by the partner ID,
	 * the partner user ID and the session token.
	 */
	public ClientAuthRequest(SessionCredentials credentials, UserAgent ua, String fullUA) {
		super();
        PBRequest.AuthRequest.Builder b = PBRequest.AuthRequest.newBuilder().setName("").setPass("").
        		setPartnerId(credentials.getPartnerID()).
        		setPartnerUserId(credentials.getPartnerUserID()).
        		setSessionToken(credentials.getSessionToken());
        
        if (ua != null) {
        	b.setUserAgent(ua.name());
        }
        if (fullUA != null) {
        	b.setFullUserAgent(fullUA);
        }
 		
		fAuth = b.build();
			
		prepare();
	}
	
	/**
	 * Same as the credentials constructor, but marks the login as a bot with the given name and
	 * sends no user agent.
	 */
	public ClientAuthRequest(SessionCredentials credentials, String botName) {
		super();
        PBRequest.AuthRequest.Builder b = PBRequest.AuthRequest.newBuilder().setName("").setPass("").
        		setBot(true).setBotName(botName).
        		setPartnerId(credentials.getPartnerID()).
        		setPartnerUserId(credentials.getPartnerUserID()).
        		setSessionToken(credentials.getSessionToken());
		fAuth = b.build();
			
		prepare();
	}
	
	/**
	 * Takes the base message builder from createMessageBuilder and sets fAuth as its auth
	 * extension.
	 */
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBRequest.AuthRequest.authRequest, fAuth));		
	}
	
	public ClientAuthRequest(Request proto) {
		super();
		fAuth = initialize(proto, PBRequest.AuthRequest.authRequest);
	}
	
	public String getName() {
		return fAuth.getName();
	}

	public String getPass() {
		return fAuth.getPass();
	}

	/**
	 * Null when no nonce was sent. getHMac, by contrast, returns the field default when the HMAC
	 * is absent.
	 */
	public String getNonce() {
		return fAuth.hasNonce() ? fAuth.getNonce() : null;
	}

	public String getHMac() {
		return fAuth.getHmac();
	}

	@Override
	public String toString() {
		// Delegates to toStringBuffer, which appends the protobuf text form of the whole auth
		// message.
		StringBuffer buf = new StringBuffer();
		toStringBuffer(buf);
		return buf.toString();
	}
	
	public StringBuffer toStringBuffer(StringBuffer buf) {
		buf.append(fAuth.toString());
		return buf;
	}

	public static class Factory implements RequestBuilder {
	
		public Request makeRequest(Request proto) {
			return new ClientAuthRequest(proto);
		}
	
	}

	public boolean isBot() {
		return fAuth.getBot();
	}
	
	public String getBotName() {
		return fAuth.getBotName();
	}

	/**
	 * True only when all three partner fields are present. It guards getPartnerCredentials, which
	 * would otherwise be built from field defaults.
	 */
	public boolean hasPartnerCredentials() {
		return fAuth.hasSessionToken() && fAuth.hasPartnerUserId() && fAuth.hasPartnerId();
	}
	
	public SessionCredentials getPartnerCredentials() {
		return new SessionCredentials(fAuth.getPartnerId(), fAuth.getPartnerUserId(), fAuth.getSessionToken());
	}
	
	
	public String getUserAgent() {
		return fAuth.hasUserAgent() ? fAuth.getUserAgent() : null;
	}
	
	/**
	 * Returns "N/A" rather than null when the full user agent is absent, unlike getUserAgent.
	 */
	public String getFullUserAgent() {
		return fAuth.hasFullUserAgent() ? fAuth.getFullUserAgent() : "N/A";
	}
}
