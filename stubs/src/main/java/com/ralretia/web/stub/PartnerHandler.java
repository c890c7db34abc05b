package com.ralretia.web.stub;

import com.ralretia.game.Player;
import com.ralretia.game.pb.DowConnectAPI;
import com.ralretia.util.pbjson.PB2JSON;
import com.ralretia.util.pbjson.PBJSONException;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;
import com.sun.net.httpserver.HttpExchange;

import java.io.StringReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's partner account calls (the client's DowConnectAPI): GET or POST
 * /dowconnect with pid, pkey, uid, sub and json. A call whose pid and pkey match no game_partner
 * row is refused with error 3 (bad key). The partner's user is the player linked to uid by
 * game_partner_user:
 * <ul>
 * <li>account_id: his id and login (error 4 when there is none);</li>
 * <li>connection_key: his session token, SHA1 of "uid secret_key", which the game server checks;</li>
 * <li>create_account: links uid to a new player named login (10, with the new password) or to the
 * player already linked (11);</li>
 * <li>pass_set: sets his password;</li>
 * <li>initialize_purchase: records the purchase_data and answers its id;</li>
 * <li>finalize_purchase and grant_features: no payment is taken here, so a purchase always stays
 * unpaid and no feature is granted (error 2).</li>
 * </ul>
 * The answer is JSON when json=1, else the protobuf binary form.
 */
public class PartnerHandler extends AbstractWebHandler {

	private static final Logger log = LoggerFactory.getLogger(PartnerHandler.class);

	public static final int ERR_BADDATA = 2;
	public static final int ERR_BADKEY = 3;
	public static final int ERR_NOACCOUNT = 4;
	public static final int INFO_ACCOUNT_CREATED = 10;
	public static final int INFO_ACCOUNT_REUSED = 11;

	private SecureRandom fRandom = new SecureRandom();
	private Map<Long, DowConnectAPI.PurchaseData> fPurchases = new ConcurrentHashMap<Long, DowConnectAPI.PurchaseData>();
	private AtomicLong fLastPurchase = new AtomicLong();

	public PartnerHandler(WebStub stub) {
		super(stub);
	}

	@Override
	protected void handleCall(HttpExchange exchange) throws Exception {
		Map<String, String> params = exchange.getRequestMethod().equals("POST") ? form(exchange) : query(exchange);
		String sub = params.get("sub");
		Message.Builder answer;
		if ("account_id".equals(sub) || "create_account".equals(sub))
			answer = DowConnectAPI.DowAccount.newBuilder();
		else if ("connection_key".equals(sub))
			answer = DowConnectAPI.LoginConnectionKey.newBuilder();
		else if ("initialize_purchase".equals(sub))
			answer = DowConnectAPI.InitializePurchaseResponse.newBuilder();
		else if ("pass_set".equals(sub) || "grant_features".equals(sub) || "finalize_purchase".equals(sub))
			answer = DowConnectAPI.DowConnectResponse.newBuilder();
		else {
			answerStatus(exchange, 404);
			return;
		}
		call(sub, params, answer);
		if ("1".equals(params.get("json")))
			answerJson(exchange, answer.build());
		else
			answer(exchange, answer.build());
	}

	private void call(String sub, Map<String, String> params, Message.Builder answer) throws PBJSONException {
		JdbcWebRepository repository = fStub.getRepository();
		int partnerId;
		try {
			partnerId = Integer.parseInt(params.get("pid"));
		} catch (NumberFormatException e) {
			error(answer, ERR_BADKEY, "unknown partner");
			return;
		}
		String uid = params.get("uid");
		if (params.get("pkey") == null || !repository.isPartnerKey(partnerId, params.get("pkey"))) {
			log.info("partner call {} refused for partner {}", sub, partnerId);
			error(answer, ERR_BADKEY, "bad partner key");
			return;
		}
		if (uid == null || uid.length() == 0) {
			error(answer, ERR_BADDATA, "no uid");
			return;
		}
		Player player = repository.findByPartnerId(partnerId, uid);
		if (sub.equals("create_account")) {
			DowConnectAPI.DowAccount.Builder account = (DowConnectAPI.DowAccount.Builder) answer;
			if (player != null) {
				account.setStatus(true).setError(INFO_ACCOUNT_REUSED).setDowId(player.getWebsiteID()).setLogin(player.getName());
				return;
			}
			String login = params.get("login");
			if (login == null || login.length() == 0 || repository.isLoginTaken(login)) {
				error(answer, ERR_BADDATA, "login missing or taken");
				return;
			}
			String password = new BigInteger(60, fRandom).toString(36);
			int id = repository.createPartnerPlayer(partnerId, uid, login, password, params.get("avatar"));
			account.setStatus(true).setError(INFO_ACCOUNT_CREATED).setDowId(id).setLogin(login).setPassword(password);
			return;
		}
		if (player == null) {
			error(answer, ERR_NOACCOUNT, "no account for this user");
			return;
		}
		if (sub.equals("account_id")) {
			((DowConnectAPI.DowAccount.Builder) answer).setStatus(true).setError(0).setDowId(player.getWebsiteID()).setLogin(player.getName());
		} else if (sub.equals("connection_key")) {
			((DowConnectAPI.LoginConnectionKey.Builder) answer).setStatus(true).setError(0).setSdow(repository.getPartnerToken(partnerId, uid));
		} else if (sub.equals("pass_set")) {
			String password = params.get("password");
			if (password == null || password.length() == 0) {
				error(answer, ERR_BADDATA, "no password");
				return;
			}
			repository.setPassword(player.getWebsiteID(), password);
			((DowConnectAPI.DowConnectResponse.Builder) answer).setStatus(true).setError(0);
		} else if (sub.equals("initialize_purchase")) {
			if (params.get("purchase_data") == null) {
				error(answer, ERR_BADDATA, "no purchase data");
				return;
			}
			DowConnectAPI.PurchaseData purchase = PB2JSON.jsonToProtobuf(DowConnectAPI.PurchaseData.class, new StringReader(params.get("purchase_data")));
			long id = fLastPurchase.incrementAndGet();
			fPurchases.put(id, purchase);
			log.info("purchase {} recorded for player {}: {} product(s)", new Object[] { id, player.getWebsiteID(), purchase.getProductsCount() });
			((DowConnectAPI.InitializePurchaseResponse.Builder) answer).setStatus(true).setError(0).setPurchaseId(id);
		} else {
			// finalize_purchase, grant_features
			log.info("{} for player {}: not paid", sub, player.getWebsiteID());
			error(answer, ERR_BADDATA, "not paid");
		}
	}

	/**
	 * Every answer of these calls carries status, error and error_message.
	 */
	private static void error(Message.Builder answer, int error, String message) {
		Descriptors.Descriptor type = answer.getDescriptorForType();
		answer.setField(type.findFieldByName("status"), false);
		answer.setField(type.findFieldByName("error"), error);
		answer.setField(type.findFieldByName("error_message"), message);
	}
}
