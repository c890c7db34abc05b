package com.ralretia.web.stub;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBApi;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the website's account login (MMApiHelper.login): the form's user and key are the
 * login and password of a forum_users row. The answer is the player's login token; the token also
 * names the session, sent back as the session cookie. An unknown player is refused (403).
 */
public class AccountHandler extends AbstractWebHandler {

	private static final Logger log = LoggerFactory.getLogger(AccountHandler.class);

	public AccountHandler(WebStub stub) {
		super(stub);
	}

	@Override
	protected void handleCall(HttpExchange exchange) throws Exception {
		if (!exchange.getRequestMethod().equals("POST")) {
			answerStatus(exchange, 405);
			return;
		}
		Map<String, String> form = form(exchange);
		String user = form.get("user");
		String key = form.get("key");
		Player p = (user != null && key != null) ? fStub.getRepository().findByLoginAndPassword(user, key) : null;
		if (p == null) {
			log.info("login refused for {}", user);
			answerStatus(exchange, 403);
			return;
		}
		String token = fStub.openSession(p.getWebsiteID());
		exchange.getResponseHeaders().add("Set-Cookie", WebStub.SESSION_COOKIE + "=" + token + "; Path=/");
		log.info("login of {} ({})", user, p.getWebsiteID());
		answer(exchange, PBApi.LoginToken.newBuilder().setId(p.getWebsiteID()).setToken(token).build());
	}
}
