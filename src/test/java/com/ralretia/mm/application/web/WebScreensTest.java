/*
 * Runs the real MMApplication in a window and drives it with an AWT Robot against the web stub and
 * the game server's test support class, which is reached only by reflection. start, once for the
 * class, starts that server, adds four accounts, resets and seeds the games and ranks of two of
 * them, runs the WebStub on a free port with the test database's settings, and opens a local pay
 * page that pays every order. It then builds the client configuration text that each signIn loads
 * together with its own settings. Tests click and type by control name, screen maps view
 * coordinates to the screen, until polls for results, and quit and close end the client. The
 * static fields serve all tests; fRobot, fApp and fRun belong to one signed-in client.
 */
package com.ralretia.mm.application.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.TextControl;
import com.ralretia.applet.View;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.views.ConnectView;
import com.ralretia.mm.application.views.MenuView;
import com.ralretia.mm.application.views.PlaySoloView;
import com.ralretia.mm.application.views.ServiceRecordsView;
import com.ralretia.mm.application.views.StoreBillingInfoView;
import com.ralretia.mm.application.views.StoreOrderFinalView;
import com.ralretia.mm.application.views.StoreOrderView;
import com.ralretia.mm.application.views.StoreShelfView;
import com.ralretia.mm.application.views.ThanksForPurchasingView;
import com.ralretia.store.pb.PBPay;
import com.ralretia.store.pb.PBStore;
import com.ralretia.ui.controls.EventListControl;
import com.ralretia.ui.controls.EventListModel;
import com.ralretia.util.Config;
import com.ralretia.web.stub.WebStub;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Properties;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's web screens as the player uses them: the real MMApplication in a window, driven with
 * the mouse and the keyboard, against the web stand-in (and, for the solo games' scenario browser,
 * the game server of the server's tests). A paid store answer comes from this test's own pay page
 * only: the stand-in never takes a payment.
 */
public class WebScreensTest {

	/**
	 * Loaded by name, so its static methods and fields are reached only through call and field.
	 */
	private static final String SUPPORT = "com.ralretia.mm.server.MMServerTestSupport";
	/**
	 * Upper bound in ms for each wait in until and for the sign-in retry loop.
	 */
	private static final long WAIT = 60000;
	/**
	 * Website ids of the four accounts; RECORDS and RIVAL share the seeded games.
	 */
	private static final int RECORDS = 2301;
	private static final int RIVAL = 2302;
	private static final int SOLO = 2303;
	private static final int BUYER = 2304;

	private static WebStub fStub;
	private static HttpServer fPaidPage;
	/**
	 * The client configuration built in start; each signIn appends its own settings to it.
	 */
	private static String fConfig;
	private static String fUrl;
	private Robot fRobot;
	private MMApplication fApp;
	/**
	 * The thread running fApp.run; quit and close join it.
	 */
	private Thread fRun;

	static {
		// Runs when the class initializes, ahead of any test method, so the client's preferences
		// are kept under target/client-prefs.
		System.setProperty("java.util.prefs.userRoot", new File("target/client-prefs").getAbsolutePath());
	}

	@BeforeAll
	public static void start() throws Exception {
		// The server starts first: the accounts and rows below go through the same support class.
		call("startServer", new Class<?>[0]);
		call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, RECORDS, "webRecords", "pw");
		call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, RIVAL, "webRival", "pw");
		call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, SOLO, "webSolo", "pw");
		call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, BUYER, "webBuyer", "pw");
		// Earlier rows of the two record accounts are removed so that only the three games seeded
		// below count.
		update("DELETE t, p FROM game_table t JOIN game_player p ON p.tableID=t.id WHERE p.playerID IN (?,?)", RECORDS, RIVAL);
		update("DELETE FROM game_rank WHERE playerID IN (?,?)", RECORDS, RIVAL);
		update("INSERT INTO game_rank(playerID,game,rankscore,karma,nbgames) VALUES(?,'mm',1580,50,23),(?,'mm',1610,50,40)", RECORDS, RIVAL);
		// two games of the last days, one of 2019
		long day = 24 * 3600 * 1000L;
		// RECORDS plays AXIS in two games and ALLIES in one, which the service record test reads
		// as 2 and 1. Two games fall in the last days and one in an earlier year, which splits the
		// records list 2 and 1.
		game(new Timestamp(System.currentTimeMillis() - day), 6158, 5, "AXIS", 2, "ALLIES");
		game(new Timestamp(System.currentTimeMillis() - 2 * day), 6159, 1, "ALLIES", 4, "AXIS");
		game(Timestamp.valueOf("2019-05-01 12:00:00"), 6158, 3, "AXIS", 4, "ALLIES");

		Properties db = new Properties();
		// The database settings are taken from the game server's test configuration, so the stub
		// reads the tables seeded above.
		InputStream in = WebScreensTest.class.getResourceAsStream("/mm-server-test/server.conf");
		try {
			db.load(in);
		} finally {
			in.close();
		}
		Properties settings = new Properties();
		// Port 0 lets the stub bind a free port, read back later with getPort.
		settings.setProperty("web.port", "0");
		settings.setProperty("db.url", db.getProperty("db.url"));
		settings.setProperty("db.user", db.getProperty("db.user"));
		settings.setProperty("db.password", db.getProperty("db.password"));
		// The stub offers only these two scenarios, which the browser test expects as exactly two
		// rows.
		settings.setProperty("scenarios", "6158,6159");
		fStub = new WebStub(settings);
		fStub.start();
		// Installs a process-wide cookie manager, so HTTP connections of this JVM keep the cookies
		// they receive.
		CookieHandler.setDefault(new CookieManager());

		// the test's own pay page: it pays every order
		fPaidPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request body is parsed as a PayRequest and answered with PAYMENT_OK, status NEW and
		// an authorization built from the order id. The client reaches this page only in the test
		// that sets url.store.pay.
		fPaidPage.createContext("/pay", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				PBPay.PayRequest request = PBPay.PayRequest.parseFrom(exchange.getRequestBody());
				byte[] answer = PBPay.PayResponse.newBuilder().setResult(PBPay.PayResponse.ResultCode.PAYMENT_OK)
						.setAuthorization("AUTH" + request.getOrderId()).setTransaction("T1").setStatus(PBStore.Status.NEW).build().toByteArray();
				// The body length is sent first, so the answer goes out with a fixed length.
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		fPaidPage.start();

		fUrl = "http://127.0.0.1:" + fStub.getPort();
		File resources = Files.createTempDirectory("client").toFile();
		// The \A delimiter makes next return the whole resource as one string.
		Scanner s = new Scanner(WebScreensTest.class.getResourceAsStream(MMApplication.CONFIG), "UTF-8").useDelimiter("\\A");
		fConfig = s.next().replace("127.0.0.1:8091", "127.0.0.1:" + fStub.getPort()) + "\nserver.port=" + field("fPort")
				+ "\nresource.dir=" + resources + "\n";
	}

	@AfterAll
	public static void stop() {
		fPaidPage.stop(0);
		fStub.stop();
	}

	/**
	 * Inserts one ended table dated from stamp and one game_player row for each of RECORDS and
	 * RIVAL. The new table's id is read back as the highest id in game_table, so the two inserts
	 * must follow each other with no other table created in between.
	 */
	private static void game(Timestamp stamp, int scenario, int score, String side, int rivalScore, String rivalSide) throws Exception {
		update("INSERT INTO game_table(game,scenario,status,date,stamp) VALUES('mm',?,'ended',DATE(?),?)", scenario, stamp, stamp);
		String id = (String) call("query", new Class<?>[] { String.class, Object[].class }, "SELECT MAX(id) FROM game_table", new Object[0]);
		update("INSERT INTO game_player(tableID,playerID,score,side) VALUES(?,?,?,?),(?,?,?,?)", id, RECORDS, score, side, id, RIVAL, rivalScore,
				rivalSide);
	}

	private static void update(String sql, Object... args) throws Exception {
		call("update", new Class<?>[] { String.class, Object[].class }, sql, args);
	}

	/**
	 * Invokes a static method of the support class by name. An exception thrown inside is taken
	 * out of its InvocationTargetException and rethrown.
	 */
	private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = Class.forName(SUPPORT).getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	/**
	 * Reads a static int of the support class, used for the game server's port.
	 */
	private static int field(String name) throws Exception {
		Field f = Class.forName(SUPPORT).getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(null);
	}

	// The client in its window

	/**
	 * Opens the client's window and signs in: the menu shows.
	 */
	private void signIn(String login, String settings) throws Exception {
		// The login and password go into the preferences before the application is built; every
		// account here uses pw.
		MMPreferences.getInstance().setLogin(login);
		MMPreferences.getInstance().setPassword("pw");
		Config config = new Config();
		// The per-test settings come after the shared configuration in the text that is loaded.
		config.load(new ByteArrayInputStream((fConfig + settings).getBytes("UTF-8")), true);
		fApp = new MMApplication(config);
		fApp.start();
		fRobot = new Robot();
		fRobot.setAutoDelay(20);
		fRobot.waitForIdle();
		Thread.sleep(500);
		// The client's screens run on their own thread, so the test thread can wait and click
		// meanwhile. An exception there is printed, not rethrown, and shows up as a timeout in a
		// later wait.
		fRun = new Thread("client") {
			@Override
			public void run() {
				try {
					fApp.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		fRun.start();
		waitFor(ConnectView.class);
		// Zero lets the first click go out at once.
		long retry = 0;
		// a click before the window takes it is lost: it is repeated while the sign in shows
		long end = System.currentTimeMillis() + WAIT;
		// Polls every 50 ms while the sign-in view still shows, until WAIT has passed.
		for (View v; (v = fApp.getCurrentView()) instanceof ConnectView && System.currentTimeMillis() < end; Thread.sleep(50)) {
			Control connect = v.getControlByName("connect_via_dow");
			// A click is sent at most once every 10 s, and only while the connect control is
			// enabled.
			if (connect != null && connect.isEnabled() && System.currentTimeMillis() > retry) {
				// the window of a closed client that showed again lies over this one
				for (Frame f : Frame.getFrames())
					if (f != v.getFrame() && f.isShowing())
						f.dispose();
				click("connect_via_dow");
				retry = System.currentTimeMillis() + 10000;
			}
		}
		waitFor(MenuView.class);
	}

	private void close() throws InterruptedException {
		if (fRun != null) {
			// Interrupting stops the client thread's current screen; the join gives it up to 3 s
			// to end.
			fRun.interrupt();
			// the interrupted screen returns and the next one shows in the window again: it goes after
			fRun.join(3000);
		}
		// The current view's frame is disposed so that no window of this test is left open for the
		// next one.
		if (fApp != null)
			fApp.getCurrentView().getFrame().dispose();
	}

	private void quit() throws Exception {
		click("quit");
		// After the quit click the client thread must end on its own within WAIT.
		fRun.join(WAIT);
		assertFalse(fRun.isAlive(), "the client has ended");
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T waitFor(Class<T> type) throws Exception {
		until("a " + type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				return type.isInstance(fApp.getCurrentView());
			}
		});
		// Waiting for the event queue to go idle lets the view finish painting before its controls
		// are used.
		fRobot.waitForIdle();
		return (T) fApp.getCurrentView();
	}

	/**
	 * Waits (up to WAIT) for what the web answers.
	 */
	private void until(String what, Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms. The failure message names what was awaited and the view shown at that
		// moment.
		long end = System.currentTimeMillis() + WAIT;
		while (!condition.call()) {
			assertTrue(System.currentTimeMillis() < end, "no " + what + " but " + fApp.getCurrentView());
			Thread.sleep(50);
		}
	}

	private void untilText(final String name, final String text) throws Exception {
		until(name + " " + text, new Callable<Boolean>() {
			public Boolean call() {
				// A control whose text is null never matches, since the expected text is the
				// receiver of equals.
				return text.equals(text(name));
			}
		});
	}

	private void untilRows(final String name, final int rows) throws Exception {
		until(rows + " rows in " + name, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(name).getRowCount() == rows;
			}
		});
	}

	private Control control(String name) {
		return fApp.getCurrentView().getControlByName(name);
	}

	private String text(String name) {
		return ((TextControl) control(name)).getText();
	}

	/**
	 * The rows that a list shows.
	 */
	private EventListModel<?> rows(String name) throws Exception {
		// The rows are read from the list control's private model, not from what is painted.
		Field model = EventListControl.class.getDeclaredField("fModel");
		model.setAccessible(true);
		return (EventListModel<?>) model.get(control(name));
	}

	/**
	 * The view is scaled to fit the content pane, keeping its aspect ratio, and centred. For
	 * example, an 800x600 view in a 1000x600 pane gives a scale of min(1.25, 1.0) = 1.0 and a 100
	 * px left margin, so view point (40, 30) maps to origin + (140, 30).
	 */
	private Point screen(int x, int y) {
		View view = fApp.getCurrentView();
		// without a window manager the toolkit may take the window for standing elsewhere: placed
		// again as the client places it, it stands where the robot aims
		if (!view.getFrame().isFullscreen())
			view.getFrame().setLocationRelativeTo(null);
		Component surface = fApp.getCurrentView().getFrame().getContentPane();
		Point origin = surface.getLocationOnScreen();
		double scale = Math.min((double) surface.getWidth() / view.getWidth(), (double) surface.getHeight() / view.getHeight());
		return new Point(origin.x + (int) ((surface.getWidth() - view.getWidth() * scale) / 2 + x * scale),
				origin.y + (int) ((surface.getHeight() - view.getHeight() * scale) / 2 + y * scale));
	}

	private void click(int x, int y) {
		// a window of an earlier test may have taken the focus and lie over this one
		if (!fApp.getCurrentView().getFrame().isFocused()) {
			fApp.getCurrentView().getFrame().toFront();
			fRobot.waitForIdle();
			fRobot.delay(200);
		}
		Point p = screen(x, y);
		fRobot.mouseMove(p.x, p.y);
		// Pressing and releasing at the same point makes one click at the mapped point.
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.waitForIdle();
	}

	private void click(String name) {
		// Aims at the centre of the control's bounds in view coordinates.
		Rectangle r = control(name).getBounds();
		click(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * The height of a line of a popup or a list, in the view's standard font.
	 */
	private int line() {
		// The font's line height plus 4; choose, popup and the list clicks compute their positions
		// from it.
		return GraphicUtilities.getFontMetrics(fApp.getCurrentView().getStandardFont()).getHeight() + 4;
	}

	/**
	 * Picks the item of a combo box from its popup.
	 */
	private void choose(String combo, int index) {
		Rectangle r = control(combo).getBounds();
		click(combo);
		// The click goes to the popup's top, 4 px inside it, then index lines down and half a line
		// further. With a line of 20, index 1 and a popup top of 100, it lands at 100 + 4 + 20 +
		// 10 = 134.
		click(r.x + 20, popup(r.y + r.height, ((ComboBoxControl) control(combo)).getItemCount()) + 4 + index * line() + line() / 2);
	}

	/**
	 * The top of a popup of n items opened at y: it stays in the view.
	 */
	private int popup(int y, int n) {
		// The popup starts at y unless n lines plus 8 px would pass the view's bottom; then it is
		// raised to end there, never above 0. With a view height of 600, a line of 20 and n = 23,
		// the limit is 600 - 468 = 132, so a y of 300 becomes 132.
		return Math.max(0, Math.min(y, fApp.getCurrentView().getHeight() - (n * line() + 8)));
	}

	/**
	 * Types in a text field: lower case letters, digits, space, '.' and '@'.
	 */
	private void type(String field, String text) {
		click(field);
		for (char c : text.toCharArray()) {
			// '@' is typed as shift+2; any other character uses its extended key code unshifted,
			// so capitals are not typed as such.
			boolean shift = c == '@';
			int key = shift ? KeyEvent.VK_2 : KeyEvent.getExtendedKeyCodeForChar(c);
			if (shift)
				fRobot.keyPress(KeyEvent.VK_SHIFT);
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
			if (shift)
				fRobot.keyRelease(KeyEvent.VK_SHIFT);
		}
		fRobot.waitForIdle();
	}

	private void erase(String field, int n) {
		click(field);
		// END first, so the backspaces remove characters from the end of the text.
		fRobot.keyPress(KeyEvent.VK_END);
		fRobot.keyRelease(KeyEvent.VK_END);
		for (int i = 0; i < n; i++) {
			fRobot.keyPress(KeyEvent.VK_BACK_SPACE);
			fRobot.keyRelease(KeyEvent.VK_BACK_SPACE);
		}
		fRobot.waitForIdle();
	}

	// The jobs

	@Test
	public void serviceRecordsShowTheCareerTheRankingsAndTheRecordsOfAYear() throws Exception {
		// The avatar, achievement and ribbon URLs point at the stub.
		signIn("webRecords", "url.avatar=" + fUrl + "/avatar/%d.png\nurl.standard_avatar=" + fUrl + "/avatar/%s\nurl.achievement=" + fUrl
				+ "/achievements/%%d?locale=%s\nurl.achievementimg=" + fUrl + "/achievement/%d.png\nurl.ribbon=" + fUrl + "/ribbon/%d.png\n");
		try {
			click("servicerecords");
			waitFor(ServiceRecordsView.class);
			untilText("name", "webRecords");
			assertTrue(text("gameinfo").startsWith("23 games, score 1580"), text("gameinfo"));
			assertEquals("2", text("playerstats[1-1]"), "games as the Axis");
			assertEquals("1", text("playerstats[2-1]"), "games as the Allies");
			assertTrue(control("nation").isVisible(), "the title nation to choose");

			click("established");
			until("the world ranking", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return rows("rank").getRowCount() > 0;
				}
			});
			click("showme");
			until("my ranking", new Callable<Boolean>() {
				public Boolean call() throws Exception {
					EventListModel<?> ranks = rows("rank");
					for (int i = 0; i < ranks.getRowCount(); i++)
						if ("webRecords".equals(ranks.getValueAt(i, 2)))
							return true;
					return false;
				}
			});

			click("recordstab");
			// Two rows: the two games seeded within the last days.
			untilRows("records", 2);
			assertEquals("Last 15 days", text("records_title"));
			assertEquals("Scenario", rows("records").getColumnName(2));
			assertEquals("1 / 1", text("pager"));
			// Item 1 of the years combo leaves the one game of the earlier year.
			choose("years", 1);
			untilRows("records", 1);
			assertEquals("2019", text("records_title"));
			click("back");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}

	@Test
	public void theScenarioBrowserFiltersTheListAndShowsAScenarioWithItsMap() throws Exception {
		signIn("webSolo", "");
		try {
			click("playsolo");
			waitFor(PlaySoloView.class);
			untilRows("scenario.list", 2);
			// sorted by front: the eastern one first
			Rectangle list = control("scenario.list").getBounds();
			// Clicks 20 px right of 35% of the list's width, half a line below its top; the
			// assertion then expects Frozen Ridge as the first row.
			click(list.x + list.width * 35 / 100 + 20, list.y + line() / 2);
			assertEquals("Frozen Ridge", rows("scenario.list").getValueAt(0, 0));

			// the filter menu opens under its label; item 2 is the eastern front
			Rectangle filters = control("filtertext").getBounds();
			int y = filters.y + filters.height / 2;
			click(filters.x + 20, y);
			// Item 1 of a 23-item popup opened at the label's middle, placed through popup the
			// same way choose places its items.
			click(filters.x + 40, popup(y, 23) + 4 + line() + line() / 2);
			untilRows("scenario.list", 1);
			assertEquals("Village Crossing", rows("scenario.list").getValueAt(0, 0));

			// One and a half lines below the list's top, on the single row left by the filter.
			click(list.x + 40, list.y + line() + line() / 2);
			untilText("stitle", "Village Crossing");
			assertEquals("A first battle", text("subtitle"));
			until("the map", new Callable<Boolean>() {
				public Boolean call() {
					return control("map").isVisible();
				}
			});
			assertTrue(control("go").isEnabled());
			choose("side", 0);
			// Choosing item 0 of the side combo writes AXIS into the shared preferences.
			assertEquals(Side.AXIS, MMPreferences.getInstance().getSide());

			click("leave");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}

	/**
	 * The shelf, the billing information (a bad e-mail is refused), the order (a bad card number is
	 * refused) and the stand-in's answer: not paid, so back to the menu with nothing bought.
	 */
	private void order(String login, String settings) throws Exception {
		// Ends with the confirm click; each caller checks what the store answers.
		signIn(login, settings);
		click("buytreasure");
		waitFor(StoreShelfView.class);
		untilText("left_title", "Online game");
		until("the buy buttons", new Callable<Boolean>() {
			public Boolean call() {
				return control("left_buy").isVisible();
			}
		});
		click("left_buy");

		waitFor(StoreBillingInfoView.class);
		type("firstname", "alice");
		type("lastname", "web");
		type("address1", "1 main street");
		type("city", "springfield");
		type("zipcode", "12345");
		type("phone", "5550100");
		// The e-mail is typed in two parts: with nothing after '@' it is refused, then the rest is
		// added to the same field.
		type("email", "alice@");
		choose("state", 1);
		assertEquals("Not a valid e-mail address", text("email_error"));
		assertFalse(control("next").isEnabled(), "a bad e-mail is refused");
		type("email", "example.org");
		assertTrue(control("next").isEnabled());
		click("next");

		waitFor(StoreOrderView.class);
		assertTrue(text("order_total").startsWith("Total: 9"), text("order_total"));
		type("cardname", "alice web");
		type("cardnumber", "4111111111111112");
		type("cvv", "123");
		choose("expmonth", 3);
		choose("expyear", 2);
		assertEquals("Not a valid card number", text("cardnumber_error"));
		assertFalse(control("confirm").isEnabled(), "a bad card number is refused");
		// Only the last digit is replaced; with it the number is accepted.
		erase("cardnumber", 1);
		type("cardnumber", "1");
		assertTrue(control("confirm").isEnabled());
		click("confirm");
	}

	@Test
	public void theStoreRefusesBadEntriesAndTheStandInLeavesTheOrderUnpaid() throws Exception {
		order("webBuyer", "");
		try {
			untilText("error_title", "Payment refused");
			// The refusal offers no OK button, only cancel back to the menu.
			assertFalse(control("error_ok").isVisible());
			click("error_cancel");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}

	@Test
	public void onlyAPaidAnswerLeadsToTheThanks() throws Exception {
		// This sign-in points the store at the local pay page, whose answer is always PAYMENT_OK.
		order("webBuyer", "url.store.pay=http://127.0.0.1:" + fPaidPage.getAddress().getPort() + "/pay\n");
		try {
			untilText("error_title", "Thank you");
			click("error_ok");
			waitFor(StoreOrderFinalView.class);
			assertTrue(text("message").contains("is paid"), text("message"));
			click("ok");
			waitFor(ThanksForPurchasingView.class);
			assertEquals("Thank you for your purchase", text("title"));
			click("ok");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}
}
