package com.ralretia.mm.application.play;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.mm.application.MMApplication;
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.views.ConnectView;
import com.ralretia.mm.application.views.CreateGameView;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.application.views.MenuView;
import com.ralretia.util.Config;
import com.ralretia.web.stub.WebStub;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.Properties;
import java.util.Scanner;

/**
 * The real client (MMApplication) in its window under the tests' display, against the game server
 * of the server's tests and the web stand-in, driven with the mouse and the keyboard.
 */
final class Client {

	static final long WAIT = 60000;

	private static WebStub fStub;
	private static String fConfig;

	static {
		System.setProperty("java.util.prefs.userRoot", new File("target/play-prefs").getAbsolutePath());
	}

	final MMApplication fApp;
	final Robot fRobot;
	private Thread fRun;

	/**
	 * Starts the game server and the web stand-in once.
	 */
	static synchronized void startServers() throws Exception {
		Seat.startServer();
		if (fStub != null)
			return;
		Properties db = new Properties();
		InputStream in = Client.class.getResourceAsStream("/mm-server-test/server.conf");
		try {
			db.load(in);
		} finally {
			in.close();
		}
		Properties settings = new Properties();
		settings.setProperty("web.port", "0");
		settings.setProperty("db.url", db.getProperty("db.url"));
		settings.setProperty("db.user", db.getProperty("db.user"));
		settings.setProperty("db.password", db.getProperty("db.password"));
		settings.setProperty("scenarios", "6158,6159,9158");
		fStub = new WebStub(settings);
		fStub.start();
		CookieHandler.setDefault(new CookieManager());
		Scanner s = new Scanner(Client.class.getResourceAsStream(MMApplication.CONFIG), "UTF-8").useDelimiter("\\A");
		fConfig = s.next().replace("127.0.0.1:8091", "127.0.0.1:" + fStub.getPort()) + "\nserver.port=" + Seat.port()
				+ "\nresource.dir=" + new File("target/play-assets").getAbsolutePath() + "\n";
		// the avatars of the players (the stand-in has none to show)
		if (!fConfig.contains("url.avatar="))
			fConfig += "url.avatar=http://127.0.0.1:" + fStub.getPort() + "/avatar/%d.png\n";
		if (!fConfig.contains("url.standard_avatar="))
			fConfig += "url.standard_avatar=http://127.0.0.1:" + fStub.getPort() + "/avatar/%s\n";
	}

	/**
	 * A fresh account that may play online games.
	 */
	static void addPlayer(int id, String login, String password) throws Exception {
		Seat.addPlayer(id, login, password);
		Seat.update("INSERT INTO webcards(user_id,number) VALUES(?,?)", id, "OLFT-MMOL-BASE-2010");
	}

	/**
	 * Opens the client's window and leads it through the sign in to the menu.
	 */
	Client(String login, String password) throws Exception {
		MMPreferences.getInstance().setLogin(login);
		MMPreferences.getInstance().setPassword(password);
		MMPreferences.getInstance().setLastUpdateCheck(System.currentTimeMillis());
		Config config = new Config();
		config.load(new ByteArrayInputStream(fConfig.getBytes("UTF-8")), true);
		fApp = new MMApplication(config);
		fApp.start();
		fRobot = new Robot();
		fRobot.setAutoDelay(20);
		fRobot.waitForIdle();
		Thread.sleep(500);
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
		long retry = 0;
		// a click before the window takes it is lost: it is repeated while the sign in shows
		long end = System.currentTimeMillis() + WAIT;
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

	void close() throws InterruptedException {
		// a client left waiting at a table: the quick play of the next test must not find it
		if (view() instanceof CreateGameView && control("leave") != null) {
			click("leave");
			long end = System.currentTimeMillis() + 5000;
			while (view() instanceof CreateGameView && System.currentTimeMillis() < end)
				Thread.sleep(50);
		}
		// a client left in a game leaves it: its game must not go on beside the next test's
		if (view() instanceof MMGameView)
			((MMGameView) view()).getGame().getClient().disconnect();
		fRun.interrupt();
		// the interrupted screen returns and the next one shows in the window again: it goes after
		fRun.join(3000);
		fApp.getCurrentView().getFrame().dispose();
	}

	View view() {
		return fApp.getCurrentView();
	}

	@SuppressWarnings("unchecked")
	<T extends View> T waitFor(Class<T> type) throws InterruptedException {
		return waitFor(type, WAIT);
	}

	@SuppressWarnings("unchecked")
	<T extends View> T waitFor(Class<T> type, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!type.isInstance(fApp.getCurrentView())) {
			if (System.currentTimeMillis() >= end)
				shot();
			assertTrue(System.currentTimeMillis() < end, "no " + type.getSimpleName() + " but " + fApp.getCurrentView());
			Thread.sleep(50);
		}
		fApp.getCurrentView().waitInit();
		fRobot.waitForIdle();
		return (T) fApp.getCurrentView();
	}

	/**
	 * Waits until the condition holds.
	 */
	void await(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + WAIT;
		while (!check.holds()) {
			if (System.currentTimeMillis() >= end)
				shot();
			assertTrue(System.currentTimeMillis() < end, what);
			Thread.sleep(50);
		}
	}

	/**
	 * Saves the screen in the temporary folder (play-screen.png), for a failure.
	 */
	void shot() {
		try {
			javax.imageio.ImageIO.write(fRobot.createScreenCapture(new Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize())), "png",
					new File(System.getProperty("java.io.tmpdir"), "play-screen.png"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	interface Check {
		boolean holds() throws Exception;
	}

	Control control(String name) {
		return view().getControlByName(name);
	}

	/**
	 * Where a point of the view is on the screen.
	 */
	Point screen(int x, int y) {
		View view = view();
		// without a window manager the toolkit may take the window for standing elsewhere: placed
		// again as the client places it, it stands where the robot aims
		if (!view.getFrame().isFullscreen())
			view.getFrame().setLocationRelativeTo(null);
		Component surface = view.getFrame().getContentPane();
		Point origin = surface.getLocationOnScreen();
		double scale = Math.min((double) surface.getWidth() / view.getWidth(), (double) surface.getHeight() / view.getHeight());
		return new Point(origin.x + (int) ((surface.getWidth() - view.getWidth() * scale) / 2 + x * scale),
				origin.y + (int) ((surface.getHeight() - view.getHeight() * scale) / 2 + y * scale));
	}

	void click(int x, int y) {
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

	void doubleClick(int x, int y) {
		Point p = screen(x, y);
		fRobot.mouseMove(p.x, p.y);
		fRobot.setAutoDelay(0);
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.setAutoDelay(20);
		fRobot.waitForIdle();
	}

	/**
	 * Presses the mouse at one point of the view, moves it in steps to another and releases it.
	 */
	void drag(Point from, Point to) {
		Point a = screen(from.x, from.y);
		Point b = screen(to.x, to.y);
		fRobot.mouseMove(a.x, a.y);
		fRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			fRobot.mouseMove(a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10);
		fRobot.delay(200);
		fRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		fRobot.waitForIdle();
	}

	void click(String name) {
		Rectangle r = control(name).getBounds();
		click(r.x + r.width / 2, r.y + r.height / 2);
	}

	void type(String text, int... keys) {
		for (char c : text.toCharArray()) {
			boolean shift = Character.isUpperCase(c);
			int key = KeyEvent.getExtendedKeyCodeForChar(c);
			if (shift)
				fRobot.keyPress(KeyEvent.VK_SHIFT);
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
			if (shift)
				fRobot.keyRelease(KeyEvent.VK_SHIFT);
		}
		for (int key : keys) {
			fRobot.keyPress(key);
			fRobot.keyRelease(key);
		}
		fRobot.waitForIdle();
	}
}
