/*
 * Runs the real client in a window and drives it with java.awt.Robot: mouse clicks aimed at named
 * controls, typed keys and pixel reads from the screen. A setup run once starts the server tests'
 * game server and a web stub on the same database, writes a temporary resource folder and builds
 * one configuration text. Each test launches its own MMApplication, runs it on a thread, waits for
 * views by their class and closes the window at the end. Preferences live under
 * target/client-prefs, so settings saved by one launch are seen by the next.
 */
package com.ralretia.mm.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.ButtonControl;
import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.StateButtonControl;
import com.ralretia.applet.TextControl;
import com.ralretia.applet.View;
import com.ralretia.gamelib.AbstractSoundEngine;
import com.ralretia.mm.application.views.ConnectView;
import com.ralretia.mm.application.views.CreditsView;
import com.ralretia.mm.application.views.ErrorView;
import com.ralretia.mm.application.views.LoadingView;
import com.ralretia.mm.application.views.MenuView;
import com.ralretia.mm.application.views.NoOLFeatureView;
import com.ralretia.mm.application.views.SettingsView;
import com.ralretia.mm.application.views.StoreShelfView;
import com.ralretia.mm.application.views.TutorialConclusionView;
import com.ralretia.mm.application.views.TutorialFirstMissionView;
import com.ralretia.mm.application.views.TutorialHQView;
import com.ralretia.ui.controls.TextFieldControl;
import com.ralretia.util.Config;
import com.ralretia.web.stub.WebStub;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client as the player uses it: the real MMApplication in a window, driven with the mouse and
 * the keyboard, against the game server of the server's tests and the web stand-in. The resource
 * folder of the tests holds a French copy of the messages, a rank picture and the store shelf's
 * screen files.
 */
public class MMApplicationTest {

	/**
	 * Used only by name, through call and field.
	 */
	private static final String SUPPORT = "com.ralretia.mm.server.MMServerTestSupport";
	/**
	 * Upper bound in milliseconds for each wait on a view, a pixel or the client thread.
	 */
	private static final long WAIT = 60000;
	/**
	 * Colour of the generated rank picture; the menu's sign control is checked for it.
	 */
	private static final Color RANK = new Color(200, 30, 30);

	private static WebStub fStub;
	private static CookieHandler fCookies;
	private static File fResources;
	private static String fConfig;
	private Robot fRobot;
	private MMApplication fApp;
	private Thread fRun;

	static {
		// Sets the java.util.prefs user root to a folder under target before any test runs.
		System.setProperty("java.util.prefs.userRoot", new File("target/client-prefs").getAbsolutePath());
	}

	@BeforeAll
	public static void start() throws Exception {
		// Five accounts: ids 2101 to 2105, logins app1 to app5, passwords pw1 to pw5. Each test
		// signs in with a different one.
		call("startServer", new Class<?>[0]);
		for (int i = 1; i <= 5; i++)
			call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, 2100 + i, "app" + i, "pw" + i);

		Properties db = new Properties();
		InputStream in = MMApplicationTest.class.getResourceAsStream("/mm-server-test/server.conf");
		try {
			db.load(in);
		} finally {
			in.close();
		}
		Properties settings = new Properties();
		// Port 0 lets the stub take a free port, and the configuration below is then rewritten
		// with the port it got.
		settings.setProperty("web.port", "0");
		// The stub uses the database settings from the server tests' server.conf.
		settings.setProperty("db.url", db.getProperty("db.url"));
		settings.setProperty("db.user", db.getProperty("db.user"));
		settings.setProperty("db.password", db.getProperty("db.password"));
		fStub = new WebStub(settings);
		fStub.start();
		// The default cookie handler is replaced with a new CookieManager; stop puts the saved one
		// back.
		fCookies = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager());

		fResources = Files.createTempDirectory("client").toFile();
		for (String view : new String[] { "connect", "menu", "settings", "error", "loading", "credits" }) {
			// Each French message file is a copy of the English one with Welcome replaced, so the
			// menu test can tell the language changed.
			String messages = read("/" + view + "msg.properties").replace("Welcome", "Bienvenue");
			Files.write(new File(fResources, view + "msg_fr.properties").toPath(), messages.getBytes("UTF-8"));
		}
		// A 64 by 64 picture filled with RANK, written at the large rank picture path whose colour
		// the menu test expects.
		BufferedImage rank = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics g = rank.getGraphics();
		g.setColor(RANK);
		g.fillRect(0, 0, 64, 64);
		new File(fResources, "img/ranks/large").mkdirs();
		ImageIO.write(rank, "png", new File(fResources, "img/ranks/large/ocdt_us.png"));
		// A store shelf screen with three loaded images and a back button drawn at 412,680, 200
		// wide and 32 high, plus an empty messages file.
		Files.write(new File(fResources, "store-shelfui.properties").toPath(), ("left_back.control = loadedimage\n"
				+ "center_back.control = loadedimage\nright_back.control = loadedimage\n"
				+ "back.control = textbutton\nback.draw.r = 412,680,200,32\n").getBytes("UTF-8"));
		Files.write(new File(fResources, "store-shelfmsg.properties").toPath(), new byte[0]);

		// The client's configuration with the stub's address in place of the default web address,
		// plus the game server's port, the temporary resource folder and English and French
		// locales; each launch loads this text.
		fConfig = read(MMApplication.CONFIG).replace("127.0.0.1:8091", "127.0.0.1:" + fStub.getPort())
				+ "\nserver.port=" + field("fPort") + "\nresource.dir=" + fResources + "\nlocales=en,fr\n";
	}

	@AfterAll
	public static void stop() throws Exception {
		// Restores the cookie handler saved in start, then stops the stub and deletes the resource
		// folder.
		CookieHandler.setDefault(fCookies);
		fStub.stop();
		FileUtils.deleteDirectory(fResources);
	}

	private static String read(String resource) {
		// The \A delimiter makes next return the whole resource as one token.
		Scanner s = new Scanner(MMApplicationTest.class.getResourceAsStream(resource), "UTF-8").useDelimiter("\\A");
		return s.next();
	}

	private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = Class.forName(SUPPORT).getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
	}

	private static int field(String name) throws Exception {
		java.lang.reflect.Field f = Class.forName(SUPPORT).getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(null);
	}

	// The client in its window

	/**
	 * Opens the client's window; the player's screens come with run.
	 */
	private void launch(String login, String password) throws Exception {
		// Login and password are stored in the preferences before the application is built; an
		// empty pair leaves the connect button disabled.
		MMPreferences.getInstance().setLogin(login);
		MMPreferences.getInstance().setPassword(password);
		Config config = new Config();
		config.load(new ByteArrayInputStream(fConfig.getBytes("UTF-8")), true);
		fApp = new MMApplication(config);
		fApp.start();
		fRobot = new Robot();
		// Adds 20 ms between robot events.
		fRobot.setAutoDelay(20);
		// the window settles on the screen
		fRobot.waitForIdle();
		Thread.sleep(500);
	}

	private void run() {
		// The client's loop runs on its own thread so the test thread can drive the window; an
		// exception is only printed, and the test then fails when it waits for a view that never
		// shows.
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
	}

	/**
	 * Quits from the menu: run ends.
	 */
	private void quit() throws Exception {
		click("quit");
		// Waits up to WAIT for the loop to end after the quit click.
		fRun.join(WAIT);
		assertFalse(fRun.isAlive(), "the client has ended");
	}

	private void close() throws InterruptedException {
		if (fRun != null) {
			fRun.interrupt();
			// the interrupted screen returns and the next one shows in the window again: it goes after
			fRun.join(3000);
		}
		// The current view's window is disposed whether or not the thread has ended.
		fApp.getCurrentView().getFrame().dispose();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T waitFor(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT;
		// Polls every 50 ms; once WAIT has passed the assertion fails and names the view that is
		// showing.
		while (!type.isInstance(fApp.getCurrentView())) {
			assertTrue(System.currentTimeMillis() < end, "no " + type.getSimpleName() + " but " + fApp.getCurrentView());
			Thread.sleep(50);
		}
		fRobot.waitForIdle();
		return (T) fApp.getCurrentView();
	}

	private Control control(String name) {
		return fApp.getCurrentView().getControlByName(name);
	}

	/**
	 * Where a point of the view is on the screen.
	 */
	private Point screen(int x, int y) {
		View view = fApp.getCurrentView();
		// without a window manager the toolkit may take the window for standing elsewhere: placed
		// again as the client places it, it stands where the robot aims
		if (!view.getFrame().isFullscreen())
			view.getFrame().setLocationRelativeTo(null);
		Component surface = fApp.getCurrentView().getFrame().getContentPane();
		Point origin = surface.getLocationOnScreen();
		// The view is drawn scaled to fit the content pane and centred, so a view point maps to
		// the screen through the smaller scale factor plus the leftover margin. For example, a
		// 1024 by 768 view in a 1280 by 768 pane scales by 1.0 and gets a 128 pixel margin on the
		// left.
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
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.waitForIdle();
	}

	private void click(String name) {
		// Clicks the centre of the control's bounds, in view coordinates.
		Rectangle r = control(name).getBounds();
		click(r.x + r.width / 2, r.y + r.height / 2);
	}

	/**
	 * Picks the item of a combo box from its popup.
	 */
	private void choose(String combo, int index) {
		Rectangle r = control(combo).getBounds();
		// Each popup item is taken to be one font line plus 4 pixels tall, listed from 4 pixels
		// below the combo. With a 16 pixel line, item 1 is clicked 4 + 20 + 10 = 34 pixels below
		// the combo's bottom edge, 20 pixels in from its left.
		int item = GraphicUtilities.getFontMetrics(fApp.getCurrentView().getStandardFont()).getHeight() + 4;
		click(combo);
		click(r.x + 20, r.y + r.height + 4 + index * item + item / 2);
	}

	private void type(String text, int... keys) {
		for (char c : text.toCharArray()) {
			// Each character is pressed and released by its extended key code, with no modifier
			// key held.
			int key = KeyEvent.getExtendedKeyCodeForChar(c);
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
		}
		// Extra keys such as backspace or enter come after the text.
		for (int key : keys) {
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
		}
		fRobot.waitForIdle();
	}

	private String text(String name) {
		return ((TextControl) control(name)).getText();
	}

	/**
	 * The colour of a point of the screen, once the window shows it (within WAIT).
	 */
	private Color pixel(Point p, Color expected) throws InterruptedException {
		long end = System.currentTimeMillis() + WAIT;
		Color color = fRobot.getPixelColor(p.x, p.y);
		// Reads the colour until it matches or WAIT passes; the last reading is returned so the
		// caller's assertEquals shows what was seen.
		while (!color.equals(expected) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			color = fRobot.getPixelColor(p.x, p.y);
		}
		return color;
	}

	private Color pixel(String name, Color expected) throws InterruptedException {
		Rectangle r = control(name).getBounds();
		return pixel(screen(r.x + r.width / 2, r.y + r.height / 2), expected);
	}

	private void signIn() throws Exception {
		waitFor(ConnectView.class);
		long retry = 0;
		// a click before the window takes it is lost: it is repeated while the sign in shows
		long end = System.currentTimeMillis() + WAIT;
		// Loops while the sign-in screen shows and time remains; after each click the next one
		// waits ten seconds before the click is repeated.
		for (View v; (v = fApp.getCurrentView()) instanceof ConnectView && System.currentTimeMillis() < end; Thread.sleep(50)) {
			Control connect = v.getControlByName("connect_via_dow");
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

	// The jobs

	@Test
	public void signsInAfterTheLoadingScreenAndShowsTheErrorScreenForAWrongPassword() throws Exception {
		// An empty login and password, so the connect button starts disabled.
		launch("", "");
		try {
			LoadingView loading = waitFor(LoadingView.class);
			Component surface = fApp.getCurrentView().getFrame().getContentPane();
			Point middle = surface.getLocationOnScreen();
			middle.translate(surface.getWidth() / 2, surface.getHeight() / 2);
			// The centre pixel of the content pane shows the loading background first, then the
			// filled colour after update(1, 1).
			assertEquals(new Color(20, 24, 20), pixel(middle, new Color(20, 24, 20)), "the loading screen");
			loading.update(1, 1);
			assertEquals(new Color(90, 110, 90), pixel(middle, new Color(90, 110, 90)), "the loading screen fills");
			// The main loop starts only after the loading screen has been checked.
			run();

			waitFor(ConnectView.class);
			ButtonControl connect = (ButtonControl) control("connect_via_dow");
			assertFalse(connect.isEnabled(), "no login, no password");
			click("login");
			type("app1");
			assertFalse(connect.isEnabled(), "no password");
			click("password");
			type("wrong");
			assertTrue(connect.isEnabled());
			click("connect_via_dow");

			waitFor(ErrorView.class);
			assertEquals("Sign in refused", text("title"));
			click("ok");
			waitFor(ConnectView.class);
			assertEquals("app1", ((TextFieldControl) control("login")).getText(), "the login is remembered");
			click("password");
			// Five backspaces clear the five letters of "wrong".
			type("", KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_BACK_SPACE);
			assertFalse(((ButtonControl) control("connect_via_dow")).isEnabled(), "the password is empty again");
			// Enter submits the form without a click on the connect button.
			type("pw1", KeyEvent.VK_ENTER);

			waitFor(MenuView.class);
			// 2101 is the id given to app1 in start.
			assertEquals(2101, MMApplication.getLoginToken().getId());
			assertEquals("app1", MMPreferences.getInstance().getLogin());
			quit();
		} finally {
			close();
		}
	}

	@Test
	public void theMenuGreetsThePlayerAndLeadsToItsScreens() throws Exception {
		launch("app2", "pw2");
		try {
			run();
			signIn();
			assertEquals("Welcome, Officer Cadet app2", text("greetings"));
			assertEquals(RANK, pixel("sign", RANK), "the rank's picture");

			click("credits");
			waitFor(CreditsView.class);
			// A click anywhere on the credits goes back to the menu.
			click(500, 300);
			waitFor(MenuView.class);
			click("settings");
			waitFor(SettingsView.class);
			click("back");
			waitFor(MenuView.class);
			click("tutorials");
			waitFor(TutorialHQView.class);
			click("prev");
			waitFor(MenuView.class);

			click("logout");
			waitFor(ConnectView.class);
			assertEquals(null, MMApplication.getLoginToken());
			signIn();
			quit();
		} finally {
			close();
		}
	}

	@Test
	public void settingsAreKeptAfterARestart() throws Exception {
		// The preferences outlive each launch, so they are set to known values before the client
		// starts.
		MMPreferences prefs = MMPreferences.getInstance();
		prefs.setLocale("en");
		prefs.setManualAmbush(false);
		prefs.setAutoSortCards(true);
		prefs.setMusicMute(false);
		launch("app3", "pw3");
		try {
			run();
			signIn();
			click("settings");
			waitFor(SettingsView.class);
			// Index 1 of the language list is French, as checked after the restart.
			choose("language_selection", 1);
			choose("options_ambush", 1);
			choose("options_sortcards", 1);
			choose("robot_name", 1);
			Rectangle slider = control("sound_music_slider").getBounds();
			// A click a quarter of the way along the slider sets the music gain near 0.25, checked
			// within 0.02 after the restart.
			click(slider.x + slider.width / 4, slider.y + slider.height / 2);
			click("sound_music_mute");
			click("video_fullscreen");
			assertTrue(control("video_resolution").isVisible(), "the resolutions of the full screen");
			choose("video_resolution", 0);
			click("back");
			waitFor(MenuView.class);
			assertTrue(text("greetings").startsWith("Bienvenue"), "the menu speaks French");
			quit();
			close();

			// A new client with the same preferences store shows what the first one kept.
			launch("app3", "pw3");
			run();
			signIn();
			click("settings");
			SettingsView settings = waitFor(SettingsView.class);
			assertEquals("fr", ((ComboBoxControl) control("language_selection")).getSelectedLabel().getReference());
			assertEquals(1, ((ComboBoxControl) control("options_ambush")).getSelected());
			assertEquals(1, ((ComboBoxControl) control("options_sortcards")).getSelected());
			assertEquals("hermann", ((ComboBoxControl) control("robot_name")).getSelectedLabel().getReference());
			assertTrue(((StateButtonControl) control("video_fullscreen")).getState() && fApp.getCurrentView().getFrame().isFullscreen(), "full screen");
			// Index 1 of options_ambush is stored as manual ambush turned on.
			assertTrue(MMApplication.getPlayerPreferences().getExtension(com.ralretia.game.pb.PBMM.playerPreferences).getManualAmbush());
			assertEquals(0.25f, AbstractSoundEngine.getInstance().getMusicGain(), 0.02f);
			assertTrue(AbstractSoundEngine.getInstance().getMusicMute());
			assertTrue(prefs.getFullscreenResolution() != null);
			assertEquals(settings, fApp.getCurrentView());
			click("video_fullscreen");
			assertFalse(fApp.getCurrentView().getFrame().isFullscreen(), "back in a window");
			choose("language_selection", 0);
			click("back");
			waitFor(MenuView.class);
			quit();
		} finally {
			// The shared preferences go back to their defaults so later tests start the same way.
			close();
			prefs.setMusicMute(false);
			prefs.setMusicVolume(0.5f);
			prefs.setLocale("en");
			prefs.setFullscreen(false);
			prefs.setPreferredBot("johnny");
		}
	}

	@Test
	public void theTutorialsPagesGoBackAndForth() throws Exception {
		launch("app4", "pw4");
		try {
			run();
			signIn();
			click("tutorials");
			waitFor(TutorialHQView.class);
			// The first page shows the left panel only; the next page shows the right panel only.
			assertTrue(control("left").isVisible() && !control("right").isVisible());
			click("next");
			assertTrue(!control("left").isVisible() && control("right").isVisible());
			click("prev");
			assertTrue(control("left").isVisible());
			click("next");
			click("next");
			// the video page ends with its (stand-in) video
			waitFor(TutorialFirstMissionView.class);
			click("skip");
			waitFor(TutorialConclusionView.class);
			click("tutorial_back");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}

	@Test
	public void aFeatureNotOwnedLeadsToItsPageOrToTheStore() throws Exception {
		launch("app5", "pw5");
		try {
			run();
			signIn();
			click("play");
			waitFor(NoOLFeatureView.class);
			// The new account owns neither feature, so play opens the enrollment page.
			assertTrue(control("enrollment_text").isVisible() && !control("expert_text").isVisible());
			click("purchase");
			// On the enrollment page, purchase leaves the client on the same view.
			assertTrue(fApp.getCurrentView() instanceof NoOLFeatureView, "the page opens in the browser");
			click("back");
			waitFor(MenuView.class);

			click("playexpert");
			waitFor(NoOLFeatureView.class);
			assertTrue(control("expert_text").isVisible() && !control("enrollment_text").isVisible());
			click("purchase");
			// On the expert page, purchase opens the store shelf built from the test resources.
			waitFor(StoreShelfView.class);
			click("back");
			waitFor(MenuView.class);
			quit();
		} finally {
			close();
		}
	}
}
