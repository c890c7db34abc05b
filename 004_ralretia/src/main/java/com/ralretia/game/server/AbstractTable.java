/*
 * Runs one game table on the server: who may sit down or watch, passing requests to seated clients
 * and watchers, and tidying up when someone leaves. Player and client lists and the state machine
 * live in the shared CoreTable. This class keeps the table settings, the watchers (lurkers), the
 * kicked users and per-player hotswap counts. Callers run setup() once, then join() seats clients,
 * dispatch() handles kick, chat and info-change requests, and playerLeaving() either returns the
 * table to waiting or kills it. Many methods lock on this, and join() relies on subclass hooks
 * such as clientJoining and acceptPlayers for game rules.
 */
package com.ralretia.game.server;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.states.Context;
import com.ralretia.game.states.KilledGameState;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientPlayerInfoChangedRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.KickRequest;
import com.ralretia.req.Request;
import com.ralretia.req.ServerNewPlayerRequest;
import com.ralretia.util.RandomGenerator;
import com.ralretia.util.TimeKeeper;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Definition for a table, i.e. a place where people gather to play a game.
 *
 */
public abstract class AbstractTable implements Table, Broadcaster {

	/**
	 * Shared by all tables; track() writes through it at debug level.
	 */
	private static final Logger log = LoggerFactory.getLogger(AbstractTable.class);
	
	protected static final boolean VERIFY_LAST_ACTIVITY = true;
	protected static final long LAST_ACTIVITY_SEC = 180;
	/** Maximum number of hotswaps a player may have and still be allowed to rejoin a resurrected table **/
	public static final int MAX_CLIENT_HOTSWAP = 3;
	private static final long HOTSWAP_GRACE_TIME = 3000;
	
	/**
	 * Forwards to SLF4J with {} placeholders, so the message is only formatted when debug logging
	 * is enabled.
	 */
	protected static void track(String s, Object ... comp) {
		log.debug(s, comp);
	}
	
	/**
	 * Per-player hotswap record: how many times a bot replaced the player, and the TimeKeeper time
	 * of the latest replacement.
	 */
	private static class HotswapCount {
		public AtomicInteger count = new AtomicInteger();
		public long lastHotswap;
	}
	/**
	 * Keyed by website ID, so the count follows the person across clients. Only incHotswapCount
	 * and setHotswapCountFor write it.
	 */
	private Map<Integer, HotswapCount> fHotSwap = new HashMap<Integer, HotswapCount>();
	/**
	 * Keyed by website ID. canJoin refuses any client whose key is here until unban removes it.
	 */
	private Map<Integer, GameClient> fKickedUsers = new HashMap<Integer, GameClient>();
	private boolean fForNewbies;

	

	/**
	 * Lowered once for each client removed in playerLeaving.
	 */
	protected int fNewGame = 0;

	/** the last ID that was attributed **/
	protected static AtomicInteger fLastID = new AtomicInteger ();
	/** The id of the table **/
	protected int fID;
	
	/**
	 * Decimal text of fID, cached at construction for log lines and getIDString.
	 */
	protected String fStringID;
	/** Is the table password protected **/
	protected boolean fAccessStatus;
	/** is the table lurkable **/
	protected boolean fLurkable = true;
	/** Was the table resurrected this connection ? **/
	protected boolean fResurrectedNow;
	/** Reference to last checkpoint **/
	protected byte[] fLastCheckpoint;

	/** The name of the game **/
	protected String fName;
	
	/** The password of the game **/
	protected String fPassword;

	/** The next available local player ID (i.e. sequence number)  **/
	protected int fPlayerID = 0;
	/** is this game rated ? **/
	protected boolean fRated;

	/** What game number is it ? **/
	protected int fGameNumber;
	/** Have we started logging this game ? **/
	protected boolean fLogged;
	/** The id of this particular game in database **/
	protected long fTableID = -1;
	/** Was this game resurrected ? **/
	protected boolean fResurrected;
	/** The game started **/
	protected boolean fGameStarted;
	/** Did the game even _start_ ? **/
	protected boolean fGotStartMessage;
	/** The lurkers who are currently watching a game on this table **/
	protected List<GameClient> fLurkers = new LinkedList<GameClient>();
	/** The player being watched by lurkers **/
	protected Player fLurkedPlayer;
	/** The client of the lurked player **/
	protected GameClient fLurkedClient;
	/** The number of bots at this table **/
	protected int fNbBots;
	/** The minimum amount of karma for joining the table **/
	protected int fMinKarma;
	/** Is this a solo table **/
	protected boolean fSolo;
	/** The list of player at last checkpoint **/
	protected List<Player> fPlayerChk;
	
	/** Collects the "Ready" states of the players */
	private PlayerRendezVous<Boolean> fPlayerReady = new PlayerRendezVous<Boolean>(2, new PlayerRendezVous.BooleanCondition());
	
	/**
	 * Filled through addWinner. isWinner, getWinners and legacyFinalScores read it.
	 */
	private List<Player> fWinners = new ArrayList<Player>();
	/**
	 * Set just before logEndTable runs, so the log service can read the leaver through
	 * getLeavingClient.
	 */
	private GameClient fLeavingClient;
	
	private PBGame.GameOutcome fGameOutcome;
	private PBGame.GameOutcome fLastMatchOutcome;
	
	/** server context **/
	protected final ServerTableContext serverContext;

	/** core table **/
	protected final CoreTable gameTable;
	
	/**
	 * Base constructor that the other chained constructors end in. It stores the id, its text
	 * form, the context and the core table.
	 */
	public AbstractTable(int id, CoreTable gameTable, ServerTableContext context) {
		fID = id;
		fStringID = Integer.toString(fID);
		this.serverContext = context;
		this.gameTable = gameTable;
	}
	
	public AbstractTable(
			int id,
			CoreTable gameTable,
			ServerTableContext context,
			String name,
			String pass,
			boolean unrated,
			boolean lurkable,
			int nbbots,
			int minkarma,
			PBGame.GameData data)
	{
			// pass must not be null here because length() is called on it. An empty password still
			// leaves fAccessStatus false but is stored. The flag is inverted, so unrated=false
			// gives a rated table.
			this(id, gameTable, context);
			if (pass.length() > 0) {
				fAccessStatus = true;
			}
			fPassword = pass;
			fName = name;
			fRated = !unrated;
			fLurkable = lurkable;
			fNbBots = nbbots;
			fMinKarma = minkarma;
		
	}

	public AbstractTable(
						CoreTable gameTable, 
						ServerTableContext context, 
						String name, 
						String pass, 
						boolean unrated, 
						boolean lurkable, 
						int nbbots, 
						int minkarma,
						PBGame.GameData data) 
	{
		// Takes the next id from the shared atomic counter, so the first table built this way gets
		// 1 and concurrent constructions never share an id.
		this (fLastID.incrementAndGet(), gameTable, context, name, pass, unrated, lurkable, nbbots, minkarma, data);
	}

	
	
	/**
	 * Constructor for a resurrected table
	 */
	public AbstractTable(
							int id,
							CoreTable gameTable,
							ServerTableContext context, 
							String name, long tableid, 
							String pass, 
							int gamenb, 
							boolean now, 
							boolean rated, 
							boolean lurkable) 
	{
		// Rebuilds a table from a stored row. The table is marked resurrected and already started,
		// a null password is accepted, and a null name falls back to the row id, so tableid 42 is
		// named "42".
		this(id, gameTable, context);
		if (pass != null && pass.length() > 0) {
			fAccessStatus = true;
		}
		fPassword = pass;
		fTableID = tableid;
		fName = (name == null)? Long.toString(tableid) : name;
		fResurrected = true;
		fGameStarted = true;
		fResurrectedNow = now;
		fGameNumber = gamenb;
		fRated = rated;
		fLurkable = lurkable;
	}
	
	public AbstractTable(
						CoreTable gameTable, 
						ServerTableContext context, 
						String name, long tableid, 
						String pass, 
						int gamenb, 
						boolean now, 
						boolean rated, 
						boolean lurkable) 
	{
		// Same as above with an id drawn from the shared counter.
		this (fLastID.incrementAndGet(), gameTable, context, name, tableid, pass, gamenb, now, rated, lurkable);
	}

	public AbstractTable(
							int id,
							CoreTable gameTable, 
							ServerTableContext context, 
							String name, 
							long tableid, 
							String pass, 
							boolean rated, 
							boolean lurkable) 
	{	
		// Attaches to an existing stored row without marking the table resurrected or started.
		this(id, gameTable, context);
		if (pass != null && pass.length() > 0) {
			fAccessStatus = true;
		}
		fPassword = pass;
		fTableID = tableid;
		fName = (name == null)? Long.toString(tableid) : name;
		fRated = rated;
		fLurkable = lurkable;
		fResurrected = false;

	}
	public AbstractTable(
							CoreTable gameTable, 
							ServerTableContext context, 
							String name, 
							long tableid, 
							String pass, 
							boolean rated, 
							boolean lurkable) 
	{
		// Same as above with an id drawn from the shared counter.
		this (fLastID.incrementAndGet(), gameTable, context, name, tableid, pass, rated, lurkable);
	}

	public AbstractTable(CoreTable gameTable, ServerTableContext context, int ID, String name) {
		// Does not chain to the base constructor but sets the same fields. Everything else keeps
		// its default, such as fLurkable true and fTableID -1.
		fID = ID;
		fStringID = Integer.toString(fID);
		fName = name;
		this.serverContext = context;
		this.gameTable = gameTable;
	}

	public void setup() {
		// The generator is installed before addFullTable, so the table is seeded by the time the
		// table service lists it.
		initRandomGenerator();
		serverContext.getTableService().addFullTable(this);
	}

	public void initRandomGenerator() {
		// Takes the generator from the table service's RandomGenerator and hands it to the core
		// table.
		RandomGenerator randomGenerator = serverContext.getTableService().getRandomGenerator();
		gameTable.setRandom(randomGenerator.getGenerator());
	}

	public synchronized void	reorderPlayers() {
		// Order IDs must be exactly 0..n-1. An ID out of range throws at the array store, and a
		// repeated one leaves a null slot that fails in the second loop. Example: A(order 2),
		// B(0), C(1) becomes B, C, A.
		Player[]	newPlayers = new Player[gameTable.getPlayers().size()];
		for (Player p : gameTable.getPlayers()) {
			newPlayers[p.getOrderID()] = p;
			log.debug("Reorder: "+p.getWebsiteID() + " old: " + p.getID() + " new: " + p.getOrderID());
		}
		List<Player>	players = Lists.newArrayList();
		List<GameClient> clients = Lists.newArrayList();
		for (int i=0;i<newPlayers.length;i++) {
			log.debug("Reorder(2): "+newPlayers[i].getWebsiteID() + " old: " + newPlayers[i].getID() + " new: " + i);
			players.add(newPlayers[i]);
			clients.add(newPlayers[i].getClient());
		}
		// Players and clients are replaced together in the same order, so index i of each list
		// stays the same seat.
		gameTable.set(players, clients);
	}
	
	public int[]	getOrderedIDs() {
		// For a resurrected table, the local IDs of the players in current table order
		if (fResurrected) {
			int[]	result = new int[gameTable.getPlayers().size()];
			int	l = 0;
			for (Player p : gameTable.getPlayers()) {
				log.debug("getOrderedIDs: "+p.getWebsiteID()+" old: " + p.getID());
				result[l++] = p.getID();
			}
			return result;
		}
		
		// Tables that were not resurrected report no ordering.
		return new int[0];
	}

	public boolean isLurkable() {
		return fLurkable;
	}
	
	/** 
	 * Get the state of the table, so that lurkers can have nice
	 * stuff on their side
	 */
	public String getState() {
		return getStateMachine().getState().toString();
	}

	/**
	 * @return the fGameNumber
	 */
	public int getGameNumber() {
		return fGameNumber;
	}

	/** 
	 * Returns whether or not the client can join the room
	 * This can be denied if the client is banned or was kicked, if the client
	 * has been ignored by the table leader, or if the client ignores
	 * any of the other players
	 */
	public boolean canJoin(GameClient c, boolean res) {
		// Checks run in this order: a banned player, then the first other client flagged as table
		// leader (if it ignores c the join is refused, and the loop stops at that first leader
		// either way), then any other client that c ignores, then the kicked list.
		boolean canJoin = true;
		if (c.getPlayer().isBanned()) {
			return false;
		}
		for (GameClient r : gameTable.getClients()) {
			if ((c != r) && r.isTableLeader()) {	
				if (r.ignore(c)) {
					return false;
				} else {
					break;
				}
			}
		}
		for (GameClient r : gameTable.getClients()) {
			if (c != r && c.ignore(r)) {
				canJoin = false;
				break;
			}
		}
		if (isBanned(c)) {
			return false;
		}
		return canJoin;
	}

	public boolean canJoin(String pass) {
		if (!fResurrectedNow) {
			// When not just resurrected, a table with a null password admits anyone. Otherwise the
			// passwords must match exactly, and compareTo throws if pass is null.
			return (fPassword == null || (fPassword.compareTo(pass) == 0));
		} else {
			// A table resurrected on this connection admits a null or empty password whatever its
			// stored password is. With stored "abc": "" gives true, "abc" gives true, "x" gives
			// false.
			if (fResurrectedNow && (pass == null || pass.length() == 0)) {
				return true;
			} else {
				return (fPassword == null || (fPassword.compareTo(pass) == 0));
			}
		}	
	}

	public synchronized boolean hasLurkers() {
		return fLurkers.size() > 0;
	}
	
	public synchronized boolean canLurk(GameClient c) {
		// Watching needs a lurked player, which exists once someone has joined. The table must
		// also be lurkable, the watcher must not be seated (matched by website ID), and the game
		// must have started.
		if (fLurkedPlayer == null) {
			return false;
		}
		if (!fLurkable) {
			return false;
		}
		Iterator<? extends Player> it = getPlayers().iterator();
		while (it.hasNext()) {
			Player p = it.next();
			if (p.getWebsiteID() == c.getPlayer().getWebsiteID()) {
				log.info("{} denied lurking because playing in game", c);
				return false;
			}
		}
		return gameStarted();
	}
	public Player getLurkedPlayer() {
		return fLurkedPlayer;
	}
	public List<GameClient> getLurkers() {
		return fLurkers;
	}
	
	public abstract boolean gameStarted();
	public boolean gameFinished() {
		return getStateMachine()!=null && getStateMachine().getState()!=null && getStateMachine().getState().isGameFinishedState();
	}

	public abstract boolean acceptPlayers();
	public abstract boolean isTableComplete();
	
	public abstract int getMaxPlayerNumber();

	@Override
	public List<? extends Player> getPlayers() {
		return gameTable.getPlayers();
	}

	@Override
	public synchronized int getNbPlayers() {
		return gameTable.getPlayers().size();
	}
	
	@Override
	public boolean getAccessStatus() {
		return fAccessStatus;
	}

	public synchronized boolean lurk(GameClient c) throws Exception {
		// The list keeps duplicates, so a client added twice gets each lurker broadcast twice.
		// remove drops one occurrence at a time.
		fLurkers.add(c);
		return true;
	}

	public synchronized void removeLurker(GameClient c) {
		fLurkers.remove(c);
	}
	
	public abstract void clientJoining(GameClient client, boolean resurrected);
	
	public boolean join(GameClient c, int id) throws Exception {
		return join(c,id,PBGame.PlayerPreferences.getDefaultInstance());
	}
	
	/**
	 * Joins a player at this table. 
	 * 
	 * If the join is accepted, true is returned.
	 * 
	 * @return true if c has joined, false otherwise
	 */
	public boolean join(GameClient c, int id, PBGame.PlayerPreferences preferences) throws Exception {
		// Refusals only log and return false. Nothing is changed on the table until every check
		// has passed.
		if  (!acceptPlayers()) {
			log.info("{} denied joining game "+ (fResurrected ? "resurrected ":"")+"[" + getName() + "/" + getIDString() + "]", c);
			return false;
		}
		
		// Check whether client can join, both at resurrect & normal time
		
		if (!canJoin(c, fResurrected)) {
			log.info("{} joining "+fName+" has not enough privileges", c);
			return false;
		} else {
			
			// Check client's karma
			if (!fResurrected && 
				!c.isBot() &&
				(c.getPlayer().getKarma()+1) < fMinKarma) 
			{
				// Reached only when karma+1 < fMinKarma, so one point under the minimum still
				// passes. With minimum 5, karma 4 gives 5 < 5 (false, admitted) and karma 3 gives
				// 4 < 5 (refused). Bots and resurrected tables skip this test.
				log.info("{} joining "+fName+" has not enough Karma: " + c.getPlayer().getKarma() + " < " + fMinKarma, c);
				return false;							
			}
		}
		
		if (fResurrected) {
			// On a resurrected table a human is refused after more than MAX_CLIENT_HOTSWAP bot
			// replacements, so 3 still passes and 4 is refused. Its stored score is then restored.
			if (!canJoin(c, fResurrected)) {
				return false;
			}
			///////////
			// Check if player is eligible for resurrect
			///////////
			if (!c.isBot()) {
				int	hotswapCount = getHotswapCountFor(c.getPlayer());
				if (hotswapCount > MAX_CLIENT_HOTSWAP) {
					log.warn(c.getPlayerString() + " joining " + getIDString() + " has too much resume ("+getHotswapCountFor(c.getPlayer())+") to be allowed a resurrect");
					return false;
				}
			}
			///////////////
			// Process 
			///////////////
			
			int score = serverContext.getPlayerService().getPlayerScore(this, c.getPlayer());
			// The player service returns -1 for someone who was not seated at the stored table.
			if (score == -1) {
				log.info("{} was not a player of the resurrected table "+fName, c);
				return false;
			}
			c.getPlayer().setScore(score);

		}
		
		// Choose lurked player
		
		if (fLurkedPlayer == null) {
			// The first joiner becomes the lurked player. After that, two players on the same side
			// of 20 games are compared by rankscore, and otherwise the one with more games wins.
			fLurkedPlayer = c.getPlayer();
			fLurkedClient = c;
		} else {
			if ((c.getPlayer().getNbGames() >= 20 && fLurkedPlayer.getNbGames() >= 20) ||
					(c.getPlayer().getNbGames() < 20 && fLurkedPlayer.getNbGames() < 20)) 
			{
				// A tie keeps the current choice. Example: current has 10 games and rankscore 900,
				// newcomer has 25 games and rankscore 100. They are on different sides, 25 > 10,
				// so the newcomer is chosen.
				if (c.getPlayer().getRankscore() > fLurkedPlayer.getRankscore()) {
					fLurkedPlayer = c.getPlayer();
					fLurkedClient = c;
				}
			} else if ((c.getPlayer().getNbGames() >= 20 && fLurkedPlayer.getNbGames() < 20)
						|| (c.getPlayer().getNbGames() < 20 && fLurkedPlayer.getNbGames() >= 20)
						) 
			{
				if (c.getPlayer().getNbGames() > fLurkedPlayer.getNbGames()) {
					fLurkedPlayer = c.getPlayer();
					fLurkedClient = c;
				}
			}
		}
		
		// The first player at the table becomes the table leader
		
		if (gameTable.getPlayers().size() == 0) {
			// The size is read before the player is added below, so only the first joiner sees 0
			// and becomes leader.
			c.setTableLeader(true);
		} else {
			c.setTableLeader(false);
		}
		
		// The player is added before the client, and the ID and preferences are set before
		// clientJoining runs, so subclasses see a fully set-up seat. The caller supplies id, for
		// example from getPlayerID.
		add(c.getPlayer());
		log.debug("Assigning to wid: "+c.getPlayer().getWebsiteID()+" local id:" +id);
		c.getPlayer().setID(id);
		c.getPlayer().setPreferences(preferences);
		c.setTable(this);
		gameTable.add(c);
		
		////////////////////////////
		clientJoining(c,fResurrected);
		////////////////////////////
		
		if (c.isBot()) {
			// Bots are marked ready at once, so isAllPlayerReady only waits on humans.
			playerReady(c.getPlayer(), true);
		}
		
		log.info("{} joins "+(fResurrected ? "resurrected ":"")+"[" + getName() + "/" + getIDString() + "]"+ (c.isTableLeader()? " as table leader" : ""), c);
	
		return true;
	}

	public synchronized int getPlayerID() {
		// Post-increment sequence starting at 0, locked so concurrent joins get distinct values 0,
		// 1, 2 and so on.
		int pid = fPlayerID;
		fPlayerID++;
		log.debug("generating new player id {}",pid);
		return pid;
	}
	
	public void add(Player p) {
		gameTable.add(p);
	}

	/**
	 * @return the fID
	 */
	public int getID() {
		return fID;
	}
	
	public String getIDString() {
		return fStringID;
	}
	
	/**
	 * @return the fName
	 */
	public String getName() {
		return fName;
	}
	
	/**
	 * Dispatches the request and takes actions if need be.
	 * Returns 1 if the message was not processed
	 */
	public int dispatch(GameRequest action) {
		// Every "break type" leaves the labelled block and returns 0 (handled). Only the
		// fall-through below returns 1.
		type : {
			track("{} in table dispatch", action);
			if ((Object) action instanceof KickRequest) {
				// A kick is honoured only while waiting for players and only when sent by the
				// first player in the list, compared by identity. It may not target the sender.
				// The method returns 0 in waiting state even when nobody was kicked.
				if (getStateMachine().getState().isWaitingPlayerState()) {
					if (action.getFrom() == getPlayers().get(0)) {
						Player found = null;
						synchronized(this) {
							int pid = ((KickRequest)(Object)action).getPlayerID();
							for (Player p : getPlayers()) {
								if ((p.getWebsiteID() == pid) &&
										(pid != action.getFrom().getWebsiteID())) 
								{
									found = p;
									break;
								}
							}
						}
						if (found != null) {
							log.info("Kick: " + action.getFrom().getClient().getPlayerString() +
									" to " + found.getClient().getPlayerString());
							synchronized (serverContext.getLocks().getLeaveLock()) {
								// The kick runs under the server-wide leave lock, so it does not
								// interleave with other leave handling.
								kick(found.getClient());
							}
						}
					}
					return 0;
				} 
				// Outside of the waiting state a KickRequest is handled like any other request
			}
			synchronized (this) {
				///////////////////////////////////////////////
				// Table chat
				///////////////////////////////////////////////
				if (action instanceof ChatRequest) {
					log.trace(action+" table chat");
					ChatRequest chat = (ChatRequest)action;
					// Chat from an invisible sender is dropped but still counted as handled.
					if (action.getFrom().isInvisible()) {
						break type;
					}
					
					if (allowChatToLocalPlayers()) {
						// Chat goes to the table clients and is copied to lurkers
						if (serverContext.getChatHandler()!=null) {
							// Lurkers get the chat through the ChatTarget callback, whichever
							// branch delivers it.
							serverContext.getChatHandler()
							.chat(chat.getFrom().getClient(), chat, gameTable.getClients(), new ChatTarget() {
								@Override
								public void chat(ChatRequest response) {
									broadcastLurkers(response);
								}
							});
						}
					} else {
						// Chat goes to the table clients and, if the table is lurkable,
						// to all clients on the server; it is also copied to lurkers
						List<GameClient>	superlist = new ArrayList<GameClient>(gameTable.getClients());
						if (isLurkable()) {
							// Server-wide clients are appended to a copy, so the core table's
							// client list is left unchanged.
							superlist.addAll(serverContext.getClientService().getClients());
						}
						serverContext.getChatHandler().chat(chat.getFrom().getClient(), chat, superlist, new ChatTarget() {
							@Override
							public void chat(ChatRequest response) {
								broadcastLurkers(response);
							}
						});
					}
					break type;
				}
			}
			synchronized(this) {
				///////////////////////////////////////////////
				// Name changes - copy to all
				///////////////////////////////////////////////
				if ((Object) action instanceof ClientPlayerInfoChangedRequest) {
					log.trace(action+" name changed");
					// broadcastAll also releases the request, so it must not be used after this.
					broadcastAll(action);
					break type;
				}
				// Any other request is left for the caller to process.
				return 1;
			}
		}
		return 0;
	}

	protected boolean allowChatToLocalPlayers() {
		// Chat stays at the table unless the table is solo. For a lurkable, non-resurrected,
		// unstarted table with one player this gives false, so dispatch sends chat server-wide.
		return (fGotStartMessage || fResurrected || !isLurkable() || gameTable.getPlayers().size() > 1)
			&& !isSolo();
	}

	/**
	 * Sends the request to all watchers of the table, if any
 	 */

	public void broadcastLurkers(GameRequest req) {
		// Lurkers are copied under the lock and written to outside it. Each gets its own
		// duplicate, and req is not released here, because the callers release it.
		try {
			// With no lurked player nothing is sent, even if watchers are registered.
			if (fLurkedPlayer!= null && hasLurkers()) {
				List<GameClient> lurkers;
				synchronized (this) {
					lurkers = new ArrayList<GameClient>(fLurkers);
				}
				Iterator<GameClient> it = lurkers.iterator();
				while (it.hasNext()) {
					GameClient r = it.next();
					r.writeRequest(req.duplicate());
				}
			}
		} catch (Exception e) {
			// The first failure ends the loop, so lurkers after the failing one miss this request.
			log.error("Exception while broadcasting to lurkers: "+e.getMessage());
		}
	}
	
	/**
	 * The original request is released after lurkers get their copies, so the caller hands over
	 * req and must not reuse it.
	 */
	public void broadcast(GameClient except, GameRequest req) {
		for (GameClient c : gameTable.getClients()) {
			if (c == except) {
				continue;
			}
			log.trace("broadcasting: {} to {}", req, c.getPlayerString());
			GameRequest r = (GameRequest)req.duplicate();
			c.writeRequest(r);
		}
		broadcastLurkers(req);
		req.release();
	}

	/**
	 * Table clients only: no lurkers, no exclusion and no release of req.
	 */
	public void broadcast(Request req) {
		for (GameClient c : gameTable.getClients()) {
			log.trace("broadcasting: {} to {}", req, c.getPlayerString());
			Request r = req.duplicate();
			c.writeRequest(r);
		}
	}

	/**
	 * Seated clients and lurkers each get a duplicate, then the original is released.
	 */
	public void broadcastAll(GameRequest req) {
		for (GameClient cur : gameTable.getClients()) {
			log.trace("broadcasting: {} to {}" , req, cur.getPlayerString());
			GameRequest r = (GameRequest)req.duplicate();
			cur.writeRequest(r);
		}
		broadcastLurkers(req);
		req.release();
	}

	/**
	 * Behaves the same as broadcast(GameClient, GameRequest).
	 */
	public void	broadcastAllExcept(GameClient except, GameRequest req) {
		for (GameClient cur : gameTable.getClients()) {
			if (cur == except) {
				continue;
			}
			log.trace("broadcasting: {} to {}", req, cur.getPlayerString());
			GameRequest r = (GameRequest)req.duplicate();
			cur.writeRequest(r);
		}
		broadcastLurkers(req);
		req.release();
	}
	
	public void anycast(GameClient dst, GameRequest req) {
		// The request itself is written, with no duplicate or release, so it passes to dst.
		dst.writeRequest(req);
	}
	
	public synchronized void remove(GameClient c) {
		gameTable.remove(c);
	}
	
	public synchronized void playerLeaving(GameClient c) {
		playerLeaving(c, false);
	}

	/** 
	 * A player tells us he's leaving the game. If he's the table leader,
	 * or if the table is no longer waiting for players, this kills the
	 * table. Otherwise the table goes back to waiting for players.
	 * @param kicked whether the player was kicked
	 */
	public synchronized void playerLeaving(GameClient c, boolean kicked) {
		if (!gameTable.contains(c)) {
			// A client no longer seated is ignored, so repeated leave calls do nothing.
			return;
		}
		boolean tableCreator;
		// After the game ends, the leaver's departure removes and force-leaves every other client
		// and lurker.
		if (getStateMachine().getState().isGameFinishedState()) {
			// game is finished, everyone leaves
			gameTable.remove(c);
			for (GameClient r : gameTable.getClients()) {
				gameTable.remove(r);
				fNewGame--;
				r.forceLeave();				
			}
			Iterator<GameClient> it = fLurkers.iterator();
			while (it.hasNext()) {
				GameClient r = it.next();
				it.remove();
				r.forceLeave();
			}
		} else {
			if (getStateMachine().getState().isGameStartedState()) {
				// A started game logs its end and leaves the full-table list once, through
				// fLogged. fLeavingClient is set first so the log service can see who left.
				if (!fLogged) {
					if (gameTable.contains(c)) {
						fLeavingClient = c;
						serverContext.getTableLogService().logEndTable(this);
						serverContext.getTableService().removeFullTable(this);
						fLogged = true;
					}
				}
			} else {
				if (fResurrected) {
					// A resurrected table left before starting is marked disconnected by its
					// stored ID.
					serverContext.getTableService().markTableAsDisconnected(getTableID());
				}
			}
			
			// In effect true when the leaver is leader or the table is not waiting for players. A
			// true value means the table will be killed.
			tableCreator = 	c.isTableLeader()
			|| (!getStateMachine().getState().isWaitingPlayerState())
			|| (!getStateMachine().getState().isWaitingPlayerState() && isTableComplete());
			// Others are told before removal, with c excluded from the broadcast.
			broadcast(c, new ClientLeaveGameRequest(c.getPlayer().getID(), tableCreator, kicked));
			
			gameTable.remove(c);
			getStateMachine().setState(
					tableCreator?(KilledGameState.getInstance()):
						getStateMachine().getWaitingPlayerState()
			);
			fNewGame--;
			// keep track of the leaving player in the checkpoint list
			if (fPlayerChk != null) {
				// The leaver's slot in the checkpoint list, indexed by order ID, is created if
				// empty and filled from the player, so getListOfDeadPeople includes them. The list
				// must be long enough for that order ID.
				if (fPlayerChk.get(c.getPlayer().getOrderID()) == null) {
					fPlayerChk.set(c.getPlayer().getOrderID(), serverContext.getPlayerFactory().create(c.getPlayer().getName()));
				}
				fPlayerChk.get(c.getPlayer().getOrderID()).restore(c.getPlayer());
			}
			log.info("{} is leaving [" + getName() + "/" + getIDString() + "] "+(tableCreator?" table will be removed ":""), c);
		
			////////////////////////////////////////////
			// This code allows the chosen player to
			// change during a leave at the "lurked player"
			// level
			////////////////////////////////////////////
			
			if (fLurkedClient == c) {
				// The lurked player is chosen again from the remaining clients. Here the split is
				// >20 against <=20 games, so someone with exactly 20 games counts as new here but
				// experienced in join.
				fLurkedPlayer = null;
				fLurkedClient = null;
				for (GameClient r : gameTable.getClients()) {
					if (fLurkedPlayer == null) {
						fLurkedPlayer = r.getPlayer();
						fLurkedClient = r;
						continue;
					}
					
					if ((r.getPlayer().getNbGames() > 20 && fLurkedPlayer.getNbGames() > 20)||
							(r.getPlayer().getNbGames() <= 20 && fLurkedPlayer.getNbGames() <= 20)) 
					{
						if (r.getPlayer().getRankscore() > fLurkedPlayer.getRankscore()) {
							fLurkedPlayer = r.getPlayer();
							fLurkedClient = r;
						}
					} else if ((r.getPlayer().getNbGames() > 20 && fLurkedPlayer.getNbGames() <= 20)
							|| (r.getPlayer().getNbGames() <= 20 && fLurkedPlayer.getNbGames() > 20)
							) 
					{
						if (r.getPlayer().getNbGames() > fLurkedPlayer.getNbGames()) {
							fLurkedPlayer = r.getPlayer();
							fLurkedClient = r;
						}
					}
				}
			}
			
			
			if (tableCreator) {
				// A killed table evicts every remaining client and watcher. Each is taken out of
				// its list before forceLeave is called.
				for (GameClient r : gameTable.getClients()) {
					gameTable.remove(r);
					fNewGame--;
					r.forceLeave();
				}
				
				Iterator<GameClient> it = fLurkers.iterator();
				while (it.hasNext()) {
					GameClient r = it.next();
					it.remove();
					r.forceLeave();
				}
			}				
		}
	}
	
	/**
	 * Whether the underlying game table is empty
	 */
	public synchronized boolean isEmpty() {
		return gameTable.isEmpty();
	}
	
	public int getProgressPercent() {
		return gameTable.getProgressPercent();
	}

	@Override
	public String toString() {
		return fName;
	}
	
	/**
	 * The same value as getTableID but read without the lock. It is -1 until a row id is set.
	 */
	public long getTableIDNoGenerate() {
		return fTableID;
	}
	public synchronized long getTableID() {
		return fTableID;
	}

	public synchronized void setTableID(long id) {
		fTableID = id;
	}
	
	public boolean isRated() {
		return fRated;
	}
	
	public boolean isResurrected() {
		return fResurrected;
	}
	
	public int getBotsNumber() {
		return fNbBots;
	}
	
	public Player getPlayerByID(int id) {
		return gameTable.getPlayerByID(id);
	}

	public synchronized int hotSwap(
			GameClient oldClient,
			GameClient newClient,
			boolean synchronize,
			PBGame.PlayerPreferences preferences
	)	{
		// The table name and row id go into both log lines, then the current state name.
		log.info(getName()+"[" + getTableID()+"] hotswapping: "+oldClient.getPlayer()+" by "+newClient.getPlayer());
		log.info(getName()+"[" + getTableID()+"] is S=" + getStateMachine().getState().toString());
		// Only a bot taking over counts as a hotswap. It is charged to the replaced player's
		// website ID.
		if (newClient.isBot()) {
			incHotswapCount(oldClient);
		}
		// On failure nothing has been repointed, and -1 tells the caller the swap was refused.
		if (!gameTable.swap(oldClient, newClient)) {
			log.error("Table.hotSwap: Couldn't find oldClient in Client list");
			return -1;
		}
		// The watcher target follows the seat, so lurkers keep watching the same position.
		if (fLurkedPlayer == oldClient.getPlayer()) {
			fLurkedPlayer = newClient.getPlayer();
		}
		if (fLurkedClient == oldClient) {
			fLurkedClient = newClient;
		}
		
		// The subclass hook runs after the core swap and before the new client is announced to the
		// others.
		hotSwapImpl(oldClient, newClient);
		newClient.setTable(this);
		newClient.getPlayer().setPreferences(preferences);
		broadcast(newClient, new ServerNewPlayerRequest(newClient.getPlayer()));
		if (synchronize) {
			synchronize(newClient);
		}
		// Returns the local ID of the replaced seat.
		return oldClient.getPlayer().getID();
	}
	public int hotSwap(GameClient oldClient, GameClient newClient) {
		return hotSwap(oldClient, newClient, true, PBGame.PlayerPreferences.getDefaultInstance());
	}
	public abstract void synchronize(GameClient d);
	public abstract void hotSwapImpl(GameClient oldClient, GameClient newClient);
	public GameClient hotSwapped(Player c) {
		// Returns the bot client sitting in for the given player's website ID, or null if there is
		// none.
		for (GameClient pl : gameTable.getClients()) {
			log.debug("looking at: "+pl.getPlayer().getWebsiteID()+" == "+c.getWebsiteID());
			if (pl.isBot()) {
				if (pl.getPlayer().getWebsiteID() == c.getWebsiteID()) {
					log.debug("found");
					return pl;
				}
			}
		}
		return null;
	}
	
	public boolean hasHotSwappedClients() {
		for (GameClient pl : gameTable.getClients()) {
			if (pl.isBot()) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Counts bots other than ex. With max 4 players, ex human and 3 bots, this gives 3 == 3, true.
	 */
	public boolean fullOfBot(GameClient ex) {
		int bot = 0;
		for (GameClient pl : gameTable.getClients()) {
			if (pl== ex) {
				continue;
			}
			if (pl.isBot()) {
				bot++;
			}
		}
		return bot == getMaxPlayerNumber()-1;
	}
	
	public abstract byte[] getGameData();
	
	public abstract PBGame.GameData getGameData(int ver);

	public abstract int getCurrentPlayerID();
	
	public abstract void sendState(GameClient c);
	
	/**
	 * Two passes: count the non-null checkpoint slots, then copy them in order. fPlayerChk must be
	 * non-null.
	 */
	public Player[] getListOfDeadPeople() {
		int	k = 0;
		for (int i=0;i<fPlayerChk.size();i++) {
			if (fPlayerChk.get(i) != null) {
				k++;
			}
		}
		Player[]	deadbodies = new Player[k];
		k = 0;
		for (int i=0;i<fPlayerChk.size();i++) {
			if (fPlayerChk.get(i) != null) {
				deadbodies[k++] = fPlayerChk.get(i);
			}
		}
		return deadbodies;
	}
	
	public byte[] getLastCheckpoint() {
		return fLastCheckpoint;
	}
	
	public int getMinKarma() {
		return fMinKarma;
	}

	public void resetActivity() {
		// One timestamp is shared by every client, so all of them restart their inactivity clock
		// together.
		long now = System.currentTimeMillis();
		for (GameClient pl : gameTable.getClients()) {
			pl.setLastActivity(now);
		}
	}
	
	public abstract void verifyTimeout(List<GameClient> pings);
	
	public abstract String getVariant();

	public abstract GameStatistics getStatistics();

	public abstract String getGameType();
	
	/**
	 * Comma-joined option names in the order rated, private, lurkable. Rated and lurkable give
	 * "rated,lurkable", private alone gives "private", and no options give "".
	 */
	public String getOptionsAsString() {
		StringBuffer	s = new StringBuffer();
		if (fRated) {
			s.append("rated");
		}
		if (fAccessStatus) {
			if (fRated) {
				s.append(",");
			}
			s.append("private");
		}
		if (fLurkable) {
			// Same as fAccessStatus || fRated: a comma is needed whenever an earlier option was
			// written.
			if (fAccessStatus || (fRated && !fAccessStatus)) {
				s.append(",");
			}
			s.append("lurkable");
		}
		return s.toString();
	}

	public synchronized List<PBGame.Player> getProtobufPlayers() {
		List<PBGame.Player> players = new ArrayList<PBGame.Player>();
		for(Player player : getPlayers()) {
			players.add(player.toPBPlayer());
		}
		return players;
	}

	/**
	 * The progress percent is sent in the max-score field, and game data is requested with version
	 * -1.
	 */
	protected void buildPBTable(PBGame.Table.Builder builder) {
		builder.setId(fID);
		builder.setName(fName);
		builder.setPrivate(fAccessStatus);
		builder.setMaxScore(getProgressPercent());
		builder.setAcceptPlayers(acceptPlayers());
		builder.setLurkable(fLurkable);
		builder.setRated(fRated);
		builder.setMaxPlayers(getMaxPlayerNumber());		
		builder.setMinKarma(fMinKarma);
		builder.setForNewbies(fForNewbies);
		builder.setGameData(getGameData(-1));
	}

	/**
	 * Locked so table fields and the player list come from the same moment.
	 */
	public synchronized PBGame.Table toPBTable() {
		PBGame.Table.Builder builder = PBGame.Table.newBuilder();
		buildPBTable( builder);
		builder.addAllPlayers(getProtobufPlayers());
		return builder.build();
	}
	
	public void playerReady(Player player, boolean ready) {
		// Later calls for the same player go to the rendezvous, which holds the ready states.
		fPlayerReady.join(player, ready);
	}
	
	public boolean isAllPlayerReady() {
		// True only when the rendezvous holds as many entries as there are seated players and its
		// condition is met.
		return (getNbPlayers() == fPlayerReady.size() && fPlayerReady.isMet());
	}

	public boolean isWinner(Player p) {
		return fWinners.contains(p);
	}
	
	protected void addWinner(Player p) {
		fWinners.add(p);
	}
	
	public List<Player> getWinners() {
		return Collections.unmodifiableList(fWinners);
	}

	public List<PBGame.FinalScore> legacyFinalScores() {
        List<? extends Player> players = getPlayers();
        List<PBGame.FinalScore> finalScores = Lists.newArrayListWithCapacity(players.size());
        for (Player player : players) {
			// Each seated player gets its local ID, current score and whether it is in the winners
			// list.
			finalScores.add(
					PBGame.FinalScore.newBuilder()
						.setPlayerId(player.getID())
						.setGameScore(player.getScore())
						.setWinner(getWinners().contains(player))
						.build());
        }
        return finalScores;
	}
	
	public GameClient getLeavingClient() {
		return fLeavingClient;
	}

	public Context getStateMachine() {
		return gameTable.getStateMachine();
	}

	public abstract byte[] getReplayData();
	public boolean isSolo() {
		return fSolo;
	}

	public boolean allowHotswap() {
		return true;
	}

	public synchronized void kick(GameClient c) {
		// Kicks are recorded by website ID, and only the first kicked client for an ID is kept.
		// The client is told it left as kicked and is then kicked off.
		Integer key = c.getPlayer().getWebsiteID();
		if (!fKickedUsers.containsKey(key)) {
			fKickedUsers.put(key, c);
		}
		c.writeRequest(new ClientLeaveGameRequest(c.getPlayer().getID(), false, true));
		c.kick();
	}

	public synchronized boolean isBanned(GameClient c) {
		// The match is by website ID, so the same person on a new client is still refused.
		Integer key = c.getPlayer().getWebsiteID();
		return fKickedUsers.containsKey(key);
	}

	public synchronized void unban(GameClient c) {
		Integer key = c.getPlayer().getWebsiteID();
		fKickedUsers.remove(key);
	}

	public int getHotswapCountFor(Player player) {
		// A player with no record has count 0.
		HotswapCount i = fHotSwap.get(player.getWebsiteID());
		if (i == null) {
			return 0;
		}
		return i.count.get();
	}

	
	public long getHotswapTimestampFor(Player player) {
		// A player with no record has timestamp 0.
		HotswapCount i = fHotSwap.get(player.getWebsiteID());
		if (i == null) {
			return 0;
		}
		return i.lastHotswap;
	}

	protected void setHotswapCountFor(Player p, int count) {
		// Replaces any existing record and stamps it with the current TimeKeeper time.
		HotswapCount	hscount = new HotswapCount();
		hscount.count.set(count);
		hscount.lastHotswap = getTimeKeeper().getCurrentTime();
		fHotSwap.put(p.getWebsiteID(), hscount);
	}
	
	private void incHotswapCount(GameClient client) {
		// Creates the record on the first hotswap and stamps it, so the count rises 1, 2, 3 and so
		// on.
		HotswapCount	count = fHotSwap.get(client.getPlayer().getWebsiteID());
		if (count == null) {
			count= new HotswapCount();
		}
		count.count.incrementAndGet();
		count.lastHotswap = getTimeKeeper().getCurrentTime();
		fHotSwap.put(client.getPlayer().getWebsiteID(), count);
	}

	public boolean canRehabilitizeKarma(Player player) {
		// Always false here.
		return false;
	}

	public String getPassword() {
		return fPassword;
	}

	public PBGame.GameData getRematchData() {
		// Returns null here.
		return null;
	}

	public PBGame.GameOutcome getGameOutcome() {
		return fGameOutcome;
	}
	
	protected void setGameOutcome(PBGame.GameOutcome gameOutcome) {
		this.fGameOutcome = gameOutcome;
	}

	public PBGame.GameOutcome getLastMatchOutcome() {
		return fLastMatchOutcome;
	}

	public void setLastMatchOutcome(PBGame.GameOutcome outcome) {
		this.fLastMatchOutcome = outcome;
	}

	public void proposeRematch(GameClient c, PBGame.RematchData data) {
		// NOT Implemented by default
	}
	
	public TimeKeeper getTimeKeeper() {
		// Table time comes from the table log service's timer, which also stamps the hotswap
		// records.
		return serverContext.getTableLogService().getTimer();
	}

	public ServerTableContext getServerContext() {
		return serverContext;
	}

	public boolean isForNewbies() {
		return fForNewbies;
	}

	public void setForNewbies(boolean forNewbies) {
		this.fForNewbies = forNewbies;
	}
	
}
