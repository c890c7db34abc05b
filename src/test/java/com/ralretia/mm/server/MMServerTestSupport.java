/*
 * Starts the server once per JVM and gives tests database helpers and a socket client. startServer
 * must run first, since db reads the properties it stores. Each TestClient runs a daemon reader
 * thread that parses length-prefixed protobuf frames into requests and queues them. Tests take
 * queued requests with poll or expect, which wait on the queue and take the first request of a
 * type that a Condition accepts. Requests that no test takes stay queued until clear.
 */
package com.ralretia.mm.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.ralretia.game.UserAgent;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.ClientAuthRequest;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.ClientTableListRequest;
import com.ralretia.req.OK;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.req.ServerErrorRequest;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

/**
 * Starts the game server once for all tests, from its main class with the configuration in
 * src/test/resources/mm-server-test, and talks to it as a client does: framed protobuf messages
 * over a socket.
 */
final class MMServerTestSupport {

	/**
	 * The path of the configuration on the classpath; its directory becomes the server's home.
	 */
	private static final String HOME = "/mm-server-test/server.conf";
	/**
	 * The default wait, in ms, for expect(type) and the login and lobby helpers.
	 */
	private static final long WAIT = 5000;

	/**
	 * Set only once the server listens, so it also marks the start as done.
	 */
	private static Properties fConfig;
	private static int fPort;

	private MMServerTestSupport() {
	}

	/**
	 * Being synchronized, with the check below, lets every test class call this and start the
	 * server only once; a failed start leaves fConfig null, so the next call tries again.
	 */
	static synchronized void startServer() throws Exception {
		if (fConfig != null)
			return;
		File conf = new File(MMServerTestSupport.class.getResource(HOME).toURI());
		Properties config = new Properties();
		InputStream in = new FileInputStream(conf);
		try {
			config.load(in);
		} finally {
			in.close();
		}
		String address = config.getProperty("server.address");
		fPort = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
		new File(config.getProperty("game.db.dir"), config.getProperty("game.db.file")).mkdirs();

		// The home directory must be set before main, which is called in this thread with no
		// arguments.
		System.setProperty(MMServer.HOME_PROPERTY, conf.getParent());
		MMServer.main(new String[0]);

		// Connects every 200 ms until the port accepts, for at most 30 s; the first failed attempt
		// after the deadline throws.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				new Socket("127.0.0.1", fPort).close();
				break;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end)
					throw new IllegalStateException("the server does not listen on " + address);
				Thread.sleep(200);
			}
		}
		fConfig = config;
	}

	/**
	 * Opens a new connection on every call, from the db.* properties; the helpers below close it.
	 */
	static Connection db() throws SQLException {
		return DriverManager.getConnection(fConfig.getProperty("db.url"), fConfig.getProperty("db.user"),
				fConfig.getProperty("db.password"));
	}

	/**
	 * Binds the arguments in order to the 1-based parameters and returns the count of rows
	 * changed.
	 */
	static int update(String sql, Object... args) throws SQLException {
		Connection c = db();
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			return st.executeUpdate();
		} finally {
			c.close();
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when no row matches.
	 */
	static String query(String sql, Object... args) throws SQLException {
		Connection c = db();
		try {
			PreparedStatement st = c.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * A fresh account: the rows of an earlier run that name it are removed first.
	 */
	static void addPlayer(int id, String login, String password) throws SQLException {
		// The rows that name the id, or the login, are deleted before the insert, so the same ids
		// can be reused on every run.
		update("DELETE FROM forum_users WHERE id=? OR login=?", id, login);
		update("DELETE FROM user_ban WHERE id=?", id);
		update("DELETE FROM forum_buddy WHERE user_id=? OR bud_id=?", id, id);
		update("DELETE FROM forum_user_ignore WHERE user_id=? OR ignore_id=?", id, id);
		update("DELETE FROM webcards WHERE user_id=?", id);
		update("DELETE FROM game_partner_user WHERE user_id=?", id);
		update("DELETE FROM chatlog WHERE playerID=?", id);
		update("INSERT INTO forum_users(id,login,passwd,time_zone) VALUES(?,?,?,'UTC')", id, login, password);
	}

	/**
	 * A client connection. Received requests are kept until a test takes them.
	 */
	static final class TestClient implements Closeable {

		private final Socket fSocket;
		private final DataOutputStream fOut;
		/**
		 * Filled by the reader thread and emptied by tests; every access synchronizes on it, and
		 * waiters are woken by notifyAll.
		 */
		private final LinkedList<Request> fReceived = new LinkedList<Request>();

		TestClient() throws IOException {
			fSocket = new Socket("127.0.0.1", fPort);
			fSocket.setTcpNoDelay(true);
			fOut = new DataOutputStream(new BufferedOutputStream(fSocket.getOutputStream()));
			Thread reader = new Thread("test client " + fSocket.getLocalPort()) {
				@Override
				public void run() {
					read();
				}
			};
			// Being a daemon, the reader does not keep the JVM alive after the tests.
			reader.setDaemon(true);
			reader.start();
		}

		/**
		 * Each frame is a 4-byte big-endian length followed by that many bytes of a
		 * PBRequest.Message. The loop ends on the first IOException, which includes the end of the
		 * stream and a closed socket.
		 */
		private void read() {
			try {
				DataInputStream in = new DataInputStream(fSocket.getInputStream());
				while (true) {
					byte[] b = new byte[in.readInt()];
					in.readFully(b);
					Request r = ProtobufRequest
							.newFromPBMessage(PBRequest.Message.parseFrom(b, ProtobufRequest.getRegistry()));
					synchronized (fReceived) {
						fReceived.add(r);
						fReceived.notifyAll();
					}
				}
			} catch (IOException e) {
				// closed
			}
		}

		/**
		 * Sends a request; a seat's pings come from another thread, so writes do not interleave.
		 */
		synchronized void send(ProtobufRequest r) throws IOException {
			// The length is written before the bytes, in the same framing that read expects, and
			// the buffer is flushed at once.
			byte[] b = r.getPBMessage().toByteArray();
			fOut.writeInt(b.length);
			fOut.write(b);
			fOut.flush();
		}

		/**
		 * Forgets what was received so far.
		 */
		void clear() {
			synchronized (fReceived) {
				fReceived.clear();
			}
		}

		/**
		 * Takes the first received request of the type that the condition accepts, waiting up to
		 * ms for it; null if none came.
		 */
		<T> T poll(Class<T> type, Condition<T> condition, long ms) throws InterruptedException {
			// The deadline is fixed once, so each wake-up waits only for the time left and never
			// restarts the full wait.
			long end = System.currentTimeMillis() + ms;
			synchronized (fReceived) {
				while (true) {
					// Requests are scanned in arrival order; only the match is removed, and the
					// others stay for later calls.
					for (Iterator<Request> it = fReceived.iterator(); it.hasNext();) {
						Request r = it.next();
						if (type.isInstance(r) && condition.accept(type.cast(r))) {
							it.remove();
							return type.cast(r);
						}
					}
					long left = end - System.currentTimeMillis();
					if (left <= 0)
						return null;
					// Woken by each new request, or when the time is up; the scan then runs again.
					fReceived.wait(left);
				}
			}
		}

		<T> T expect(Class<T> type, Condition<T> condition, long ms) throws InterruptedException {
			// Fails the test with the type's name when nothing matched within ms.
			T r = poll(type, condition, ms);
			if (r == null)
				fail("no " + type.getSimpleName() + " received");
			return r;
		}

		<T> T expect(Class<T> type) throws InterruptedException {
			// Takes any request of the type, waiting WAIT ms.
			return expect(type, Condition.<T> any(), WAIT);
		}

		<T> void expectNone(Class<T> type, Condition<T> condition, long ms) throws InterruptedException {
			// Waits the full ms and fails only if a matching request arrives.
			T r = poll(type, condition, ms);
			if (r != null)
				fail("unexpected " + r);
		}

		OK login(String login, String password) throws Exception {
			send(new ClientAuthRequest(login, password, (UserAgent) null, null));
			return expectLogin();
		}

		OK expectLogin() throws InterruptedException {
			// Accepting errors too makes a refusal fail at once with "login refused", instead of
			// waiting out WAIT for an OK.
			Object r = expect(Object.class, new Condition<Object>() {
				boolean accept(Object r) {
					return r instanceof OK || r instanceof ServerErrorRequest;
				}
			}, WAIT);
			assertTrue(r instanceof OK, "login refused");
			return (OK) r;
		}

		/**
		 * Logs in and asks for the table list, which registers the client in the lobby.
		 */
		OK enterLobby(String login, String password) throws Exception {
			OK ok = login(login, password);
			send(new ClientTableListRequest());
			ClientCompressedTableListRequest open = expect(ClientCompressedTableListRequest.class);
			assertTrue(open.isOpen());
			return ok;
		}

		void expectError(int id) throws InterruptedException {
			// Takes the next server error of any id, then compares it with the expected id.
			assertEquals(id, expect(ServerErrorRequest.class).getErrorID());
		}

		@Override
		public void close() throws IOException {
			// Closing the socket also ends the reader thread through its IOException.
			fSocket.close();
		}
	}

	static abstract class Condition<T> {

		abstract boolean accept(T r);

		/**
		 * Accepts every request of the type given to poll.
		 */
		static <T> Condition<T> any() {
			return new Condition<T>() {
				boolean accept(T r) {
					return true;
				}
			};
		}
	}

	/**
	 * A table list naming a lobby client of the given website id, or naming none.
	 */
	static Condition<ClientCompressedTableListRequest> listing(final int websiteID, final boolean present) {
		return new Condition<ClientCompressedTableListRequest>() {
			boolean accept(ClientCompressedTableListRequest r) {
				// Checks every client listed; with present false, a list that does not name the id
				// matches.
				boolean found = false;
				for (PBGame.Client c : r.getClients())
					found |= c.getId() == websiteID;
				return found == present;
			}
		};
	}
}
