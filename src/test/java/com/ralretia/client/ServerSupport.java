/*
 * Reaches the server tests' support class only by name, through reflection: each helper looks up a
 * static method or field of MMServerTestSupport, makes it accessible and uses it with no instance,
 * so this package can start the server, add accounts and run SQL.
 */
package com.ralretia.client;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The game server of the server's tests (MMServerTestSupport, started once from its main class
 * on 127.0.0.1), reached from this package.
 */
final class ServerSupport {

	private static final String SUPPORT = "com.ralretia.mm.server.MMServerTestSupport";

	private ServerSupport() {
	}

	static void startServer() throws Exception {
		call("startServer", new Class<?>[0]);
	}

	static int port() throws Exception {
		// The port is read from the support class's static int field fPort, not from a method.
		Field f = Class.forName(SUPPORT).getDeclaredField("fPort");
		f.setAccessible(true);
		return f.getInt(null);
	}

	/**
	 * A fresh account, as MMServerTestSupport.addPlayer makes it.
	 */
	static void addPlayer(int id, String login, String password) throws Exception {
		call("addPlayer", new Class<?>[] { int.class, String.class, String.class }, id, login, password);
	}

	static int update(String sql, Object... args) throws Exception {
		// The varargs go on as one Object[] argument to match the (String, Object[]) signature,
		// and the Integer result is unboxed.
		return (Integer) call("update", new Class<?>[] { String.class, Object[].class }, sql, args);
	}

	static String query(String sql, Object... args) throws Exception {
		return (String) call("query", new Class<?>[] { String.class, Object[].class }, sql, args);
	}

	private static Object call(String name, Class<?>[] types, Object... args) throws Exception {
		Method m = Class.forName(SUPPORT).getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			// The reflective wrapper is removed, so callers see the support method's own
			// exception.
			throw (Exception) e.getCause();
		}
	}
}
