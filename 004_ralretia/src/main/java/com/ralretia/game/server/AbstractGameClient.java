package com.ralretia.game.server;

import com.ralretia.dao.PartnerRepository;
import com.ralretia.game.BuddyList;
import com.ralretia.game.Client;
import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.game.NullUserAgent;
import com.ralretia.game.Player;
import com.ralretia.game.ProtocolVersion;
import com.ralretia.game.Table;
import com.ralretia.game.UserAgent;
import com.ralretia.game.bot.BotClientWrapperImpl;
import com.ralretia.game.bot.FrameworkBotFactory;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.login.SessionCredentials;
import com.ralretia.req.ChangeVisibilityRequest;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientAuthRequest;
import com.ralretia.req.ClientBuddyListRequest;
import com.ralretia.req.ClientCompressedTableListRequest;
import com.ralretia.req.ClientDisconnectRequest;
import com.ralretia.req.ClientHotswapTableRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientLobbyContentRequest;
import com.ralretia.req.ClientLurkRequest;
import com.ralretia.req.ClientPlayerInfoRequest;
import com.ralretia.req.ClientRefreshRightsRequest;
import com.ralretia.req.ClientTableListRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.ClientUserAgentRequest;
import com.ralretia.req.GameInitiateInvitationRequest;
import com.ralretia.req.GameInvitationAcceptedRequest;
import com.ralretia.req.GameInvitationCancelledRequest;
import com.ralretia.req.GameInvitationDeniedRequest;
import com.ralretia.req.GameInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.OK;
import com.ralretia.req.RequestHelper;
import com.ralretia.req.ServerErrorRequest;
import com.ralretia.req.ServerNewPlayerRequest;
import com.ralretia.server.Server;
import com.ralretia.util.SanityCheckHelper;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public abstract class AbstractGameClient extends BaseGameClientImpl implements FrameworkGameClient {
	private static final Logger log = LoggerFactory.getLogger(AbstractGameClient.class);
	private final ClientBuddyListRequest fBuddyListResponse = new ClientBuddyListRequest(16384);
	private final ClientBuddyListRequest fIgnoreListResponse = new ClientBuddyListRequest(8192);
	private final ArrayList<Table> fClosedTables = new ArrayList<Table>();

	private final BuddyList fBuddyList = new BuddyList();
	private final BuddyList fIgnoreList = new BuddyList();
	private ServerContext context;

	private static final boolean DEBUG = true;
	private static final int debuglevel = 2;

	/**
	 * Set it to TRUE to activate low-level request tracing.
	 * Warning: tracing is very expansive.
	 */
	public static boolean TRACK = true;

	/**
	 * Client states
	 */
	public static final int WAITING_AUTH = 1, WAITING_TABLE_REQ = 2, WAITING_ACTION = 3, WAITING_REMATCH = 4;

	private static void debug(String s) {
		if (DEBUG && log.isTraceEnabled()) {
			log.trace(s);
		}
	}

	private static void debug(Throwable e) {
		if (DEBUG) {
			log.trace("exception", e);
		}
	}

	private static void track(GameRequest r, String s) {
		if (log.isTraceEnabled()) {
			log.trace("{}" + s, r);
		}
	}

	// names of the client states, for debugging
	private static final String[] fStateList = {"WAITING_AUTH", "WAITING_TABLE_REQ", "WAITING_ACTION",
			"WAITING_REMATCH"};

	protected int fState = WAITING_AUTH;
	protected boolean fFreelogin;
	protected Table fTable;
	protected Table fLurkedTable;
	protected String fName;
	protected boolean fHotSwapped;
	protected GameClient fBotClient;
	protected int fPlayedGames;
	protected int fWebsiteID;
	protected int fRank;
	protected String fAddressString;
	protected String fPlayerString;

	public AbstractGameClient() {
	}

	public AbstractGameClient(InetAddress address, int port, Object sock, Server server) {
		super(address, port, sock, server);
		fAddressString = address + ":" + port;
	}

	public Client getClient() {
		return this;
	}

	public synchronized Table getTable() {
		return fTable;
	}

	public Table getTableNoSync() {
		return fTable;
	}

	public synchronized Table getLurkedTable() {
		return fLurkedTable;
	}

	public Table getLurkedTableNoSync() {
		return fLurkedTable;
	}

	public synchronized String getState() {
		return Integer.toString(fState);
	}

	@Override
	public int getIntState() {
		return fState;
	}

	public int getWebsiteID() {
		return fWebsiteID;
	}

	public String getPlayerID() {
		if (fPlayer != null) {
			return Integer.toString(fPlayer.getWebsiteID());
		} else
			return fAddress + ":" + fPort;
	}

	public String getAddressString() {
		return fAddressString;
	}

	public String getPlayerString() {
		return fPlayerString;
	}

	@Override
	public void dispatch(GameRequest r) {
		if (fAddressString != null) {
			MDC.put("c", fAddressString);
		}
		if (fPlayer != null) {
			MDC.put("p", fPlayer.getName() + "[" + fPlayer.getWebsiteID() + "]");
		}

		try {
			subdispatch(r);
		}
		finally {
			MDC.remove("t");
			MDC.remove("c");
			MDC.remove("p");
		}
	}

	/**
	 * @param r the request to dispatch
	 */
	public void subdispatch(GameRequest r) {
		if (TRACK)
			track(r, "in client dispatch");
		debug("Getting Request");

		if (r instanceof OK) {
			log.debug(getPlayerString() + " ping");
			return;
		}

		if (r instanceof ClientDisconnectRequest) {
			if (TRACK)
				track(r, "is disconnect");

			log.info(getPlayerString() + " disconnecting played=" + fPlayedGames + ",during="
					+ (System.currentTimeMillis() - getConnectionTime()));

			context.getClientService().unregisterTableChange(this);
			context.getBuddyService().unsubscribe(this);

			leave(true);

			disconnected = true;

		}

		if (fState == WAITING_AUTH && r instanceof ClientAuthRequest) {
			if (TRACK)
				track(r, "is auth");
			debug("req is auth request");

			ClientAuthRequest auth = (ClientAuthRequest) r;

			Player player = null;

			if ((auth.getName() == null || !auth.getName().equals("ping")) && context.getClientService().validateHMac(auth.getNonce(), auth.getHMac())) {

				// copy user-agent
				if (isLegacy() && auth.getNonce() != null) {
					setUserAgent(fromUserAgent(auth.getNonce()));
				} else if (!isLegacy() && auth.getUserAgent() != null) {
					setUserAgent(fromUserAgent(auth.getUserAgent()));
				}

				player = createPlayer(auth);

			}

			if (player != null) {
				fBot = auth.isBot();

				if (isBot() && !context.getActiveConfiguration().isBotAllowed(auth.getBotName())) {
					log.info("Bot {} is not allowed - denying connection for {}", auth.getBotName(), getAddressString());
					writeRequest(RequestHelper.respond(auth, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					return;
				}

				if (isBot()) {
					// name that bot!
					player = context.getPlayerService().createPlayer(((FrameworkBotFactory) context.getBotFactory()).getBots().botKeyToName(auth.getBotName()));
					if (player == null) {
						player = context.getPlayerService().createPlayer("Johnny");
						if (player == null) {
							player = context.getPlayerService().createPlayer("DumbBot");
						}
					}

					// root bot to our client - not other way around :$

					player.setClient(this);
				}

				if (player.isFreelogin()) {
					fFreelogin = !Engine.GUEST_ALLOWED;
					log.info(player.getName() + " logged (from=" + fAddressString + ", fl=" + Engine.GUEST_ALLOWED + ", id=" + player.getWebsiteID() + ",ua=" + getUserAgent() + ")");
				} else {
					fFreelogin = false;
					log.info(player.getName() + " logged (from=" + fAddressString + ",id=" + player.getWebsiteID() + ",ua=" + getUserAgent() + ",fullua=" + auth.getFullUserAgent() + (isLegacy() ? ",legacy" : "")
							+ (isBot() ? ",bot=" + player.getName() : "") + ")");
				}

				writeRequest(new OK(r.id(), player.getResumableGame(), canCreateTable(), ProtocolVersion.getInstance().getProtocolVersion(), player, getMaxTrialGames()));

				fPlayer = player;
				fWebsiteID = player.getWebsiteID();
				fName = auth.getName();
				fRank = fPlayer.getRank();
				fPlayerString = fPlayer.getName() + "[" + fPlayer.getWebsiteID() + "," + fAddressString + "]";
				log.info(fPlayerString + " connecting");

				fState = WAITING_TABLE_REQ;
			}

			if (fPlayer == null) {
				log.info(auth.getName() + "[" + auth.getNonce() + "," + auth.getHMac() + "] bad user/pass/nonce/hmac from " + fAddressString);
				writeRequest(RequestHelper.respond(auth, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
			}
			if (TRACK)
				track(r, toString() + ": end auth");
			return;
		}

		if (fState > WAITING_AUTH && r != null) {
			if (TRACK && fPlayer != null)
				track(r, toString() + ": set from [" + fPlayer.getName() + "]");
			r.setFrom(fPlayer);
		}

		if (fState > WAITING_AUTH && r instanceof NetworkPingRequest) {
			NetworkPingRequest ping = (NetworkPingRequest) r;
			long ts = ping.getTimestamp();
			if (TRACK) {
				track(ping, toString() + ": ping for " + ts);
			}

			writeRequest(new NetworkPingRequest(ts));
			return;
		}

		if (fState > WAITING_AUTH && r instanceof ClientUserAgentRequest) {
			ClientUserAgentRequest ua = (ClientUserAgentRequest) r;
			setUserAgent(fromUserAgent(ua.getUserAgent()));
			log.info(getPlayerString() + ": user-agent: {}", getUserAgent());
			return;
		}


		if (fState > WAITING_AUTH && r instanceof ClientLobbyContentRequest) {
			log.debug(getPlayerString() + ": asking for lobby content");
			sendOpenTableList();
			return;
		}

		if (fState > WAITING_AUTH && r instanceof ClientRefreshRightsRequest) {
			log.info(getPlayerString() + ": refresh rights");
			context.getPlayerRepository().refreshAccessRights(getPlayer());
			writeRequest(new OK(r.id()));
			return;
		}

		if (fState > WAITING_AUTH && r instanceof ClientHotswapTableRequest) {
			rejoin((ClientHotswapTableRequest) r);
			return;
		}


		if (fState > WAITING_AUTH && r instanceof ClientLeaveGameRequest) {
			if (TRACK)
				track(r, toString() + ": is leave game");
			debug("got a disconnect");

			log.info(fPlayerString + " leave game");

			// are we in a solo ?
			boolean solo = fTable != null ? fTable.isSolo() : false;

			// then end that table
			leave(true);

			// create a new player from ourself
			fPlayer = context.getPlayerService().createPlayer(fPlayer, this);
			fPlayer.reset();

			// we are going back to the table view, don't forget to update status
			fState = WAITING_TABLE_REQ;

			// don't need to register ourself if we have gone solo
			// or if we have been disconnected
			if (!solo && !disconnected) {
				context.getClientService().registerTableChange(this);
			}
		}


		if (fState == WAITING_TABLE_REQ && r instanceof ChangeVisibilityRequest) {
			getPlayer().setInvisible(!((ChangeVisibilityRequest) r).isVisible());

			// force players with visibility rights to recheck -
			// this client should be seem or no longer seen
			context.getClientService().tableChanged(null);

			return;
		}

		if (fState == WAITING_TABLE_REQ && r instanceof ChatRequest) {
			context.getChatHandler().chat(this, r, context.getClientService().getAllWaitingClients(), null);
			return;
		}

		if (fState == WAITING_TABLE_REQ && (r instanceof GameInvitationRequest
						|| r instanceof GameInitiateInvitationRequest
						|| r instanceof GameInvitationCancelledRequest
						|| r instanceof GameInvitationAcceptedRequest
						|| r instanceof GameInvitationDeniedRequest)) {
			context.getInvitationService().handle(r);
			return;
		}

		if (fState == WAITING_TABLE_REQ && r instanceof ClientPlayerInfoRequest) {
			ClientPlayerInfoRequest pinfo = (ClientPlayerInfoRequest) r;

			if (pinfo.shouldRing()) {
				// then we should ring
				if (TRACK)
					track(r, toString() + ":  is player ringing");

				log.info(getPlayerString() + " ringing " + pinfo.getPlayerID());

				ClientPlayerInfoRequest response = new ClientPlayerInfoRequest(getPlayer()
						.getWebsiteID(), true);

				boolean found = false;
				Iterator<GameClient> it = context.getClientService().getClients().iterator();
				while (it.hasNext()) {
					GameClient c = it.next();
					if (c.getPlayer().getWebsiteID() == pinfo.getPlayerID()) {
						c.writeRequest(response);
						found = true;
						break;
					}
				}
				if (!found)
					response.release();
				if (TRACK)
					track(r, toString() + ": end ring request");
			} else {
				// then we should provide player information
				if (TRACK)
					track(r, toString() + ":  is player info");

				log.info(getPlayerString() + " asking info on " + pinfo.getPlayerID());

				// retrieve information about the neighbor clients, then
				// tell the requester about it.
				List<PBGame.PlayerAchievement> empty = Collections.emptyList();
				List<PBGame.PlayerAchievement> achievements = pinfo.getPlayerID() == 0 ? context.getPlayerService().getPlayerAchievement(fWebsiteID) : empty;
				ClientPlayerInfoRequest response = new ClientPlayerInfoRequest(context.getPlayerService().getPlayerInfo(pinfo.getPlayerID() == 0 ? fWebsiteID : pinfo.getPlayerID(), getPlayer()), achievements);
				writeRequest(RequestHelper.respond(r, response));

				if (TRACK)
					track(r, toString() + ": end ring request");
			}
			return;
		}

		/**
		 * Buddy list add / requests are allowed...
		 */
		if (fState >= WAITING_TABLE_REQ && r instanceof ClientBuddyListRequest) {
			if (TRACK)
				track(r, toString() + ":  is subscribe/unsubscribe buddy");
			ClientBuddyListRequest buddyaction = (ClientBuddyListRequest) r;

			context.getBuddyService().process(buddyaction, this);
			if (TRACK)
				track(r, toString() + ": end subscribe/unsubscribe buddy");
			return;
		}

		if (fState == WAITING_TABLE_REQ && r instanceof ClientTableListRequest) {
			synchronized (this) {
				if (TRACK)
					track(r, toString() + ": is table list request");

				log.trace("got a table list request");
				log.trace("registering ourselves as a table change listener");

                Player player = context.getPlayerService().getPlayerInfo(getPlayer().getWebsiteID(), getPlayer());                
                // check if player has an resumable game
                context.getPlayerRepository().refreshResumableGame(player, ImmutableSet.of("", "ex", "eu", "as", "u1", "u2", "u3"));

				if (isShutdown()) {
					return;
				}
				List<Table> all = Lists.newArrayList();
				context.getTableService().getClosedTablesList(all);
				for (Table t : all) {
					for (Player p : t.getPlayers()) {
						if (p.getClient().isBot() && p.getWebsiteID() == getPlayer().getWebsiteID()) {
							fHotSwapped = true;
							break;
						}
					}
				}
				player.setResumableGame(player.getResumableGame() || hasBeenHotSwapped());

				// send player information (mainly resumable game)
                ClientPlayerInfoRequest response = new ClientPlayerInfoRequest(player, context.getPlayerService().getPlayerAchievement(getPlayer().getWebsiteID()));
				writeRequest(response);

				sendOpenTableList();
				sendClosedTableList();
				context.getBuddyService().sendBuddyListStatus(getBuddyList(), this);
				context.getBuddyService().sendIgnoreListStatus(getIgnoreList(), this);

				context.getClientService().registerTableChange(this);

				// we have registered ourselves, hence if we are in solo, we should be
				// given the chance to go back to the game
				context.getClientService().tableChanged(null);

				if (TRACK) {
					track(r, toString() + ": end table list request");
				}
				return;
			}
		}

		if (fState == WAITING_TABLE_REQ && r instanceof ClientLurkRequest) {
			if (TRACK)
				track(r, toString() + ": is lurk request");
			debug("got a table join/create request");

			ClientLurkRequest tablereq = (ClientLurkRequest) r;

			// remove ourself from the table we were previously in, if any
			if (fTable != null) {
				fTable.remove(this);
				fTable = null;
			}
			fTableLeader = false;

			// remove ourself from the table we were previously lurking, if any
			if (fLurkedTable != null) {
				fLurkedTable.removeLurker(this);
				fLurkedTable = null;
			}

			lurk(tablereq);
			return;
		}

		synchronized (context.getLocks().getLeaveLock()) {
			if ((fState == WAITING_TABLE_REQ || fState == WAITING_REMATCH) && r instanceof ClientTableRequest && fLurkedTable == null) {
				if (TRACK)
					track(r, toString() + ": is table request");
				if (context.getActiveConfiguration().isMaintenanceMode()) {
					writeRequest(RequestHelper.respond(r, new ServerErrorRequest(ServerErrorRequest.MAINTENANCE_MODE)));
					return;
				}

				// prevent the client from receiving notifications from the ClientService while
				// we change the table state
				context.getClientService().unregisterTableChange(this);

				ClientTableRequest tablereq = (ClientTableRequest) r;

				// remove ourself from the table we were previously in, if any
				if (fTable != null) {
					fTable.remove(this);
					fTable = null;
				}
				fTableLeader = false;

				// create/join table and configure...
				Table t = null;

				if (tablereq.createTable() && !isBot()) {
					t = createTable(tablereq);
				} else if (tablereq.joinOrCreateTable() && !isBot()) {
					t = joinOrCreate(tablereq);
				} else if (tablereq.resurrectTable() && !isBot()) {
					if (TRACK)
						track(r, toString() + ": is table resurrection request [join table]");
					debug("joining table: " + tablereq.getTableID());

					t = resurrect(tablereq);
				} else {
					if (TRACK)
						track(r, toString() + ": is table request [join table]");
					debug("joining table: " + tablereq.getTableID());

					// TODO: we could not assume tablereq.getTableID() exists
					t = join(tablereq);
				}

				// table can be null if creation failed
				if (t == null) {
					log.debug(toString() + " t=null ");
					// we're still in the table list, ready for notifications
					context.getClientService().registerTableChange(this);
					return;
				}

				// notify change to other clients
				// we've changed 1/2 by joining a table,
				// now we should have a proper table id
				context.getClientService().tableChanged(null);

				// tell the table to send its current state to everyone (equivalent
				// to clientaction: null).
				if (TRACK)
					track(r, toString() + ": table null dispatching");
				fState = WAITING_ACTION;
				t.dispatch(null);
				if (TRACK)
					track(r, toString() + ": end of table null dispatching");
				if (TRACK)
					track(r, toString() + ": end table request ");
				return;
			}
		}

		if (fState == WAITING_ACTION && fLurkedTable == null && !(r instanceof ClientTableRequest)) {
			if (TRACK)
				track(r, toString() + ":  should be game action");
			debug("game request on" + r.getTableID());

			// a non-join-table-request is accepted in WAITING_ACTION, this must be
			// a game request
			Table t = context.getTableService().getTable(r.getTableID());
			if (t == null) {
				t = fTable;
			}

			if (t != null && t == fTable) {
				if (TRACK)
					track(r, toString() + ":  dispatching to " + t);

				// dispatch this to the table
				int result = context.getRematchService().dispatch(this, r);

				// if the game is ended, get back to the lobby. Also
				// dispose of correctly the table.
				if (result == -1) {
					fPlayedGames++;
					if (TRACK)
						track(r, toString() + ":  returned from dispatching from [end table] "
								+ t);
					debug("End of table dispatching  - removing table");

					fState = WAITING_TABLE_REQ;
					log.info(getPlayerString() + " end table " + t + " returning to lobby");
					leave(false);
				}

			} else {
				log.error(r.getTableID()
						+ " is not a valid table ID. User is not bound to a Table. Table not found ... "
						+ r);
			}
			if (TRACK)
				track(r, toString() + ": end game action ");
			return;
		}
		if (TRACK)
			track(r, toString() + ":  end of Client.dispatch");
	}

	protected int getMaxTrialGames() {
		return 0;
	}

	protected UserAgent fromUserAgent(String ua) {
		return NullUserAgent.nullUA;
	}

	private Player createPlayer(ClientAuthRequest auth) {
		if (auth.hasPartnerCredentials()) {
			return createPlayer(auth.getPartnerCredentials());
		} else {
			return createPlayer(auth.getName(), auth.getPass());
		}
	}

	private Player createPlayer(String login, String pass) {
		return context.getPlayerService().createPlayer(login, pass, this);
	}

	private Player createPlayer(SessionCredentials credentials) {
		PartnerRepository partnerRepository = context.getPartnerRepository();
		boolean credentialsAreValid = partnerRepository.validateSession(credentials);
		if (credentialsAreValid) {
			return context.getPlayerService().createPlayer(credentials, this);
		} else {
			return null;
		}
	}

	private Table createTable(ClientTableRequest tablereq) {
		GameRequest r = tablereq;
		Table t = null;

		fHotSwapped = false;

		if (TRACK)
			track(r, toString() + ": is table request [create table]");

		if (!context.getTableAccessRights().canCreateTable(this, tablereq)) {
			log.error(fAddress + " [" + fPlayer.getName() + "] tried to create table but access denied {" + tablereq.getTableID() + "}");
			writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.TABLE_ERROR)));
			if (TRACK) {
				track(r, toString() + ": end table request ");
			}

			// table can be null if creation failed
			// we're still in the table list, ready for notifications
			context.getClientService().registerTableChange(this);
			return null;
		}

		debug("create request: name=" + tablereq.getName() + " pass=" + (tablereq.getPass() != null && tablereq.getPass().length() > 0 ? "***" : ""));
		String tname = SanityCheckHelper.check(tablereq.getName());

		try {
			// switch to the join lock
			context.getLocks().getJoinLock().acquire();
			try {
				t = context.getTableService().createTable(tname, tablereq.getPass(), tablereq.unrated(), tablereq.isLurkable(), tablereq.getNumberOfBots(), tablereq.getMinKarma(), tablereq.getTableData());
			} catch (Exception e) {
				log.error("error while creating game: ", e);
				writeRequest(new ServerErrorRequest(ServerErrorRequest.TABLE_CREATION_ERROR));
				throw new RuntimeException(e);
			}
			log.info(getPlayerString() + " created table [" + tname + "/" + t.getIDString() + "]");

			// join our newly created table
			int id = t.getPlayerID();
			try {

				if (TRACK)
					track(r, toString() + ": joins " + t);
				debug("joining");
				t.join(this, id, tablereq.getPlayerPreferences());

				// respond that table was created
				writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.CREATE, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), getPlayer().getID(), t.getGameData(-1))));

				// broadcast table change to all clients
				debug("broadcasting join");
				t.broadcast(this, new ServerNewPlayerRequest(getPlayer()));

				if (t.isSolo()) {
					// getting into solo table while being among the crowd is possible.
					// - as we might want to get out of that solo later on, we should be still
					// be registered in the ClientService as a "wannabegoingout"-client
					// We (re)register ourselves here, even we we've been already registered. It doesn't
					// costs much anyway.
					context.getClientService().registerTableChange(this);
				}

				if (t.getPlayers().size() == 1)
					context.getBotFactory().instantiateBots(t, t.isResurrected());

			}
			catch (Exception e) {
				debug(e);
				log.error(fAddress + " [" + fPlayer.getName() + "] could not create table", e);

				fState = WAITING_ACTION;
				if (TRACK)
					track(r, toString() + ": end table request ");

				// table can be null if creation failed
				// we're still in the table list, ready for notifications
				context.getClientService().registerTableChange(this);

				return null;
			}
		} catch (InterruptedException ie) {
			log.error("top loop: {}", ie);
		}
		finally {
			context.getLocks().getJoinLock().release();
		}

		return t;
	}

	private Table joinOrCreate(ClientTableRequest tablereq) {
		GameRequest r = tablereq;
		Table t = null;
		try {
			// switch to the join lock
			context.getLocks().getJoinLock().acquire();
			// look for a matching table (the game data is the deciding factor)
			t = context.getTableService().getTableFromGameData(tablereq.getTableData(), this);
			if (t == null) {
				// we could not find any table matching - create a new
				// table if we can.

				// switch back to the general lock
				context.getLocks().getJoinLock().release();

				// create the table
				t = createTable(tablereq);

			} else {
				return joinTable(t, tablereq);
			}
		} catch (InterruptedException e) {
		}
		finally {
			context.getLocks().getJoinLock().release();
		}

		return t;
	}

	public synchronized void setTable(Table t) {
		fTable = t;
	}

	/* API Method */
	@Override
	public void kick() {
		synchronized (context.getLocks().getLeaveLock()) {
			leaveImpl(false, false, true);
		}
	}

	// FOR USE by APP layer
	@Override
	public void leave(boolean tryHotSwap) {
		synchronized (context.getLocks().getLeaveLock()) {
			leaveImpl(tryHotSwap, true, false);
		}
	}

	public void leave(boolean tryHotSwap, boolean shouldPenalize) {
		synchronized (context.getLocks().getLeaveLock()) {
			leaveImpl(tryHotSwap, shouldPenalize, false);
		}
	}

	private void leaveImpl(boolean tryHotSwap, boolean shouldPenalize, boolean kicked) {
		if (!context.getBotFactory().hasBot()) {
			tryHotSwap = false;
		}

		if (fTable != null && fTable.isSolo()) {
			tryHotSwap = false;
			shouldPenalize = false;
		}

		if (fTable != null && !fTable.allowHotswap()) {
			tryHotSwap = false;
			shouldPenalize = false;
		}

		if (fTable != null && fTable.gameFinished()) {
			tryHotSwap = false;
			shouldPenalize = false;
		}

		log.info(getPlayerString() + " is " + (tryHotSwap ? "hotswapping" : "leaving"));

		// true if the table does not necessarily exclude our departure from the table, i.e:
		// either the game has not started or we are in a table that should not have any players
		if (tryHotSwap && fLurkedTable == null && fTable != null && !fTable.acceptPlayers() && !fTable.fullOfBot(this) && fTable.gameStarted()) {
			// make a note that we are being hotswapped (the ClientService will
			// then be able to restore the client)
			fHotSwapped = true;

			// get the wrapper from that!
			fBotClient = context.getBotFactory().hotSwap(this, shouldPenalize);

			// and then the appclient will be away!
			// so remove ourself from table
			fTable = null;
		}

		if (!fHotSwapped) {
			if (fTable != null) {
				context.getRematchService().aborts(this);

				fTable.playerLeaving(this, kicked);
				if (fTable != null && fTable.isEmpty()) {
					log.info("table " + fTable.getID() + " is now empty - removing it");
					context.getTableService().removeTable(fTable);
				}

				fTable = null;
			}

			if (fLurkedTable != null) {
				fLurkedTable.removeLurker(this);
				fLurkedTable = null;
			}

			if (fPlayer != null) {
				fPlayer.setID(-1);
				fPlayer.reset();
			}

		}
		// we're now waiting for a table creation/game
		fState = WAITING_TABLE_REQ;

		// force players with visibility rights to recheck - this (old) table
		// should no longer be seen
		context.getClientService().tableChanged(null);

	}

	public void forceLeave() {
		boolean solo = false;
		fState = WAITING_TABLE_REQ;

		if (fTable != null) {
            if (context.getRematchService() != null)
                context.getRematchService().aborts(this);

			solo = fTable.isSolo();
			if (fTable.isEmpty()) {
				log.info("table " + fTable.getID() + " is now empty - removing it");
				context.getTableService().removeTable(fTable);
			}

			fTable = null;
		}

		if (fLurkedTable != null) {
			fLurkedTable.removeLurker(this);
			fLurkedTable = null;
		}

		fPlayer.setID(-1);
		fPlayer.reset();

		if (shouldRegister()) {
			// we went out from a table to the room, we should be
			// registered for table change notification, except if we
			// are going solo and don't need that notification
			if (!solo) {
				context.getClientService().registerTableChange(this);
			}

			// notify ourself with the table change so that the client
			// goes back into the client list
			context.getClientService().tableChanged(null);
		}
	}

	public boolean canCreateTable() {
		return true;
	}

	public boolean canCreateTable(ClientTableRequest tr) {
		return true;
	}

	/* returns true if this client is spectating a table */
	public boolean isLurking() {
		return fLurkedTable != null;
	}

	public boolean shouldRegister() {
		return true;
	}

	/* FOR USE in Server group */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[a=").append(fAddress).append(',');
		buf.append("[s=").append(getSocket());
		if (fPlayer != null && fPlayer.getName() != null) {
			buf.append(",n=").append(fPlayer.getName()).append(',');
		} else {
			buf.append(",n.l.");
		}
		if (fTable != null) {
			buf.append("t=").append(fTable).append("]");
		} else {
			buf.append("]");
		}
		return buf.toString();
	}

	private boolean disconnected;

	@Override
	public void shutdown() {
		try {
			super.shutdown();
		} finally {
			synchronized (this) {
				disconnected = true;

				// make sure to remove ourself from the listener lists
				context.getClientService().unregisterTableChange(this);
				context.getBuddyService().unsubscribe(this);

				// notify all listeners
				context.getClientService().tableChanged(null);

				context.getInvitationService().remove(this);
			}
			log.info("{} is now shutdown", getPlayerString());

		}
	}

	/**
	 * Lurk the table identified with the given ID as spectator.
	 */
	public void lurk(ClientLurkRequest tablereq) {
		GameRequest r = tablereq;
		Table t = null;

		t = context.getTableService().getTable(tablereq.getTableID());
		if (t == null) {
			log.error(fAddress + " [" + fPlayer.getName() + "] lurking inexistant table {" + tablereq.getTableID() + "}");
			writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.TABLE_ERROR)));
			// we're still active, but we still knock for a proper table
			return;
		}

		try {
			// switch to the lurker lock
			context.getLocks().getLurkerLock().acquire();
			try {
				// refuse non-lurkable tables
				if (!t.canLurk(this)) {
					// switch back to the general lock
					context.getLocks().getLurkerLock().release();

					log.error(fAddress + " [" + fPlayer.getName() + "] lurking refused {" + tablereq.getTableID() + "}");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.LURK_ERROR)));
					if (TRACK)
						track(r, toString() + ": end table request ");
					// we're still active, but we still knock for a proper table
					return;
				}

				// we probably found the table...
				try {
					if (TRACK)
						track(r, toString() + ":  lurking " + t);

					if (t.lurk(this)) {
						// switch back to the general lock
						context.getLocks().getLurkerLock().release();

						fLurkedTable = t;
						writeRequest(RequestHelper.respond(tablereq, new ClientLurkRequest(t)));

						// send all players the current state
						t.sendState(this);

						if (TRACK)
							track(r, toString() + ": lurking " + t + " OK");

						log.info(fPlayerString + " lurks " + t);

						return;
					}

					log.error(fAddress + " [" + fPlayer.getName() + "] was refused to lurk table {" + tablereq.getTableID() + "}");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.LURK_ERROR)));
					if (TRACK) {
						track(r, toString() + ": end lurk request ");
					}

					// we're still active, waiting for a proper table
					return;
				}
				catch (Exception e) {
					debug(e);
					log.error(fAddress + " [" + fPlayer.getName() + "] could not lurk table because: " + e.getMessage());
					fState = WAITING_ACTION;
					if (TRACK)
						track(r, toString() + ": end lurk request ");
					return;
				}
			}
			finally {
				// unlock the INVERTED locl
				context.getLocks().getLurkerLock().release();
			}

		}
		catch (InterruptedException ie) {
		}
	}

	public Table join(ClientTableRequest tablereq) {
		GameRequest r = tablereq;
		Table t = null;

		try {
			// switch to the join lock
			context.getLocks().getJoinLock().acquire();
			try {
				// TODO: we could not assume tablereq.getTableID() exists
				if (tablereq.getResurrectID() != null && tablereq.getResurrectID().length() > 0 && !tablereq.getResurrectID().equals("-1")) {
					t = context.getTableService().getScheduledTable(Long.parseLong(tablereq.getResurrectID()), tablereq.getName());
				} else {
					t = context.getTableService().getTable(tablereq.getTableID());
				}

				t = joinTable(t, tablereq);
			}
			finally {
				context.getLocks().getJoinLock().release();
			}

		}
		catch (InterruptedException ie) {
		}

		return t;
	}

	private Table joinTable(Table t, ClientTableRequest tablereq) {
		GameRequest r = tablereq;

		// refuse inexistant tables
		if (t == null) {
			// switch back to the general lock
			context.getLocks().getJoinLock().release();

			log.error(fAddress + " [" + fPlayer.getName() + "] joining inexistant table {" + tablereq.getTableID() + "}");
			debug("table: " + tablereq.getTableID() + " does not exist");
			writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
			if (TRACK)
				track(r, toString() + ": end table request ");
			// we're still active, but we still knock for a proper table
			return null;
		}

		debug("verfiy hotswapped client");
		GameClient bcw = null;
		if ((bcw = t.hotSwapped(getPlayer())) != null) {
			// switch back to the general lock
			context.getLocks().getJoinLock().release();

			t = unHotSwap(bcw, tablereq.getPlayerPreferences());
			if (t == null) {
				writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
			} else {
				log.info(getPlayerString() + " is an hotswapped client for " + t);
				writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.JOIN, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), getPlayer().getID(), t.getGameData(-1))));
				t.synchronize(this); // special state message in particular
			}

			return t;
		}

		// refuse join without table password or in a farse with invalid password
		if (!t.canJoin(tablereq.getPass())) {
			// switch back to the general lock
			context.getLocks().getJoinLock().release();

			log.error(fAddress + " [" + fPlayer.getName() + "] joining with invalid table pass {" + tablereq.getTableID() + "} name=" + tablereq.getName());
			debug("table: " + tablereq.getTableID() + " does not exist");
			writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
			if (TRACK)
				track(r, toString() + ": end table request ");
			// we're still active, but we still knock for a proper table
			t.playerLeaving(this);
			if (t.isEmpty()) {
				log.info("table " + t.getID() + " is now empty - removing it");
				context.getTableService().removeTable(t);
			}
			return null;
		}

		try {

			// join it!
			if (TRACK)
				track(r, toString() + ": joining " + t);
			int id = t.getPlayerID();
			if (t.join(this, id, tablereq.getPlayerPreferences())) {
				fHotSwapped = false;
				writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.JOIN, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), id, t.getGameData(-1))));
				if (TRACK)
					track(r, toString() + ": joining " + t + " OK");

				// broadcast table update to all clients (ID for leader
				// has changed - he now should start
				// the game!!
				debug("broadcasting join");
				log.info(getPlayerString() + " joins " + t);
				t.broadcast(this, new ServerNewPlayerRequest(getPlayer()));

				if (t.getPlayers().size() == 1)
					context.getBotFactory().instantiateBots(t, t.isResurrected());

				return t;
			} else {
				// switch back to the general lock
				context.getLocks().getJoinLock().release();
				log.error(fAddress + " [" + fPlayer.getName() + "] was refused at join table {" + tablereq.getTableID() + "}");

				if (getPlayer() != null && t != null  && getPlayer().getKarma() < t.getMinKarma())
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.BAD_KARMA)));
				else
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
				if (TRACK) {
					track(r, toString() + ": end table request ");
				}
				t.playerLeaving(this);
				if (t.isEmpty()) {
					log.info("table " + t.getID() + " is now empty - removing it");
					context.getTableService().removeTable(t);
				}
				// we're still active, but we still knock for proper table
				return null;
			}
		}
		catch (Exception e) {
			debug(e);
			log.error(fAddress + " [" + fPlayer.getName() + "] could not join table: exception: ");
			log.debug("ex {}", e);
			fState = WAITING_ACTION;
			if (TRACK) {
				track(r, toString() + ": end table request ");
			}
			return null;
		}
	}

	/**
	 * resurrect is now often an unhotswap
	 */
	public Table resurrect(ClientTableRequest tablereq) {
		Table t = null;
		GameRequest r = tablereq;

		try {
			// switch to the resurrect lock
			context.getLocks().getResurrectLock().acquire();
			try {


				boolean hotswap = false;
				if (hasBeenHotSwapped()) {
					t = unHotSwap(null, tablereq.getPlayerPreferences());
					if (t != null)
						hotswap = true;
				} else if ((tablereq.getResurrectID() != null && tablereq.getResurrectID().length() == 0)
						|| tablereq.getResurrectID() == null) {
					t = unHotSwap(null, tablereq.getPlayerPreferences());
					if (t != null)
						hotswap = true;

				}
				if (t == null && tablereq.getResurrectID() != null && tablereq.getResurrectID().length() > 0) {
					t = context.getTableService().resurrectTable(Long.parseLong(tablereq.getResurrectID()), tablereq.getName(), getPlayer().getWebsiteID());
					hotswap = false;
				}
				if (t == null) {
					if (!hotswap) {
						t = unHotSwap(null, tablereq.getPlayerPreferences());
						hotswap = true;
					}

					// switch back to the general lock
					context.getLocks().getResurrectLock().release();
					if (t == null) {
						log.error(fAddress + " [" + fPlayer.getName() + "] unhotswap failed table {" + tablereq.getTableID() + "}");
						writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.TABLE_ERROR)));
						if (TRACK)
							track(r, toString() + ": end table request ");
						// we're still active, but we still knock for a proper table
						return null;
					} else {
						if (hotswap) {
							log.info(getPlayerString() + " unhotswap in " + t);
							writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.RESURRECT, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), getPlayer().getID(), t.getGameData(-1))));
							t.synchronize(this);
							return t;
						}
					}
				} else {
					if (hotswap) {
						log.info(getPlayerString() + " unhotswap in " + t);
						writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.RESURRECT, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), getPlayer().getID(), t.getGameData(-1))));
						t.synchronize(this);
						return t;
					}
				}

				// refuse join without table password of if password is invalid
				if (!t.canJoin(tablereq.getPass())) {
					// switch back to the general lock
					context.getLocks().getResurrectLock().release();

					log.error(fAddress + " [" + fPlayer.getName() + "] joining (resurrect) with invalid table pass {" + tablereq.getTableID() + "} name=" + tablereq.getName());
					debug("table: " + tablereq.getTableID() + " does not exist");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.TABLE_ERROR)));
					if (TRACK)
						track(r, toString() + ": end table request ");
					// we're still active, but we still knock for a proper table
					t.playerLeaving(this);
					if (t.isEmpty()) {
						log.info("table " + t.getID() + " is now empty - removing it");
						context.getTableService().removeTable(t);
					}
					return null;
				}

				// table found!
				debug("table: " + tablereq.getTableID() + " found");
				try {


					// join it!
					if (TRACK)
						track(r, toString() + ": joining " + t);
					debug("joining");

					int id = t.getPlayerID();
					if (t.join(this, id, tablereq.getPlayerPreferences())) {
						fHotSwapped = false;
						fBotClient = null;
						writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.RESURRECT, getPlayer(), t.getPlayers(), tablereq.getName(), tablereq.getPass(), t.getID(), id, t.getGameData(fPlayer.getWebsiteID()))));
						if (TRACK)
							track(r, toString() + ": joining " + t + " OK");

						// broadcast table update to all clients (ID for leader
						// has changed - he now should start
						// the game!!
						debug("broadcasting join");
						t.broadcast(this, new ServerNewPlayerRequest(getPlayer()));
						log.info(getPlayerString() + " joins resurrected " + t);

						if (t.getPlayers().size() ==  1)
							context.getBotFactory().instantiateBots(t, t.isResurrected());

						// switch back to the general lock
						context.getLocks().getResurrectLock().release();
						return t;
					} else {
						// we shouldn't get here
						// switch back to the general lock
						context.getLocks().getResurrectLock().release();
						log.error(fAddress + " [" + fPlayer.getName() + "] was refused at join table {" + tablereq.getTableID() + "}");
						writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.TABLE_ERROR)));
						if (TRACK)
							track(r, toString() + ": end table request ");
						// we're still active, waiting for proper table
						t.playerLeaving(this);
						if (t.isEmpty()) {
							log.info("table " + t.getID() + " is now empty - removing it");
							context.getTableService().removeTable(t);
						}
						return null;
					}

				}
				catch (Exception e) {
					// switch back to the general lock
					context.getLocks().getResurrectLock().release();

					debug(e);
					log.error(fAddress + " [" + fPlayer.getName() + "] could not join table");
					fState = WAITING_ACTION;
					if (TRACK)
						track(r, toString() + ": end table request ");
					// we're still active, waiting for proper table
					return null;
				}
			}
			finally {
				// unlock the INVERTED locl
				context.getLocks().getResurrectLock().release();
			}
		} catch (InterruptedException ie) {
		}
		return t;
	}

	private final Object fSendingOpenTableUpdateLock = new Object();
	private boolean fSendingOpenTableUpdate;

	public void sendOpenTableList() {
		synchronized (fSendingOpenTableUpdateLock) {
			if (fSendingOpenTableUpdate)
				return;

			fSendingOpenTableUpdate = true;
		}

		List<Table> tables = Lists.newArrayList();

		int nb = context.getTableService().getOpenTablesList(tables);
		List<GameClient> clients = context.getClientService().getClients();

		byte b[] = context.getClientService().getCompressedTableList(clients, tables);
		ClientCompressedTableListRequest cclr = new ClientCompressedTableListRequest(b, nb, true);

		writeRequest(cclr);

		synchronized (fSendingOpenTableUpdateLock) {
			fSendingOpenTableUpdate = false;
		}
	}

	private final Object fSendingClosedTableUpdateLock = new Object();
	private boolean fSendingClosedTableUpdate;
    private boolean fSendingBuddyListUpdate;

	public void sendClosedTableList() {
		synchronized (fSendingClosedTableUpdateLock) {
			if (fSendingClosedTableUpdate)
				return;

			fSendingClosedTableUpdate = true;
		}

		fClosedTables.clear();
		TableService tableService = context.getTableService();
		context.getClientService();
		int nb = tableService.getTablesList(ClientService.MAX_TABLES, fClosedTables);
		List<GameClient> clients = context.getClientService().getClients();

		byte b[] = context.getClientService().getCompressedTableList(clients, fClosedTables);
		ClientCompressedTableListRequest cclr = new ClientCompressedTableListRequest(b, nb, false);

		fClosedTables.clear();
		writeRequest(cclr);

		synchronized (fSendingClosedTableUpdateLock) {
			fSendingClosedTableUpdate = false;
		}
	}

	public boolean hasBeenHotSwapped() {
		return fHotSwapped;
	}

	public boolean isLogged() {
		return fState != WAITING_AUTH;
	}

	private Table unHotSwap(GameClient possiblebcw, PBGame.PlayerPreferences preferences) {
		if (context.getBotFactory().hasBot()) {
			// 3 cases
			if (possiblebcw != null && fBotClient == null) {
				// we have been hotswapped in this process -
				// thus make sure we clear fHotSwapped
				fHotSwapped = false;

				return context.getBotFactory().unHotSwap(this, possiblebcw, preferences);
			}

			if (fHotSwapped && fBotClient != null) {
				// we have been hotswapped in this process -
				// thus make sure we clear fHotSwapped
				fHotSwapped = false;

				return context.getBotFactory().unHotSwap(this, fBotClient, preferences);
			}

			// check if are still in a hotswapped table
			List<Table> all = Lists.newArrayList();
			context.getTableService().getClosedTablesList(all);
			for (Table t : all) {
				for (Player p : t.getPlayers()) {
					if (p.getClient().isBot() && p.getWebsiteID() == getPlayer().getWebsiteID()) {
						// we have to reset hasHotSwapped - because this is,
						// well, a game we've been hotswapped in
						fHotSwapped = false;

						// we found the BotClientWrapper. Let's ask the bot to
						// resume the game.
						return context.getBotFactory().unHotSwap(this, p.getClient(), preferences);
					}
				}
			}

			log.info("unHotswap=null, " + fHotSwapped + " possiblecw " + possiblebcw + " fBotClient " + fBotClient);
		}
		return null;
	}


	private void rejoin(ClientHotswapTableRequest tablereq) {
		log.debug(getAddressString() + " starting a rejoin to {}", tablereq.getTableID());
		context.getClientService().unregisterTableChange(this);

		Table t = null;
		boolean hotswapped = false;
		try {
			// switch to the join lock
			context.getLocks().getJoinLock().acquire();
			try {
				t = context.getTableService().getTable(tablereq.getTableID());
				// refuse inexistant tables
				if (t == null) {
					log.error(getPlayerString() + " [" + getPlayer().getName() + "] joining inexistant table {" + tablereq.getTableID() + "}");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					context.getClientService().registerTableChange(this);
					return;
				}

				// game not started - refuse the rejoin
				if (!t.gameStarted()) {
					log.info(getPlayerString() + " rejoin: table hasn't started yet!");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					context.getClientService().registerTableChange(this);
					return;
				}


				log.info(getAddressString() + " rejoining {} (table exist)", t.getTableID());

				boolean sameTable = getTable() == t;
				// player already sits at another table
				if (!sameTable && getTable() != null) {
					log.info(getPlayerString() + " rejoin: player is in another table {}", getTable());
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					context.getClientService().registerTableChange(this);
					return;
				}

				if (sameTable) {
					log.info(getPlayerString() + " rejoin: same table {}, silently ignoring request", t.getTableID());
					return;
				}

				GameClient bcw = t.hotSwapped(getPlayer());

				// if we can't find this player using hotswap,
				// let's scan the other clients, to see if that
				// player does not belong thus to the same table
				if (bcw == null) {
					log.info(getPlayerString() + " not hotswapable - trying harder");
					for (Player p : t.getPlayers()) {
						if (p.getWebsiteID() == getPlayer().getWebsiteID()) {
							log.info(getPlayerString() + " found in table {}", t.getIDString());
							if (p.getClient().asFrameworkGameClient().getAddress().equals(getAddress())) {
								log.info(getPlayerString() + " rejoining - will replace: " + p.getClient().getPlayerString());
								bcw = p.getClient();
							}
						}
					}
				}

				if (bcw == null) {
					// the table exists, but we have not found the player to rejoin...
					log.info(getPlayerString() + " rejoin: found no matching clients");
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					context.getClientService().registerTableChange(this);
					return;
				}

				if (((AbstractTable) t).getHotswapCountFor(getPlayer()) > 10) {
					log.info(getPlayerString() + " rejoin: too many resumes in {}", t.getIDString());
					writeRequest(RequestHelper.respond(tablereq, new ServerErrorRequest(ServerErrorRequest.ACCESS_DENIED)));
					context.getClientService().registerTableChange(this);
					return;
				}

				log.info(getAddressString() + " rejoining {} (found previous client: {})", t.getTableID(), bcw.getAddressString());

				// switch back to the general lock
				context.getLocks().getJoinLock().release();

				activeUnHotSwap(t, bcw);
				log.info(getPlayerString() + " is actively hotswapped client for " + t);
				writeRequest(RequestHelper.respond(tablereq, new ClientTableRequest(PBRequest.TableRequest.Type.RESURRECT, getPlayer(), t.getPlayers(), t.getName(), "", t.getID(), getPlayer().getID(), t.getGameData(-1))));
				t.synchronize(this);

				// broadcast table change to everyone
				context.getClientService().tableChanged(null);

				setState(WAITING_ACTION);

				// tell the table to send its current state to everyone (equivalent
				// to clientaction: null)
				t.dispatch(null);

			}
			catch (Exception e) {
				log.error(getPlayerString() + " [" + getPlayer().getName() + "] could not join table: exception: ", e);
				setState(WAITING_TABLE_REQ);
				return;
			}
			finally {
				// unlock the INVERTED locl
				context.getLocks().getJoinLock().release();
			}
		} catch (InterruptedException ie) {
		}
	}

	public void activeUnHotSwap(Table t, GameClient oldClient) {
		AbstractTable table = (AbstractTable) t;
		if (table.getHotswapCountFor(getPlayer()) > 10) {
			log.warn(getPlayerString() + " hotswapping in " + table.getIDString() + " has too many resume (" + table.getHotswapCountFor(getPlayer()) + ") to be allowed");
			return;
		}
		fHotSwapped = false;
		if (oldClient instanceof BotClientWrapperImpl) {
			log.info(getAddressString() + " will unhotswap normally to {}", table.getTableID());
			context.getBotFactory().unHotSwap(this, oldClient, PBGame.PlayerPreferences.getDefaultInstance());

		} else {
			log.info(getAddressString() + " will unhotswap actively to {}", table.getTableID());
			getPlayer().copy(oldClient.getPlayer());
			table.hotSwap(oldClient, this, false, PBGame.PlayerPreferences.getDefaultInstance());
		}

	}


	private final Object fSendingBuddyListLock = new Object();
    private boolean fSendingIgnoreListUpdate;

	public void sendBuddyList() {
		synchronized (fSendingBuddyListLock) {
			if (fSendingBuddyListUpdate)
				return;

			fSendingBuddyListUpdate = true;
		}

		fBuddyListResponse.set(fBuddyList, PBRequest.BuddyListRequest.Kind.BUDDY);
		fBuddyListResponse.setReleaseCallback(new Runnable() {
			@Override
			public void run() {
				synchronized (fSendingBuddyListLock) {
					fSendingBuddyListUpdate = false;
				}
			}
		});
		writeRequest(fBuddyListResponse);
	}

	public BuddyList getBuddyList() {
		return fBuddyList;
	}

	private final Object fSendingIgnoreListLock = new Object();

	public void sendIgnoreList() {
		synchronized (fSendingIgnoreListLock) {
			if (fSendingIgnoreListUpdate)
				return;

			fSendingIgnoreListUpdate = true;
		}

		fIgnoreListResponse.set(fIgnoreList, PBRequest.BuddyListRequest.Kind.IGNORE);
		fIgnoreListResponse.setReleaseCallback(new Runnable() {
			@Override
			public void run() {
				synchronized (fSendingIgnoreListLock) {
					fSendingIgnoreListUpdate = false;
				}
			}
		});
		writeRequest(fIgnoreListResponse);
	}

	public BuddyList getIgnoreList() {
		return fIgnoreList;
	}

	public boolean ignore(GameClient c) {
		log.info(this + " ignores: " + c + " ?");
		return fIgnoreList.contains(c);
	}

	public synchronized void setState(int state) {
		fState = state;
	}

	public void setUserAgent(UserAgent ua) {
		fUserAgent = ua;
	}

	public UserAgent getUserAgent() {
		return fUserAgent;
	}
	public ServerContext getContext() {
		return context;
	}

	public void setContext(ServerContext context) {
		this.context = context;
	}

	@Override
	public FrameworkGameClient asFrameworkGameClient() {
		return this;
	}

}
