/*
 * Wraps an HTTP account service for one partner user. Each instance holds the partner ID, key,
 * server URL and user ID, and each request method sends json=1, pid, pkey, uid and a sub action
 * value. Lookups send these as a GET query string built by buildRequest; the other methods post
 * them as a parameter map through postRequest. Replies are parsed into protobuf messages whose
 * error code decides whether a DowConnectException is thrown. createAccount and setPassword update
 * the account ID, login and password state that getPassword reads; getPassword generates and
 * uploads a random password on first use if none was marked as set.
 */
package com.ralretia.mm.application.api;

import com.ralretia.game.pb.DowConnectAPI.DowAccount;
import com.ralretia.game.pb.DowConnectAPI.DowConnectResponse;
import com.ralretia.game.pb.DowConnectAPI.InitializePurchaseResponse;
import com.ralretia.game.pb.DowConnectAPI.LoginConnectionKey;
import com.ralretia.game.pb.DowConnectAPI.PurchaseData;
import com.ralretia.game.pb.DowConnectAPI.PurchasedProduct;
import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.store.Cart;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.util.ApiHelper;
import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ExtensionRegistry;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Accounts management API
 */
public class DowConnectAPI extends ApiHelper {
	private static final Logger log = LoggerFactory.getLogger(DowConnectAPI.class);
	
	/**
	 * Error codes read from the response error field; 0 means success, and codes 1 to 4 make the
	 * lookup and account-creation methods throw.
	 */
	public static final int NO_ERROR = 0;
	public static final int ERR_CONNECTION = 1;
	public static final int ERR_BADDATA = 2;
	public static final int ERR_BADKEY = 3;
	public static final int ERR_NOACCOUNT = 4;
	
	/**
	 * INFO_ACCOUNT_CREATED makes createAccount store the password carried in the response; other
	 * non-failing codes, including INFO_ACCOUNT_REUSED, leave the password unset.
	 */
	public static final int INFO_ACCOUNT_CREATED = 10;
	public static final int INFO_ACCOUNT_REUSED = 11;
	
	public enum Actions {
		CREATE_ACCOUNT("create_account"),
		LINK("link"),
		GET_ACCOUNT_ID("account_id"),
	    GET_CONNECTION_KEY("connection_key"),
	    SET_PASSWORD("pass_set"),
	    GRANT_FEATURES("grant_features"),
	    INITIALIZE_PURCHASE("initialize_purchase"),
	    FINALIZE_PURCHASE("finalize_purchase");
		
		private Actions( String action ) {
			fAction = action;
		}
		
		private String fAction;
		
		public String value() {
			return fAction;
		}
	}
	
	/**
	 * Shared by all instances; every constructor call registers the Protobuf and PBMM extensions
	 * into it again, and every request in this class parses its reply with it.
	 */
	public static ExtensionRegistry registry = ExtensionRegistry.newInstance();
	
	public DowConnectAPI( String serverUrl, int partnerID, String partnerKey, String partnerUserID ) {
		fPartnerID = partnerID;
		fPartnerKey = partnerKey;
		fServerUrl = serverUrl;
		fPartnerUserID = partnerUserID;
		Protobuf.registerAllExtensions(registry);
    	PBMM.registerAllExtensions(registry);
	}
	
	/**
	 * Looks up the account ID and then the connection key for the constructor's partner user, and
	 * stores the resulting token. Any failure clears the stored token before the exception is
	 * rethrown, so a failed login never leaves an earlier token in place.
	 */
	public PBApi.LoginToken login() throws java.io.IOException, Exception {
		try {
			final int accountID = getAccountID( fPartnerUserID );
			final String sessionKey = getConnectionKey( fPartnerUserID );
			fLoginToken = createToken( accountID, sessionKey );
		} catch (Exception e) {
			fLoginToken = null;
			throw e;
		}
		
		return fLoginToken;
	}
	
	public PBApi.LoginToken createToken( int accountID, String sessionKey ) {
		return PBApi.LoginToken.newBuilder().setId(accountID).setToken(sessionKey).build();
	}
	
	/**
	 * Produces a GET URL such as serverUrl?json=1&pid=7&pkey=K&uid=u&sub=account_id. Only the user
	 * ID and the action value are URL-encoded; the server URL and partner key are inserted as
	 * given.
	 */
	public String buildRequest( Actions action, String serverUrl, String partnerUserID, Object... extraParams  ) throws UnsupportedEncodingException {
		final String request = String.format( "%s?json=1&pid=%d&pkey=%s&uid=%s&sub=%s",
							serverUrl, fPartnerID, fPartnerKey, URLEncoder.encode(partnerUserID, "UTF-8"), URLEncoder.encode( action.value(), "UTF-8") );
		
		return request;
	}	
	
	public int getAccountID( String partnerUserID ) throws java.io.IOException, Exception {		
		final String url = buildRequest( Actions.GET_ACCOUNT_ID, fServerUrl, partnerUserID );
		final DowAccount response = (DowAccount) sendRequest( url, DowAccount.getDefaultInstance(), registry );
		// Only codes 1 to 4 throw; any other value, including 0 and the informational codes, falls
		// through to return the account ID.
		switch(response.getError()) {
		case ERR_CONNECTION:
		case ERR_BADDATA:
		case ERR_BADKEY:
		case ERR_NOACCOUNT:
			throw new DowConnectException( response.getError(), response.getErrorMessage() );
		}
		return response.getDowId();
	}
	
	@Deprecated
	public String getConnectionKey( String partnerUserID ) throws java.io.IOException, Exception {
		final String url = buildRequest( Actions.GET_CONNECTION_KEY, fServerUrl, partnerUserID );
		final LoginConnectionKey sessionKey = (LoginConnectionKey) sendRequest( url, LoginConnectionKey.getDefaultInstance(), registry );
		switch(sessionKey.getError()) {
		case ERR_CONNECTION:
		case ERR_BADDATA:
		case ERR_BADKEY:
		case ERR_NOACCOUNT:
			throw new DowConnectException( sessionKey.getError(), sessionKey.getErrorMessage() );
		}
		
		return sessionKey.getSdow();
	}
	
	public int createAccount( String partnerUserID, String login ) throws java.io.IOException, Exception {
		return createAccount( partnerUserID, login, null );
	}
		
	/**
	 * Posts the creation request and returns the response's error code rather than the ID, so
	 * callers can tell INFO_ACCOUNT_CREATED from other non-failing codes. The account ID and login
	 * are kept for getDowId and getLogin.
	 */
	public int createAccount( String partnerUserID, String login, String avatar ) throws java.io.IOException, Exception {		
		final ImmutableMap.Builder<String, String> params = new ImmutableMap.Builder<String, String>();
    	
    	// The email field is the partner user ID with a fixed prefix, and signup mail and the
    	// newsletter are turned off.
    	params.put("email", "steam:" + partnerUserID).
    		put("send_signup_email", "0").
    		put("newsletter", "0").
    		put("uid", partnerUserID).
    		put("json", "1").
    		put("pid", Integer.toString(fPartnerID)).
    		put("pkey", fPartnerKey).
    		put("sub", Actions.CREATE_ACCOUNT.value() );
    	// login and avatar are not among the base keys, so adding them cannot trip the builder's
    	// duplicate-key check at build().
    	if( login != null ) {
    		params.put("login", login);
    	}
    	if( avatar != null ) {
    		params.put("avatar", avatar);
    	}
    	
    	final DowAccount response = (DowAccount) postRequest(fServerUrl, DowAccount.getDefaultInstance(), registry, params.build() );
    	
    	switch(response.getError()) {
		case ERR_CONNECTION:
		case ERR_BADDATA:
		case ERR_BADKEY:
		case ERR_NOACCOUNT:
			throw new DowConnectException( response.getError(), response.getErrorMessage() );
			
		case INFO_ACCOUNT_CREATED: // The response contains the created password for this account
			fPassword = response.getPassword();
			// Marking the password as set stops getPassword from replacing it with a generated
			// one.
			fPasswordWasSet = true;
			break;
		}
    	
    	// Reached for every code other than 1 to 4, so a reused account still updates the stored
    	// ID and login.
    	fDowId = response.getDowId();
    	fLogin = response.getLogin();
    	return response.getError();
	}
	
	/**
	 * Unlike the lookup methods, any nonzero code throws here, and only success marks the password
	 * as set; the password itself is not stored in fPassword.
	 */
	public void setPassword( String partnerUserID, String password ) throws java.io.IOException, Exception {
		final ImmutableMap.Builder<String, String> params = new ImmutableMap.Builder<String, String>();
		
		params.put("uid", partnerUserID).
    		put("json", "1").
    		put("pid", Integer.toString(fPartnerID)).
    		put("pkey", fPartnerKey).
    		put("sub", Actions.SET_PASSWORD.value() ).
    		put("password", password);
		
		final DowConnectResponse dowConnectResponse = (DowConnectResponse) postRequest(fServerUrl, DowConnectResponse.getDefaultInstance(), registry, params.build() );
		
		switch( dowConnectResponse.getError() ) {
		case NO_ERROR:
			fPasswordWasSet = true;
			break;
		default:
			throw new DowConnectException( dowConnectResponse.getError(), dowConnectResponse.getErrorMessage() );
		}
	}
	
	/**
	 * Joins the features into one comma-separated string; for example, {a, b} becomes "a,b" once
	 * the trailing comma is cut. The set must be non-empty, because with no features the cut calls
	 * substring(0, -1), which throws.
	 */
	public void grantFeatures( String partnerUserID, Set<String> features ) throws java.io.IOException, Exception {
		String featuresList = new String();
		for( String feature: features ) {
			featuresList += feature + ",";
		}
		featuresList = featuresList.substring(0, featuresList.length()-1);
		grantFeatures(partnerUserID, featuresList);
	}
	
	public void grantFeatures( String partnerUserID, String featuresList ) throws java.io.IOException, Exception {
		final ImmutableMap.Builder<String, String> params = new ImmutableMap.Builder<String, String>();
		
		params.put("features", featuresList).
    		put("uid", partnerUserID).
    		put("json", "1").
    		put("pid", Integer.toString(fPartnerID)).
    		put("pkey", fPartnerKey).
    		put("sub", Actions.GRANT_FEATURES.value() );
		
		final DowConnectResponse response = (DowConnectResponse) postRequest(fServerUrl, DowConnectResponse.getDefaultInstance(), registry, params.build() );
		
		switch( response.getError() ) {
		case NO_ERROR:
			break;
		default:
			throw new DowConnectException( response.getError(), response.getErrorMessage() );
		}
	}
	
	/**
	 * Sends the cart as JSON in purchase_data for the constructor's partner user and returns the
	 * server's purchase ID. That ID is what finalizePurchase sends as purchase_id. Any nonzero
	 * code throws.
	 */
	public long initializePurchase(String partnerData, Cart cart, String language) throws IOException, Exception {
		log.debug("Initializing purchase for user {} using language {}", fPartnerUserID, language);
		log.debug("Initializing purchase details : partnerData {}, cart {}", partnerData, cart);
		
		final ImmutableMap.Builder<String, String> parameters = new ImmutableMap.Builder<String, String>();
		
		parameters.put("uid", fPartnerUserID).
		put("json", "1").
		put("pid", Integer.toString(fPartnerID)).
		put("pkey", fPartnerKey).
		put("sub", Actions.INITIALIZE_PURCHASE.value() );
		
		final String jsonData = buildInitializePurchaseRequestData(language, cart, partnerData);
		parameters.put("purchase_data", jsonData);
		
		final InitializePurchaseResponse dowConnectResponse = (InitializePurchaseResponse) postRequest(fServerUrl, InitializePurchaseResponse.getDefaultInstance(), registry, parameters.build() );
		
		switch( dowConnectResponse.getError() ) {
		case NO_ERROR:
			return dowConnectResponse.getPurchaseId();
		default:
			throw new DowConnectException( dowConnectResponse.getError(), dowConnectResponse.getErrorMessage() );
		}
	}

	/**
	 * Currency is the name of the store's currency enum constant. Each product in the cart's
	 * orders becomes its own entry with quantity 1, so a product listed twice in the orders
	 * appears as two entries rather than one with quantity 2.
	 */
	public String buildInitializePurchaseRequestData(String language, final Cart cart, String partnerData) throws IOException, PBJSONException {
		final PurchaseData.Builder purchase = PurchaseData.newBuilder();
		purchase.setLanguage(language);
		purchase.setCurrency(cart.getStore().getCurrency().name());
		purchase.setPartnerData(partnerData);
		
		for (PBProducts.Product product : cart.getOrders()) {
			purchase.addProducts(PurchasedProduct.newBuilder().setSku(product.getId()).setQuantity(1).build());
		}
		
		final Writer writer = new StringWriter();
		PB2JSON.protobufToJson(purchase.build(), writer, false);
		final String purchaseJson = writer.toString();
		
		return purchaseJson;
	}
	
	
	/**
	 * Returns true on code 0 and throws on any other code, so it never returns false.
	 */
	public boolean finalizePurchase(long transactionID, String transactionData) throws IOException, Exception {
		final ImmutableMap.Builder<String, String> parameters = new ImmutableMap.Builder<String, String>();
		
		parameters.put("uid", fPartnerUserID).
		put("json", "1").
		put("pid", Integer.toString(fPartnerID)).
		put("pkey", fPartnerKey).
		put("sub", Actions.FINALIZE_PURCHASE.value() ).
		put("purchase_id", Long.toString(transactionID) ).
		put("purchase_data", transactionData);
		
		final DowConnectResponse dowConnectResponse = (DowConnectResponse) postRequest(fServerUrl, DowConnectResponse.getDefaultInstance(), registry, parameters.build() );
		
		switch( dowConnectResponse.getError() ) {
		case 0:
			return true;
		default:
			throw new DowConnectException( dowConnectResponse.getError(), dowConnectResponse.getErrorMessage() );
		}
	}

	public int getDowId() {
		return fDowId;
	}
	
	public String getLogin() {
		return fLogin;
	}
	
	/**
	 * Lazily assigns a password: if nothing has marked one as set, a random password is generated
	 * and posted to the server before being returned.
	 */
	public String getPassword() throws java.io.IOException, Exception {
		if( !fPasswordWasSet ) {
			enforceNewPassword();
		}
		return fPassword;
	}
	
	public String enforceNewPassword() throws java.io.IOException, Exception {
		// fPassword is assigned before the post. If setPassword throws, the field holds the new
		// value while fPasswordWasSet stays false, and the next getPassword call generates another
		// password.
		fPassword = randomPassword();
		setPassword( fPartnerUserID, fPassword );
		return fPassword;
	}	
	
	/**
	 * Returns 12 characters, each drawn by SecureRandom from the 26 lowercase letters and 10
	 * digits.
	 */
	private String randomPassword() {
		log.debug( "Generating random password for {}", getLogin() );
		final String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		SecureRandom random = new SecureRandom();
		char buf[] = new char[12];
		for( int i = 0; i < buf.length; i++ ) {
			buf[i] = chars.charAt(random.nextInt(chars.length()));
		}
		return new String(buf);
	}
	
	public boolean getPasswordWasSet() {
		return fPasswordWasSet;
	}
	
	/**
	 * Last token built by login, or null after a failed login.
	 */
	private PBApi.LoginToken fLoginToken;
	private int fPartnerID;
	private String fPartnerKey;
	private String fServerUrl;
	/**
	 * Assigned only by createAccount and enforceNewPassword; it stays null until one of them runs.
	 */
	private String fPassword;
	/**
	 * Once true, getPassword returns fPassword without generating a new one.
	 */
	private boolean fPasswordWasSet = false;
	/**
	 * Account ID and login from the last createAccount response that did not fail.
	 */
	private int fDowId;
	private String fLogin;
	private String fPartnerUserID;
}
