package com.ralretia.mm.application.play;

import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.Side;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game server of the server's tests (MMServerTestSupport, started once from its main class on
 * 127.0.0.1) and a seat at one of its tables driven by the server tests' TablePlayer, reached from
 * this package.
 */
final class Seat {

	private static final String SUPPORT = "com.ralretia.mm.server.MMServerTestSupport";
	private static final String PLAYER = "com.ralretia.mm.server.TablePlayer";

	/** How often a seat pings, as the client does, however long the test drives the client */
	private static final long PING = 5000;

	private final Object fPlayer;
	private final Timer fPing = new Timer("seat ping", true);

	/**
	 * A fresh account for the website id, logged in and in the lobby; it pings every few seconds
	 * (the server drops a seat silent for 30 s) until it is closed or its connection is lost.
	 */
	Seat(int websiteID, String login, String password) throws Exception {
		Constructor<?> c = Class.forName(PLAYER).getDeclaredConstructor(int.class, String.class, String.class);
		c.setAccessible(true);
		try {
			fPlayer = c.newInstance(websiteID, login, password);
		} catch (InvocationTargetException e) {
			throw (Exception) e.getCause();
		}
		fPing.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					send(new NetworkPingRequest(System.currentTimeMillis()));
				} catch (Exception e) {
					cancel();
				}
			}
		}, PING, PING);
	}

	static void startServer() throws Exception {
		call(null, SUPPORT, "startServer", new Class<?>[0]);
	}

	static int port() throws Exception {
		return (Integer) field(null, SUPPORT, "fPort");
	}

	static void addPlayer(int id, String login, String password) throws Exception {
		call(null, SUPPORT, "addPlayer", new Class<?>[] { int.class, String.class, String.class }, id, login, password);
	}

	static int update(String sql, Object... args) throws Exception {
		return (Integer) call(null, SUPPORT, "update", new Class<?>[] { String.class, Object[].class }, sql, args);
	}

	static String query(String sql, Object... args) throws Exception {
		return (String) call(null, SUPPORT, "query", new Class<?>[] { String.class, Object[].class }, sql, args);
	}

	/**
	 * Creates a table and sits at it.
	 */
	ClientTableRequest create(String name, String pass, boolean unrated, int scenario, Side side) throws Exception {
		return (ClientTableRequest) call(fPlayer, PLAYER, "create",
				new Class<?>[] { String.class, String.class, boolean.class, int.class, Side.class }, name, pass, unrated, scenario, side);
	}

	/**
	 * The game of a scenario in which the player takes a side.
	 */
	static PBGame.GameData gameData(int scenario, Side side) throws Exception {
		return (PBGame.GameData) call(null, PLAYER, "gameData", new Class<?>[] { int.class, Side.class }, scenario, side);
	}

	/**
	 * Joins a table waiting for a game of the scenario, or creates one, as the lobby's quick play
	 * does.
	 */
	ClientTableRequest joinOrCreate(int scenario, Side side) throws Exception {
		send(new ClientTableRequest(gameData(scenario, side), PBGame.PlayerPreferences.getDefaultInstance()));
		return sit();
	}

	/**
	 * The table reply after a request of a seat: the seat follows the table from now on.
	 */
	ClientTableRequest sit() throws Exception {
		return (ClientTableRequest) call(fPlayer, PLAYER, "sit", new Class<?>[0]);
	}

	ClientTableRequest join(int tableID, String pass) throws Exception {
		return (ClientTableRequest) call(fPlayer, PLAYER, "join", new Class<?>[] { int.class, String.class }, tableID, pass);
	}

	void ready() throws Exception {
		call(fPlayer, PLAYER, "ready", new Class<?>[0]);
	}

	/**
	 * Follows (and plays on its turns) one request of the server, if one comes within ms.
	 */
	boolean step(long ms) throws Exception {
		return (Boolean) call(fPlayer, PLAYER, "step", new Class<?>[] { long.class }, ms);
	}

	/**
	 * Follows what was received until nothing comes for a while.
	 */
	void drain() throws Exception {
		call(fPlayer, PLAYER, "drain", new Class<?>[0]);
	}

	/**
	 * Whether the seat plays its turns.
	 */
	void setAuto(boolean auto) throws Exception {
		Field f = Class.forName(PLAYER).getDeclaredField("fAuto");
		f.setAccessible(true);
		f.setBoolean(fPlayer, auto);
	}

	void play() throws Exception {
		call(fPlayer, PLAYER, "play", new Class<?>[0]);
	}

	/**
	 * Stops playing when the turn of the side begins, the turn index being at least turnIndex.
	 */
	void holdAtTurnOf(Side side, int turnIndex) throws Exception {
		call(fPlayer, PLAYER, "holdAtTurnOf", new Class<?>[] { Side.class, int.class }, side, turnIndex);
	}

	/**
	 * Whether the match has ended for this seat.
	 */
	boolean isOver() throws Exception {
		return field(fPlayer, PLAYER, "fEndMatch") != null;
	}

	@SuppressWarnings("unchecked")
	<T extends GameRequest> List<T> received(Class<T> type) throws Exception {
		return (List<T>) call(fPlayer, PLAYER, "received", new Class<?>[] { Class.class }, type);
	}

	/**
	 * The state tracker of the game the seat follows (an MMRequestDispatcherImpl).
	 */
	Object game() throws Exception {
		return field(fPlayer, PLAYER, "fGame");
	}

	void send(com.ralretia.req.ProtobufRequest r) throws Exception {
		call(fPlayer, PLAYER, "send", new Class<?>[] { com.ralretia.req.ProtobufRequest.class }, r);
	}

	void close() throws Exception {
		fPing.cancel();
		call(fPlayer, PLAYER, "close", new Class<?>[0]);
	}

	private static Object field(Object target, String type, String name) throws Exception {
		Field f = Class.forName(type).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	private static Object call(Object target, String type, String name, Class<?>[] types, Object... args) throws Exception {
		Method m = Class.forName(type).getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error)
				throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}
}
