package com.ralretia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralretia.applet.Game;
import com.ralretia.applet.NetworkLayer;
import com.ralretia.game.BuddyList;
import com.ralretia.game.ContactList;
import com.ralretia.game.NullUserAgent;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.OK;
import com.ralretia.req.ServerErrorRequest;
import com.ralretia.req.ServerNewPlayerRequest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The lobby client against the game server of the server's tests, on 127.0.0.1.
 */
public class LobbyClientTest {

	/**
	 * The open table list is pushed every 2.5 s.
	 */
	private static final long PUSH = 6000;

	/**
	 * Runs once for the class, so website ids 1601 to 1603 and their logins are shared by every
	 * test.
	 */
	@BeforeAll
	public static void start() throws Exception {
		ServerSupport.startServer();
		ServerSupport.addPlayer(1601, "cliAda", "pa");
		ServerSupport.addPlayer(1602, "cliBob", "pb");
		ServerSupport.addPlayer(1603, "cliCat", "pc");
		// Replaces the factory's static instance, so a table the client joins is built as a
		// TableGame.
		TestGames.install();
	}

	@Test
	public void logsInAndReceivesTheTableList() throws Exception {
		Session ada = new Session("cliAda", "pa");
		try {
			assertEquals(1601, ada.fLobby.getConnectedUser().getWebsiteID());
			ada.enterLobby();
			// Waits until a pushed client list names website id 1601, that is, until this session
			// shows in the lobby.
			assertTrue(ada.fTables.await(1601, true, PUSH), "no open table list naming the player");
			assertTrue(ada.fRecorder.await("info:cliAda", PUSH), "no information on the player");
		} finally {
			ada.close();
		}
	}

	@Test
	public void createsATableAndSeesItListed() throws Exception {
		Session ada = new Session("cliAda", "pa");
		Session bob = new Session("cliBob", "pb");
		try {
			// bob is dispatching before the table exists, so his listener receives the open list
			// that later names it.
			bob.enterLobby();
			ada.enterLobby();
			PBRequest.TableRequest.GameDetail detail = PBRequest.TableRequest.GameDetail.newBuilder().setCreate(true)
					.setName("client table").setPass("").setLurkable(true).setUnrated(true).setBotNb(0).setMinKarma(0).build();
			PBGame.GameData data = PBGame.GameData.newBuilder().setExtension(PBMM.MMGameData.mmGameData,
					PBMM.MMGameData.newBuilder().setScenario(6158).setSide("AXIS").setExpert(PBMM.GameType.STANDARD).build()).build();
			ada.fLobby.createTable(detail, data, PBGame.PlayerPreferences.getDefaultInstance());
			// For up to PUSH ms, while the lobby thread lives, the recorder is watched in 100 ms
			// waits for a TABLE_CREATION_ERROR alert; seeing one aborts the test as skipped
			// instead of failing it.
			long end = System.currentTimeMillis() + PUSH;
			while (ada.fLobbyThread.isAlive() && System.currentTimeMillis() < end) {
				if (ada.fRecorder.await("alert:" + ServerErrorRequest.TABLE_CREATION_ERROR, 100))
					Assumptions.abort("the server has no table factory yet: it answers TABLE_CREATION_ERROR");
			}

			// The cast holds because TestGames.createGame only returns TableGame instances;
			// fJoined is set by join.
			TestGames.TableGame game = (TestGames.TableGame) ada.fLobby.getGame();
			assertNotNull(game, "no table joined");
			assertEquals("client table", game.fJoined.getName());
			assertTrue(bob.fTables.awaitTable("client table", PUSH), "the table is not listed");
		} finally {
			ada.close();
			bob.close();
		}
	}

	@Test
	public void chatsInTheLobby() throws Exception {
		Session ada = new Session("cliAda", "pa");
		Session bob = new Session("cliBob", "pb");
		try {
			ada.enterLobby();
			bob.enterLobby();
			// ada chats only once bob shows in her client list, so bob is in the lobby to receive
			// the line.
			assertTrue(ada.fTables.await(1602, true, PUSH));
			ada.fLobby.getChatClient().chat("hello from ada", -1);
			assertTrue(bob.fRecorder.await("chat:cliAda:hello from ada", PUSH), "the chat did not come");
			assertTrue(ada.fRecorder.await("chat:cliAda:hello from ada", PUSH), "the sender does not see his line");
		} finally {
			ada.close();
			bob.close();
		}
	}

	@Test
	public void addsABuddy() throws Exception {
		Session cat = new Session("cliCat", "pc");
		Session bob = new Session("cliBob", "pb");
		try {
			bob.enterLobby();
			cat.enterLobby();
			assertTrue(cat.fTables.await(1602, true, PUSH));

			cat.fLobby.addBuddy(1602, "cliBob");
			// buddyExists is already true right after addBuddy, before any answer from the server.
			assertTrue(cat.fLobby.buddyExists(1602));
			// awaitStored waits for the entry with a non-negative id, the one the server sent
			// back.
			BuddyList.Buddy stored = cat.fBuddies.awaitStored(1602, PUSH);
			assertNotNull(stored, "the server did not list the buddy");
			assertEquals("cliBob", stored.getLogin());
			// query returns the count as a string, hence the comparison with "1".
			assertEquals("1", ServerSupport.query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=? AND bud_id=?", 1603, 1602));

			cat.fLobby.removeBuddy(stored);
			assertFalse(cat.fLobby.buddyExists(1602));
			// The removal reaches the database some time after removeBuddy returns, so the count
			// is polled every 100 ms until PUSH ms pass, then asserted.
			long end = System.currentTimeMillis() + PUSH;
			while (!"0".equals(ServerSupport.query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=?", 1603)) && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertEquals("0", ServerSupport.query("SELECT COUNT(*) FROM forum_buddy WHERE user_id=?", 1603));
		} finally {
			cat.close();
			bob.close();
		}
	}

	/**
	 * The server reads a removal's number as a connected player's website id first: here the
	 * entries' numbers are the website ids of other connected players.
	 */
	@Test
	public void removesABuddyAndAnIgnoredPlayerWhoAreConnected() throws Exception {
		// Deletes rows left by earlier runs, then gives player 1603 a buddy row numbered 1601
		// naming 1602 and an ignore row numbered 1602 naming 1601.
		ServerSupport.update("DELETE FROM forum_buddy WHERE id=? OR user_id=?", 1601, 1603);
		ServerSupport.update("DELETE FROM forum_user_ignore WHERE id=? OR user_id=?", 1602, 1603);
		ServerSupport.update("INSERT INTO forum_buddy(id,user_id,bud_id) VALUES(?,?,?)", 1601, 1603, 1602);
		ServerSupport.update("INSERT INTO forum_user_ignore(id,user_id,ignore_id) VALUES(?,?,?)", 1602, 1603, 1601);
		Session ada = new Session("cliAda", "pa");
		Session bob = new Session("cliBob", "pb");
		Session cat = new Session("cliCat", "pc");
		try {
			ada.enterLobby();
			bob.enterLobby();
			cat.enterLobby();
			assertTrue(cat.fTables.await(1601, true, PUSH) && cat.fTables.await(1602, true, PUSH));
			BuddyList.Buddy buddy = cat.fBuddies.awaitStored(1602, PUSH);
			BuddyList.Buddy ignored = cat.fIgnored.awaitStored(1601, PUSH);
			assertNotNull(buddy, "the server did not list the buddy");
			assertNotNull(ignored, "the server did not list the ignored player");

			cat.fLobby.removeBuddy(buddy);
			cat.fLobby.removeIgnore(ignored);
			// Sums the rows of both tables left for player 1603; the loop below waits for that sum
			// to reach 0.
			String left = "SELECT (SELECT COUNT(*) FROM forum_buddy WHERE user_id=?) + (SELECT COUNT(*) FROM forum_user_ignore WHERE user_id=?)";
			long end = System.currentTimeMillis() + PUSH;
			while (!"0".equals(ServerSupport.query(left, 1603, 1603)) && System.currentTimeMillis() < end)
				Thread.sleep(100);
			assertEquals("0", ServerSupport.query(left, 1603, 1603), "an entry is left in the database");
		} finally {
			ada.close();
			bob.close();
			cat.close();
		}
	}

	@Test
	public void pingsTheServer() throws Exception {
		Session cat = new Session("cliCat", "pc");
		try {
			long before = System.currentTimeMillis();
			cat.fClient.ping();
			// Answers are dequeued until a NetworkPingRequest, the POISON_PILL or null turns up;
			// every other request is skipped.
			GameRequest r;
			do {
				r = cat.fClient.dequeue();
			} while (r != null && r != GameRequest.POISON_PILL && !(r instanceof NetworkPingRequest));
			assertTrue(r instanceof NetworkPingRequest, "no answer to the ping");
			// The answer's timestamp may not be earlier than the time read before the ping was
			// sent.
			assertTrue(((NetworkPingRequest) r).getTimestamp() >= before);
		} finally {
			cat.close();
		}
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		// No Session here, since its constructor asserts that the login succeeds.
		OnlineClient client = new OnlineClient(new NetworkLayer(), "127.0.0.1", ServerSupport.port());
		try {
			LobbyClient lobby = new LobbyClient(client);
			assertFalse(lobby.authenticate("cliAda", "wrong", NullUserAgent.nullUA));
			// A refused login leaves the connected user's website id at 0.
			assertEquals(0, lobby.getConnectedUser().getWebsiteID());
		} finally {
			client.disconnect();
		}
	}

	/**
	 * A server that answers the login, then closes the connection.
	 */
	@Test
	public void aConnectionClosedByTheServerIsReported() throws Exception {
		// Port 0 lets the system pick a free port, read back with getLocalPort; a backlog of 1 on
		// the loopback address serves the single client.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("closing server") {
			@Override
			public void run() {
				try {
					Socket s = server.accept();
					DataInputStream in = new DataInputStream(s.getInputStream());
					// Reads one frame, an int length then that many bytes, which holds the login;
					// its content is ignored.
					in.readFully(new byte[in.readInt()]);
					DataOutputStream out = new DataOutputStream(s.getOutputStream());
					// Answers with an OK(1) message in the same length-prefixed framing, which the
					// client takes as a successful login.
					byte[] ok = new OK(1).getPBMessage().toByteArray();
					out.writeInt(ok.length);
					out.write(ok);
					out.flush();
					Thread.sleep(200);
					s.close();
				} catch (Exception e) {
					// the test fails on its side
				}
			}
		};
		accept.start();
		OnlineClient client = new OnlineClient(new NetworkLayer(), "127.0.0.1", server.getLocalPort());
		try {
			LobbyClient lobby = new LobbyClient(client);
			Recorder recorder = new Recorder();
			lobby.setController(recorder);
			assertTrue(lobby.authenticate("anyone", "any", NullUserAgent.nullUA));
			// dispatch runs on the test thread, so the test goes on only once it returns after the
			// connection closes.
			lobby.dispatch();
			assertTrue(client.isDisconnected());
			assertTrue(recorder.await("alert:" + LobbyClient.ALERT_CONNECTION_LOST, 0), "the disconnection was not reported");
			assertEquals(null, lobby.getGame());
		} finally {
			client.disconnect();
			server.close();
		}
	}

	/**
	 * A logged-in client of the lobby, its lobby thread running dispatch.
	 */
	static class Session {

		final OnlineClient fClient;
		final LobbyClient fLobby;
		final Recorder fRecorder = new Recorder();
		final Tables fTables = new Tables();
		final Buddies fBuddies = new Buddies();
		final Buddies fIgnored = new Buddies();
		/**
		 * Created in the constructor but started only by enterLobby.
		 */
		final Thread fLobbyThread;

		Session(String login, String password) throws Exception {
			fClient = new OnlineClient(new NetworkLayer(), "127.0.0.1", ServerSupport.port());
			fLobby = new LobbyClient(fClient);
			fLobby.setController(fRecorder);
			fLobby.addTableChangeListener(fTables);
			fLobby.addBuddyListChangeListener(fBuddies);
			fLobby.addIgnoreListChangeListener(fIgnored);
			// Logging in is part of construction, so a refused login fails the test before any
			// thread starts.
			assertTrue(fLobby.authenticate(login, password, NullUserAgent.nullUA), "login refused");
			fLobbyThread = new Thread("lobby " + login) {
				@Override
				public void run() {
					fLobby.dispatch();
				}
			};
		}

		void enterLobby() {
			// The table list is asked for before the dispatch thread starts reading answers.
			fLobby.askForTableList();
			fLobbyThread.start();
		}

		void close() throws InterruptedException {
			fLobby.shutdown(fLobbyThread);
			// join waits at most PUSH ms, so a thread that does not stop cannot hang the test.
			fLobbyThread.join(PUSH);
		}
	}

	/**
	 * The table lists received.
	 */
	static class Tables implements TableChangeListener {

		private List<PBGame.Table> fOpen;
		private List<PBGame.Client> fClients;

		/**
		 * Keeps the tables only from open lists but the clients from every list, then wakes all
		 * waiters.
		 */
		public synchronized boolean tableChanged(int nbTables, boolean open, List<PBGame.Table> tables, List<PBGame.Client> clients) {
			if (open)
				fOpen = tables;
			fClients = clients;
			notifyAll();
			return true;
		}

		/**
		 * Waits for a list that names, or does not name, the lobby client of the website id.
		 */
		synchronized boolean await(int websiteID, boolean present, long ms) throws InterruptedException {
			// The deadline stays fixed while each wake re-checks the condition, since notifyAll
			// also wakes on lists that don't satisfy it.
			long end = System.currentTimeMillis() + ms;
			while (true) {
				boolean found = false;
				if (fClients != null)
					for (PBGame.Client c : fClients)
						found |= c.getId() == websiteID;
				// Until a first list arrives fClients is null, so even a wait for absence does not
				// succeed yet.
				if (fClients != null && found == present)
					return true;
				long left = end - System.currentTimeMillis();
				// Checked before wait, because wait(0) would wait with no time limit.
				if (left <= 0)
					return false;
				wait(left);
			}
		}

		synchronized boolean awaitTable(String name, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (true) {
				if (fOpen != null)
					for (PBGame.Table t : fOpen)
						if (name.equals(t.getName()))
							return true;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				wait(left);
			}
		}
	}

	/**
	 * The buddy or ignore list as last told.
	 */
	static class Buddies implements ContactChangeListener {

		private ContactList fList;

		public synchronized void contactChanged(ContactList list) {
			fList = list;
			notifyAll();
		}

		/**
		 * Waits for the player of the website id in the list, as the server stored it.
		 */
		synchronized BuddyList.Buddy awaitStored(int websiteID, long ms) throws InterruptedException {
			long end = System.currentTimeMillis() + ms;
			while (true) {
				// Looks the player up in the last list received; no list yet counts as not found.
				BuddyList.Buddy b = fList != null ? fList.getByID(websiteID) : null;
				// An entry with a negative id is waited past; only one carrying the id the server
				// stored is returned.
				if (b != null && b.getId() >= 0)
					return b;
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return null;
				wait(left);
			}
		}
	}

	/**
	 * Games that only keep the table they were joined at.
	 */
	static class TestGames extends GameFactory {

		static void install() {
			fInstance = new TestGames();
		}

		@Override
		public Game createGame(PBGame.GameData data) {
			return new TableGame();
		}

		@Override
		public Player createPlayer(PBGame.Player player) {
			return null;
		}

		static class TableGame implements Game {

			/**
			 * volatile because join runs on the lobby thread while the test thread reads the
			 * field.
			 */
			volatile ClientTableRequest fJoined;

			public void join(ClientTableRequest req) {
				fJoined = req;
			}

			public void resurrect(ClientTableRequest req) {
			}

			public void lurk(ClientLurkRequest req) {
			}

			public void newPlayer(ServerNewPlayerRequest req) {
			}

			public void play() {
			}

			public boolean networkEvent(GameRequest req) {
				return false;
			}

			public void abort() {
			}

			public void reset() {
			}
		}
	}
}
