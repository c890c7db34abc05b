package com.ralretia.client;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Controller;
import com.ralretia.applet.DummyController;
import com.ralretia.applet.Game;
import com.ralretia.game.BuddyList;
import com.ralretia.game.UserAgent;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.login.SessionCredentials;
import com.ralretia.req.ChangeVisibilityRequest;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientAuthRequest;
import com.ralretia.req.ClientBuddyListRequest;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.req.ClientTableListRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.OK;
import com.ralretia.req.ServerErrorRequest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The lobby side of the connection to the game server: logging in, the table lists, creating,
 * joining, watching and resuming tables, the buddy and ignore lists, player information, chat
 * and invitations. The requests of the server are handled by dispatch, on the lobby's thread,
 * until a table is joined: getGame then holds the game, which reads the rest of the connection.
 */
public class LobbyClient {

	private static final Logger log = LoggerFactory.getLogger(LobbyClient.class);

	/**
	 * The alert the controller is given when the connection is lost in the lobby (the lobby
	 * controllers' ALERT_SERVER_ENDED_GAME).
	 */
	public static final int ALERT_CONNECTION_LOST = 0;

	private final OnlineClient fClient;
	private final ConnectedUser fConnectedUser = new ConnectedUser();
	private final ChatClient fChatClient;
	private final InvitationClient fInvitationClient;
	private final BuddyList fBuddies = new BuddyList();
	private final BuddyList fIgnored = new BuddyList();
	private final List<ContactChangeListener> fBuddyListeners = new CopyOnWriteArrayList<ContactChangeListener>();
	private final List<ContactChangeListener> fIgnoreListeners = new CopyOnWriteArrayList<ContactChangeListener>();
	private final List<TableChangeListener> fTableListeners = new CopyOnWriteArrayList<TableChangeListener>();
	private volatile Controller fController = new DummyController();
	private volatile Game fGame;
	/**
	 * The connected players of the last table list.
	 */
	private volatile List<PBGame.Client> fClients = new ArrayList<PBGame.Client>();
	private volatile boolean fShutdown;

	public LobbyClient(OnlineClient client) {
		fClient = client;
		fChatClient = new ChatClient(client, fConnectedUser);
		fInvitationClient = new InvitationClient(client);
	}

	/**
	 * The controller of the lobby's screen: it is told of alerts, player information, rings and
	 * the lobby's chat.
	 */
	public void setController(Controller controller) {
		fController = controller;
		fChatClient.setController(controller);
	}

	// Login

	/**
	 * Logs in with a login and a password, and waits for the server's answer.
	 *
	 * @return whether the server accepted the player; false also when the connection ended first
	 */
	public boolean authenticate(String login, String password, UserAgent ua) {
		return authenticate(new ClientAuthRequest(login, password, ua, null));
	}

	/**
	 * Logs in with the session of a partner's account, and waits for the server's answer.
	 */
	public boolean authenticate(SessionCredentials credentials, UserAgent ua) {
		return authenticate(new ClientAuthRequest(credentials, ua, null));
	}

	private boolean authenticate(ClientAuthRequest auth) {
		fClient.write(auth);
		while (true) {
			GameRequest r = fClient.dequeue();
			if (r == null || r == GameRequest.POISON_PILL) {
				return false;
			}
			if (r instanceof OK) {
				fConnectedUser.login((OK) r);
				log.info("logged in as {} [{}]", fConnectedUser.getName(), fConnectedUser.getWebsiteID());
				return true;
			}
			if (r instanceof ServerErrorRequest) {
				log.info("login refused: error {}", ((ServerErrorRequest) r).getErrorID());
				return false;
			}
			log.debug("before login, ignored: {}", r);
		}
	}

	public ConnectedUser getConnectedUser() {
		return fConnectedUser;
	}

	// Lobby

	/**
	 * Enters the lobby: the server sends the player's information, the open tables, the tables in
	 * play and the buddy and ignore lists, then every change of the lists.
	 */
	public void askForTableList() {
		fClient.write(new ClientTableListRequest());
	}

	/**
	 * Handles the requests of the server, telling the listeners and the controller, until a table
	 * is joined (getGame holds its game), the lobby is shut down or the thread interrupted, or the
	 * connection ends (the controller is alerted with ALERT_CONNECTION_LOST).
	 */
	public void dispatch() {
		fGame = null;
		while (!fShutdown && fGame == null) {
			GameRequest r = fClient.dequeue();
			if (r == null) {
				return;
			}
			if (r == GameRequest.POISON_PILL) {
				if (fClient.isDisconnected() && !fShutdown) {
					log.info("connection to the server lost");
					fController.alert(ALERT_CONNECTION_LOST, null);
				}
				return;
			}
			handle(r);
		}
	}

	private void handle(GameRequest r) {
		if (r instanceof ClientCompressedTableListRequest) {
			ClientCompressedTableListRequest list = (ClientCompressedTableListRequest) r;
			fClients = list.getClients();
			for (TableChangeListener l : fTableListeners) {
				if (!l.tableChanged(list.getNbTables(), list.isOpen(), list.getList(), list.getClients()))
					fTableListeners.remove(l);
			}
		} else if (r instanceof ClientPlayerInfoRequest) {
			ClientPlayerInfoRequest info = (ClientPlayerInfoRequest) r;
			if (info.shouldRing()) {
				fController.beep(info.getPlayerID());
			} else {
				if (info.getPlayer().getWWWId() == fConnectedUser.getWebsiteID())
					fConnectedUser.setPlayer(info.getPlayer());
				fController.setPlayerInfo(info);
			}
		} else if (r instanceof ClientFindInfoRequest) {
			fController.setFindInfo((ClientFindInfoRequest) r);
		} else if (r instanceof ChatRequest) {
			fChatClient.handle((ChatRequest) r, null);
		} else if (r instanceof ClientBuddyListRequest) {
			ClientBuddyListRequest list = (ClientBuddyListRequest) r;
			if (list.isBuddyList())
				replace(fBuddies, list.getBuddyList(), fBuddyListeners);
			else
				replace(fIgnored, list.getBuddyList(), fIgnoreListeners);
		} else if (r instanceof ClientTableRequest) {
			ClientTableRequest table = (ClientTableRequest) r;
			Game game = createGame(table.getTableData());
			if (game instanceof BaseGame) {
				BaseGame g = (BaseGame) game;
				g.setPlayers(table.getPlayers());
				g.setMyID(table.getPlayerID());
				g.setTableLeader(table.getTableRequestType() == PBRequest.TableRequest.Type.CREATE);
				g.setResurrected(table.getTableRequestType() == PBRequest.TableRequest.Type.RESURRECT);
			}
			if (table.getTableRequestType() == PBRequest.TableRequest.Type.RESURRECT)
				game.resurrect(table);
			else
				game.join(table);
			log.info("at table {}", table.getTableID());
			fGame = game;
		} else if (r instanceof ClientLurkRequest) {
			ClientLurkRequest lurk = (ClientLurkRequest) r;
			Game game = createGame(lurk.getGameData());
			if (game instanceof BaseGame)
				((BaseGame) game).setLurking(true);
			game.lurk(lurk);
			log.info("watching table {}", lurk.getTableID());
			fGame = game;
		} else if (r instanceof ServerErrorRequest) {
			fController.alert(((ServerErrorRequest) r).getErrorID(), null);
		} else if (!fInvitationClient.handle(r)) {
			log.debug("ignored: {}", r);
		}
	}

	private Game createGame(PBGame.GameData data) {
		Game game = GameFactory.getInstance().createGame(data);
		if (game instanceof BaseGame)
			((BaseGame) game).setClient(fClient);
		return game;
	}

	/**
	 * The game of the table joined by the last dispatch; null when none was.
	 */
	public Game getGame() {
		return fGame;
	}

	/**
	 * Leaves the lobby: the connection is closed and the lobby thread stops dispatching.
	 */
	public void shutdown(Thread lobbyThread) {
		fShutdown = true;
		fClient.disconnect();
		if (lobbyThread != null && lobbyThread != Thread.currentThread())
			lobbyThread.interrupt();
	}

	public void addTableChangeListener(TableChangeListener listener) {
		fTableListeners.add(listener);
	}

	// Tables

	public void createTable(PBRequest.TableRequest.GameDetail detail, PBGame.GameData data, PBGame.PlayerPreferences preferences) {
		fClient.write(new ClientTableRequest(detail, data, preferences));
	}

	/**
	 * Joins a table waiting for a game of the data, or creates one.
	 */
	public void joinOrCreateTable(PBGame.GameData data, PBGame.PlayerPreferences preferences) {
		fClient.write(new ClientTableRequest(data, preferences));
	}

	/**
	 * Joins the table; pass is its password, null for none.
	 */
	public void selectTable(int tableID, String pass, PBGame.PlayerPreferences preferences) {
		fClient.write(new ClientTableRequest("", pass != null ? pass : "", tableID, preferences));
	}

	/**
	 * Watches the game at the table.
	 */
	public void observeTable(int tableID) {
		fClient.write(new ClientLurkRequest(tableID));
	}

	/**
	 * Resumes the player's interrupted game (the table id -1: the server finds it).
	 */
	public void resurrectNow(PBGame.PlayerPreferences preferences) {
		fClient.write(new ClientTableRequest("-1", "", "", true, preferences));
	}

	// Players

	/**
	 * Rings the player of the website id.
	 */
	public void ring(int websiteID) {
		fClient.write(new ClientPlayerInfoRequest(websiteID, true));
	}

	/**
	 * Asks for the information on the player of the website id; it comes to the controller.
	 */
	public void askForPlayerInfo(int websiteID) {
		fClient.write(new ClientPlayerInfoRequest(websiteID));
	}

	/**
	 * Hides this player from the lobby's list, or shows it again.
	 */
	public void sendVisibility(boolean invisible) {
		fClient.write(new ChangeVisibilityRequest(invisible));
	}

	public ChatClient getChatClient() {
		return fChatClient;
	}

	public InvitationClient getInvitationClient() {
		return fInvitationClient;
	}

	// Buddies and ignored players

	/**
	 * Asks for the status of the buddies, sent again every little while.
	 */
	public void subscribe() {
		fClient.write(new ClientBuddyListRequest(PBRequest.BuddyListRequest.Action.SUBSCRIBE, PBRequest.BuddyListRequest.Kind.BUDDY));
	}

	public void unsubscribe() {
		fClient.write(new ClientBuddyListRequest(PBRequest.BuddyListRequest.Action.UNSUBSCRIBE, PBRequest.BuddyListRequest.Kind.BUDDY));
	}

	/**
	 * Adds the player of the website id to the buddies; the list shows it at once, the server's
	 * list replaces it.
	 */
	public void addBuddy(int websiteID, String name) {
		add(fBuddies, websiteID, name, PBRequest.BuddyListRequest.Kind.BUDDY, fBuddyListeners);
	}

	public void addIgnore(int websiteID, String name) {
		add(fIgnored, websiteID, name, PBRequest.BuddyListRequest.Kind.IGNORE, fIgnoreListeners);
	}

	public void removeBuddy(BuddyList.Buddy buddy) {
		remove(fBuddies, buddy, PBRequest.BuddyListRequest.Kind.BUDDY, fBuddyListeners);
	}

	public void removeIgnore(BuddyList.Buddy ignored) {
		remove(fIgnored, ignored, PBRequest.BuddyListRequest.Kind.IGNORE, fIgnoreListeners);
	}

	public boolean buddyExists(int websiteID) {
		return fBuddies.contains(websiteID);
	}

	public boolean ignoreExists(int websiteID) {
		return fIgnored.contains(websiteID);
	}

	public void addBuddyListChangeListener(ContactChangeListener listener) {
		fBuddyListeners.add(listener);
	}

	public void addIgnoreListChangeListener(ContactChangeListener listener) {
		fIgnoreListeners.add(listener);
	}

	private void add(BuddyList list, int websiteID, String name, PBRequest.BuddyListRequest.Kind kind, List<ContactChangeListener> listeners) {
		fClient.write(new ClientBuddyListRequest(PBRequest.BuddyListRequest.Action.ADD, websiteID, kind));
		if (!list.contains(websiteID)) {
			list.add(new BuddyList.Buddy(-1, websiteID, 0, BuddyList.Status.UNKNOWN_STATUS, name));
			fireContactChanged(list, listeners);
		}
	}

	/**
	 * The server reads the number as the website id of a connected player first: it is sent the
	 * player's website id when he is connected or his entry is not known here yet, else the
	 * entry's number in the list.
	 */
	private void remove(BuddyList list, BuddyList.Buddy buddy, PBRequest.BuddyListRequest.Kind kind, List<ContactChangeListener> listeners) {
		BuddyList.Buddy entry = list.getByID(buddy.getBuddyId());
		int id = entry != null && entry.getId() >= 0 && !isConnected(buddy.getBuddyId()) ? entry.getId() : buddy.getBuddyId();
		fClient.write(new ClientBuddyListRequest(PBRequest.BuddyListRequest.Action.REMOVE, id, kind));
		if (entry != null) {
			list.remove(entry.getId());
			fireContactChanged(list, listeners);
		}
	}

	private boolean isConnected(int websiteID) {
		for (PBGame.Client c : fClients) {
			if (c.getId() == websiteID)
				return true;
		}
		return false;
	}

	private void replace(BuddyList list, BuddyList received, List<ContactChangeListener> listeners) {
		synchronized (list) {
			list.clear();
			for (Enumeration<BuddyList.Buddy> e = received.elements(); e.hasMoreElements();)
				list.add(e.nextElement());
		}
		fireContactChanged(list, listeners);
	}

	private void fireContactChanged(BuddyList list, List<ContactChangeListener> listeners) {
		for (ContactChangeListener l : listeners)
			l.contactChanged(list);
	}
}
