/*
 * Runs the WebStub HTTP server against the database named in the test resource server.conf and
 * checks each endpoint's protobuf reply as decoded by the client-side callers. start runs once
 * before all tests and seeds two players, their rankings and three ended games. The seeding
 * finishes before the stub is built, because the stub reads the same database. Tests share the
 * stub, the seeded rows and the default cookie store, so the session from one login is seen by
 * later calls. stop restores the earlier CookieHandler and stops the stub.
 */
package com.ralretia.web.stub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.game.pb.PBApi;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.application.api.DowConnectAPI;
import com.ralretia.mm.application.api.DowConnectException;
import com.ralretia.store.Cart;
import com.ralretia.store.Products;
import com.ralretia.store.Store;
import com.ralretia.store.pb.PBCountry;
import com.ralretia.store.pb.PBOrder;
import com.ralretia.store.pb.PBPay;
import com.ralretia.store.pb.PBProducts;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.controls.ImageLoader;
import com.ralretia.util.ApiHelper;
import com.ralretia.util.AsyncExecutor;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.protobuf.ExtensionRegistry;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Calls the stand-in for the website through the client's own callers and the URLs the client's
 * url.* settings hold. MMApiHelper and the 002 callers built on it do not compile yet, so those
 * calls go through ApiHelper with the arguments MMApiHelper passes.
 */
public class WebStubTest {

	/**
	 * These fixed ids are used for forum_users and game_rank rows. start deletes any rows with
	 * them first, so every run begins from the same state.
	 */
	private static final int ALICE = 1601;
	private static final int BOB = 1602;
	/**
	 * This is the partner id for the DowConnect test, which clears and re-creates its game_partner
	 * row itself.
	 */
	private static final int PARTNER = 81;

	/**
	 * connect and the stub's own settings both take db.url, db.user and db.password from here.
	 */
	private static Properties fDb = new Properties();
	private static WebStub fStub;
	private static String fUrl;
	private static CookieHandler fCookies;
	/**
	 * This registry holds the Protobuf and PBMM extensions, so that replies carrying extension
	 * fields decode with them.
	 */
	private static ExtensionRegistry fRegistry = ExtensionRegistry.newInstance();

	@BeforeAll
	public static void start() throws Exception {
		InputStream in = WebStubTest.class.getResourceAsStream("/mm-server-test/server.conf");
		try {
			fDb.load(in);
		} finally {
			in.close();
		}
		Protobuf.registerAllExtensions(fRegistry);
		PBMM.registerAllExtensions(fRegistry);

		// the scenario statistics below count every game of 6158: games other tests played go first
		update("DELETE t, p FROM game_table t LEFT JOIN game_player p ON p.tableID=t.id WHERE p.playerID IN (?,?) OR t.scenario=?", ALICE, BOB, 6158);
		for (int id : new int[] { ALICE, BOB }) {
			update("DELETE FROM forum_users WHERE id=?", id);
			update("DELETE FROM game_rank WHERE playerID=?", id);
		}
		update("INSERT INTO forum_users(id,login,passwd) VALUES(?,?,?)", ALICE, "webAlice", "apw");
		update("INSERT INTO forum_users(id,login,passwd) VALUES(?,?,?)", BOB, "webBob", "bpw");
		// In mm, Alice's 1720 beats Bob's 1650, so the rankings test expects her first; in
		// mm_solo, Bob's 1700 beats her 1600. Alice's 25 games are what the provisional check
		// relies on.
		update("INSERT INTO game_rank(playerID,game,rankscore,karma,nbgames) VALUES(?,'mm',1720,50,25),(?,'mm',1650,50,30)", ALICE, BOB);
		update("INSERT INTO game_rank(playerID,game,rankscore,karma,nbgames) VALUES(?,'mm_solo',1600,50,3),(?,'mm_solo',1700,50,5)", ALICE, BOB);
		// three ended games: Alice wins the first, loses the second and, in 2019, the third
		long day = 24 * 3600 * 1000L;
		// Both 6158 games fall within the last 15 days that the service records cover; the third
		// game is on 6159.
		game(new Timestamp(System.currentTimeMillis() - day), 6158, 5, "AXIS", 2, "ALLIES");
		game(new Timestamp(System.currentTimeMillis() - 2 * day), 6158, 1, "ALLIES", 4, "AXIS");
		game(Timestamp.valueOf("2019-05-01 12:00:00"), 6159, 3, "AXIS", 4, "ALLIES");

		Properties settings = new Properties();
		// With port 0 the system picks a free port; getPort then gives the port actually bound,
		// which fUrl is built from.
		settings.setProperty("web.port", "0");
		settings.setProperty("db.url", fDb.getProperty("db.url"));
		settings.setProperty("db.user", fDb.getProperty("db.user"));
		settings.setProperty("db.password", fDb.getProperty("db.password"));
		// These are the two scenario ids that the scenario list test expects to get back.
		settings.setProperty("scenarios", "6158,6159");
		fStub = new WebStub(settings);
		fStub.start();
		fUrl = "http://127.0.0.1:" + fStub.getPort();
		// the client keeps the session cookie of its login
		fCookies = CookieHandler.getDefault();
		// A fresh CookieManager becomes the JVM-wide default, so that URL connections store and
		// resend the stub's session cookie.
		CookieHandler.setDefault(new CookieManager());
	}

	@AfterAll
	public static void stop() {
		CookieHandler.setDefault(fCookies);
		fStub.stop();
	}

	/**
	 * Inserts one ended mm game on the given scenario, plus its two player rows. The table's date
	 * column takes only the day part of stamp through DATE(?). The generated key links the player
	 * rows to the game.
	 */
	private static void game(Timestamp stamp, int scenario, int aliceScore, String aliceSide, int bobScore, String bobSide) throws Exception {
		Connection c = connect();
		try {
			PreparedStatement ps = c.prepareStatement("INSERT INTO game_table(game,scenario,status,date,stamp) VALUES('mm',?,'ended',DATE(?),?)",
					Statement.RETURN_GENERATED_KEYS);
			ps.setInt(1, scenario);
			ps.setTimestamp(2, stamp);
			ps.setTimestamp(3, stamp);
			ps.executeUpdate();
			// RETURN_GENERATED_KEYS is what makes this result set hold the new game's id.
			ResultSet keys = ps.getGeneratedKeys();
			keys.next();
			long id = keys.getLong(1);
			update("INSERT INTO game_player(tableID,playerID,score,side) VALUES(?,?,?,?),(?,?,?,?)", id, ALICE, aliceScore, aliceSide, id, BOB, bobScore, bobSide);
		} finally {
			c.close();
		}
	}

	/**
	 * Opens a new connection on each call; update and game close theirs when done.
	 */
	private static Connection connect() throws Exception {
		return DriverManager.getConnection(fDb.getProperty("db.url"), fDb.getProperty("db.user"), fDb.getProperty("db.password"));
	}

	/**
	 * Binds args in order to the ? placeholders. setObject picks the SQL type from each Java
	 * value.
	 */
	private static void update(String sql, Object... args) throws Exception {
		Connection c = connect();
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		} finally {
			c.close();
		}
	}

	/**
	 * Posts user and key as parameters. A wrong key surfaces as an IOException, which the login
	 * test expects.
	 */
	private static PBApi.LoginToken login(String user, String key) throws Exception {
		// MMApiHelper.login
		return ApiHelper.postRequest(fUrl + "/login", PBApi.LoginToken.getDefaultInstance(), fRegistry, ImmutableMap.of("user", user, "key", key));
	}

	@Test
	public void loginHandsATokenAndRefusesAWrongPassword() throws Exception {
		PBApi.LoginToken token = login("webAlice", "apw");
		assertEquals(ALICE, token.getId());
		assertTrue(token.getToken().length() > 10);
		assertThrows(IOException.class, () -> login("webAlice", "wrong"));
	}

	@Test
	public void officerCareer() throws Exception {
		// url.officer is formatted with the locale, then MMApiHelper fills in the player's id
		String url = String.format(fUrl + "/officer/%%d?locale=%s", "en");
		PBApi.OfficerCareer career = ApiHelper.sendRequest(url, PBApi.OfficerCareer.getDefaultInstance(), fRegistry, ALICE);
		assertEquals("webAlice", career.getPlayer().getName());
		assertEquals(25, career.getPlayer().getNbGames());
		// Alice ranks 1 because her 1720 is the highest mm rankscore seeded.
		assertEquals(1, career.getPlayer().getRank());
		// Alice played AXIS in the 6158 game and the 2019 game, outscoring Bob in one (5 to 2) and
		// not in the other (3 to 4). Her one ALLIES game ended 1 to 4.
		assertEquals(2, career.getPlayerStat().getAxisGameCount());
		assertEquals(1, career.getPlayerStat().getAxisOutperformCount());
		assertEquals(1, career.getPlayerStat().getAlliesGameCount());
		assertEquals(0, career.getPlayerStat().getAlliesOutperformCount());
		assertTrue(career.getPlayerStat().getFirstGame() < career.getPlayerStat().getLastGame());
	}

	@Test
	public void serviceRecordsOfTheLast15Days() throws Exception {
		login("webAlice", "apw");
		// MMApiHelper.getServiceRecords: year 0, start 0
		PBApi.ServiceRecords records = ApiHelper.sendRequest(fUrl + "/records?year=%d&start=%d", PBApi.ServiceRecords.getDefaultInstance(), fRegistry, 0, 0);
		// Entry 0 is the game from one day ago (AXIS, score 5), which shows that the newest game
		// comes first.
		assertEquals(2, records.getHistoryCount());
		PBApi.ServiceRecord last = records.getHistory(0);
		assertTrue(last.getVictory());
		assertEquals("AXIS", last.getSide());
		assertEquals(5, last.getScore());
		assertEquals("webBob", last.getOpponent(0).getName());
		assertEquals("Village Crossing", last.getScenario().getScenario().getText().getEn().getName());
		assertFalse(records.getHistory(1).getVictory());
		for (PBApi.YearGameCount yc : records.getYearCountList()) {
			if (yc.getYear() == 0)
				assertEquals(2, yc.getCount(1));
			if (yc.getYear() == 2019)
				assertEquals(1, yc.getCount(1));
		}
	}

	@Test
	public void worldRankings() throws Exception {
		login("webAlice", "apw");
		// WorldRanking.fetchRanks and showMe; the base ranking comes from the game_rank rows alone
		PBApi.Ranking page = ApiHelper.sendRequest(fUrl + "/ranking/%s/%d/%d%s", PBApi.Ranking.getDefaultInstance(), fRegistry, "established", 0, 40, "");
		assertTrue(page.getMax() >= 2);
		assertEquals(1, rankOf(page.getRankList(), "webAlice"));
		assertEquals(2, rankOf(page.getRankList(), "webBob"));
		// myranking must place the logged-in player, so it relies on the session from the login
		// above.
		PBApi.Ranking mine = ApiHelper.sendRequest(fUrl + "/myranking/%s/%d%s", PBApi.Ranking.getDefaultInstance(), fRegistry, "established", 1, "");
		assertEquals(1, rankOf(mine.getRankList(), "webAlice"));
		PBApi.Ranking provisional = ApiHelper.sendRequest(fUrl + "/ranking/%s/%d/%d%s", PBApi.Ranking.getDefaultInstance(), fRegistry, "provisional", 0, 40, "");
		assertEquals(-1, rankOf(provisional.getRankList(), "webAlice"), "25 games: established only");
		PBApi.Ranking solo = ApiHelper.sendRequest(fUrl + "/ranking/%s/%d/%d%s", PBApi.Ranking.getDefaultInstance(), fRegistry, "provisional", 0, 40, "/variant/solo");
		assertTrue(rankOf(solo.getRankList(), "webBob") < rankOf(solo.getRankList(), "webAlice"));
	}

	/**
	 * Returns the player's rank on the page, or -1 when the name is absent; the provisional check
	 * relies on that -1.
	 */
	private static int rankOf(List<PBGame.Rank> ranks, String name) {
		for (PBGame.Rank r : ranks)
			if (r.getName().equals(name))
				return r.getRank();
		return -1;
	}

	@Test
	public void scenarioListScenarioMapAndPlayerStatistics() throws Exception {
		PBApi.ScenarioList list = ApiHelper.sendRequest(fUrl + "/scenarios?locale=%s&mode=%s", PBApi.ScenarioList.getDefaultInstance(), fRegistry, "en", "all");
		// The list omits board data, which only the single-scenario download carries.
		assertEquals(2, list.getScenarioCount());
		assertFalse(list.getScenario(0).getScenario().hasBoard());

		// RemoteScenarioDownloader.download and downloadPlayerStat
		PBStat.StatScenario s = ApiHelper.sendRequest(String.format(fUrl + "/scenario/%d?locale=%s&mode=%s", 6158, "en", "online"),
				PBStat.StatScenario.getDefaultInstance(), fRegistry, "en");
		assertTrue(s.getScenario().getBoard().getHexagonsCount() > 0);
		// Both 6158 games count. The axis medals are the sum of the AXIS scores, 5 from Alice and
		// 4 from Bob, giving 9, and AXIS won both games.
		assertEquals(2, s.getStat().getGameCount());
		assertEquals(9, s.getStat().getAxisMedals());
		assertEquals(2, s.getStat().getAxisVictoryCount());
		PBApi.PlayerScenarioStat stat = ApiHelper.sendRequest(String.format(fUrl + "/playerstat/%d/%d", 6158, ALICE),
				PBApi.PlayerScenarioStat.getDefaultInstance(), fRegistry, ALICE);
		// On 6158 Alice played each side once.
		assertEquals(1, stat.getAxis().getGameCount());
		assertEquals(1, stat.getAllies().getGameCount());

		// The handler may run later, so it hands the image or the error through a one-slot queue.
		// poll waits up to 10 seconds; an error or a timeout makes the cast or getWidth fail the
		// test.
		final BlockingQueue<Object> map = new ArrayBlockingQueue<Object>(1);
		ImageLoader.getInstance().loadAsyncImage(new URL(String.format(fUrl + "/scenariomap/%d.png", 6158)), new AsyncExecutor.AsyncHandler() {
			public void handleResult(String method, Object o) {
				map.add(o);
			}

			public void handleException(String method, Throwable t) {
				map.add(t);
			}
		});
		assertTrue(((BufferedImage) map.poll(10, TimeUnit.SECONDS)).getWidth() > 0);
	}

	@Test
	public void storeRecordsTheOrderAndPaymentStaysUnpaid() throws Exception {
		List<PBProducts.Product> products = Products.createProducts(fUrl + "/store/products").fetchProducts();
		assertTrue(products.size() > 0);
		Store store = Store.createStore(fUrl + "/store/order", fUrl + "/store/countries", fUrl + "/store/pay");
		assertEquals("France", store.getCountryName(PBStore.Region.EURO, "fr"));
		assertTrue(store.getState(PBStore.Region.US, "US").size() > 0);

		PBOrder.OrderRequest request = PBOrder.OrderRequest.newBuilder().setRegion(PBStore.Region.EURO).setFirstname("Alice").setLastname("Web")
				.setAddress1("1 rue du Port").setCity("Caen").setZipcode("14000").setCountry("FR").setPhone("0231000000")
				.setEmail("alice@example.org").addSkus(products.get(0).getId()).build();
		PBOrder.OrderResponse order = store.createOrder(request);
		assertEquals(PBOrder.OrderResponse.ResultCode.ORDER_OK, order.getResult());
		assertEquals(PBStore.Currency.EUR, order.getCurrency());
		assertTrue(order.getTotal() > 0);

		PBPay.PayResponse pay = store.pay(order, PBPay.PayRequest.newBuilder().setOrderId(order.getId()).setMethod(PBPay.Method.CC)
				.setCardnumber("4111111111111111").build());
		// The order is recorded, but the card payment is not taken, so the order keeps the status
		// NEW.
		assertEquals(PBPay.PayResponse.ResultCode.CANNOT_PAY, pay.getResult());
		assertEquals(PBStore.Status.NEW, pay.getStatus());
	}

	@Test
	public void partnerCallsNeedThePartnersKey() throws Exception {
		// Removes the partner and the forum users it created through game_partner_user before
		// re-creating it with key k3y, so that createAccount reports a new account on every run.
		update("DELETE FROM game_partner WHERE id=?", PARTNER);
		update("DELETE u, g FROM forum_users u JOIN game_partner_user g ON g.user_id=u.id WHERE g.partner_id=?", PARTNER);
		update("INSERT INTO game_partner(id,secret_key) VALUES(?,?)", PARTNER, "k3y");
		String url = fUrl + "/dowconnect";

		// A key that differs from the partner's secret_key is refused with ERR_BADKEY.
		DowConnectException refused = assertThrows(DowConnectException.class, () -> new DowConnectAPI(url, PARTNER, "wrong", "pu-1").getAccountID("pu-1"));
		assertEquals(DowConnectAPI.ERR_BADKEY, refused.error);

		DowConnectAPI api = new DowConnectAPI(url, PARTNER, "k3y", "pu-1");
		assertEquals(DowConnectAPI.INFO_ACCOUNT_CREATED, api.createAccount("pu-1", "webPartnerUser"));
		assertTrue(api.getPassword().length() > 0);
		// Creating the same partner user id again reuses the account instead of making a second
		// one.
		assertEquals(DowConnectAPI.INFO_ACCOUNT_REUSED, api.createAccount("pu-1", "webPartnerUser"));
		PBApi.LoginToken token = api.login();
		assertEquals(api.getDowId(), token.getId());
		// The partner token is the SHA-1 hex of the partner user id, a space and the partner key,
		// here "pu-1 k3y".
		assertEquals(sha1("pu-1 k3y"), token.getToken());

		PBProducts.Product product = Products.createProducts(fUrl + "/store/products").fetchProducts().get(0);
		long purchase = api.initializePurchase("partner", new Cart(ImmutableSet.of(product), product.getStores(0)), "en");
		assertTrue(purchase > 0);
		// The purchase can be started, but finalizing it with this value fails with a
		// DowConnectException.
		assertThrows(DowConnectException.class, () -> api.finalizePurchase(purchase, "paid?"));
	}

	/**
	 * Gives the SHA-1 of the UTF-8 bytes as lower-case hex, two digits per byte. %02x keeps
	 * leading zeros, and a negative byte prints as its low eight bits, so -1 prints as ff.
	 */
	private static String sha1(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8")))
			b.append(String.format("%02x", x));
		return b.toString();
	}
}
