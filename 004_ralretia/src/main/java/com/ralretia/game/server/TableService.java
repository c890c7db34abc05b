package com.ralretia.game.server;

import com.ralretia.dao.PlayerRepository;
import com.ralretia.dao.ScheduledTableDTO;
import com.ralretia.dao.TableRepository;
import com.ralretia.game.Constants;
import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.util.Config;
import com.ralretia.util.RandomGenerator;
import com.ralretia.util.TimeKeeper;
import com.ralretia.util.Utilities;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the in-memory registries of live tables: fTables, keyed by the local int ID, and the
 * resurrected and scheduled maps, keyed by the long database table id.
 */
public class TableService {

    private static final Logger log = LoggerFactory.getLogger(TableService.class);

    private TimeKeeper timer;
    private PlayerRepository playerRepository;
    private TableRepository tableRepository;
    private GameCheckpointStorage storage;
    private TableFactory factory;
    private String game;

    private Config config;
    private RandomGenerator randomGenerator;

    ///////////////////////////////////////////////////////////////
    //
    // This is used to keep a pointer to the resurrected tables. It can still happen
    // that more than 1 player resurrects the same table at the same time and we must
    // return the same table reference for both players. So we keep a pointer to the
    // resurrected tables
    //
    //
    private Hashtable<Long, Table> fResurrectedTables = new Hashtable<>();
    private Map<Long, Table> fScheduledTables = new HashMap<>();
    /**
     * LinkedHashMap keeps insertion order, so the listing methods see the oldest tables first and
     * reverse to get the newest. Every access is made while holding this map's monitor.
     */
    private LinkedHashMap<Integer, Table> fTables = new LinkedHashMap<>();
    private Set<Table> gFullTables = Collections.synchronizedSet(new HashSet<>());
    private MessageDigest fMessageDigest;
    private Random fIDRandom;
    private final SecureRandom fPasswordRandom = new SecureRandom();

    public TableService() {
	try {
	    fMessageDigest = MessageDigest.getInstance("MD5"); //$NON-NLS-1$
	} catch (Exception ex) {
	}
    }

    public void init() {
	// Must run after setRandomGenerator, or the call below throws NullPointerException.
	fIDRandom = randomGenerator.getGenerator();
    }

    public long generateTableID(Table table) {
	log.debug("Generating ID for {}", table.getIDString()); //$NON-NLS-1$
	// With TimeKeeperImpl the timer holds seconds, so this gives milliseconds with the sub-second
	// part dropped, e.g. 1234567 ms -> 1234 -> 1234000.
	long tm = timer.getCurrentTime() * 1000L;
	return tableRepository.create(tm, table);
    }

    //
    // Reserve the current table and all its clients in the DB
    //
    public void reserveTable(Table table) {
	// A failure is only logged; players after the failing one are not added.
	try {
	    log.debug("Reserving table {}", table.getTableID()); //$NON-NLS-1$
	    tableRepository.reserve(table);
	    for (Player p : table.getPlayers()) {
		playerRepository.addGamePlayer(table, p);
	    }
	} catch (Exception e) {
	    log.error("Exception while reserving table {}", table.getTableID()); //$NON-NLS-1$
	}
    }

    /**
     * Returns null on any failure, including no scheduled row for the id.
     */
    public Table fetchScheduledTable(long tableid, String name) {
	Table t = null;
	try {
	    ScheduledTableDTO dto = tableRepository.findScheduledTable(tableid);
	    t = factory.create(name, tableid, dto.getPassword(), dto.isRated(), dto.isLurkable());
	} catch (Exception ex) {
	    log.error("Exception while fetching scheduled table " + tableid, ex);
	}
	return t;
    }

    //
    // Create the table object based on the informations in the DB
    //
    public Table resurrect(long tableid, String name, boolean now) {
	Table t = null;
	try {
	    ScheduledTableDTO dto = tableRepository.findScheduledTable(tableid);
	    // Local checkpoint storage is tried first; database data is used only when it has nothing.
	    byte[] b = storage.get(tableid);
	    if (b == null) {
		log.info("Resurrect couldn't find state in local database for {}", tableid);
		b = tableRepository.findData(tableid);
	    }
	    t = factory.create(name, tableid, dto.getPassword(), b, dto.getNbgames(), now, dto.isRated(), dto.isLurkable(), dto.getVariant());
	} catch (Exception ex) {
	    log.error("Exception while fetching resurrected table " + tableid, ex);
	}
	return t;
    }

    //
    // Update the gameover tables in the DB
    //
    public void shutdownTables() {
	long tm = timer.getCurrentTime();
	try {
	    List<Table> tables = getTablesList();
	    Iterator<Table> it = tables.iterator();
	    while (it.hasNext()) {
		Table t = it.next();
		// Tables with id -1 have no database row to finish. Any exception stops the remaining
		// tables.
		if (t.getTableID() != -1) {
		    // This guy has a table to finish
		    //
		    tableRepository.finish(tm, t, Constants.DISCONNECT);
		    //
		    // Now we update the player stats for this table
		    //
		    Iterator<? extends Player> itp = t.getPlayers().iterator();
		    while (itp.hasNext()) {
			Player p = itp.next();
			playerRepository.addGamePlayer(t, p);
		    }
		}
	    }
	} catch (Exception ex) {
	    log.error("Exception while shutting down tables", ex);
	}
    }

    //
    // Fetch the table id of a disconnected game.
    //
    public long fetchResumeNowTable(int joinginpid) {
	return tableRepository.findResumeNow(joinginpid);
    }

    //
    // Update the DB to show that a table has been resumed.
    //
    public void markTableAsResumed(long tableid, int joiningpid) {
	try {
	    // Every resume stores a fresh random password.
	    tableRepository.resume(tableid, joiningpid, generatePassword());
	    log.info(tableid + " was resurrected from the dead by " + joiningpid); //$NON-NLS-1$
	} catch (Exception ex) {
	    log.error("Exception while marking " + tableid + " as resumed by " + joiningpid, ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
    }

    //
    // Another game is confirmed disconnected.
    //
    public void markTableAsDisconnected(long tableid) {
	try {
	    tableRepository.disconnect(tableid);
	    log.debug(tableid + " is disconnected");
	} catch (Exception ex) {
	    log.error("Exception while marking " + tableid + " as disconnected", ex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
    }

    //
    // Make sure we get a session table from 2 possible places:
    //
    // If we had resurrected it before
    // If it was disconnected for a player that tries to resume it
    //
    // What happens if we don't get the table?
    //
    public synchronized Table resurrectTable(long tableid, String tname, int joiningplayer) {
	boolean resurrectNow = false;
	Table t = null;

	//
	// First let's see if we already started to resurrect this table...
	//
	t = fResurrectedTables.get(new Long(tableid));
	if (t == null) {
	    //
	    // OK this tableid is new to the server so let's see whats going on.
	    //
	    if (tableid == -1) {
		//
		// This is a disconnected session, the players are on the website
		//
		// The client wants to resume a game
		//
		resurrectNow = true;
		//
		// OK so let's see if we have a game to resurrect for this guy
		//
		tableid = fetchResumeNowTable(joiningplayer);
		if (tableid != -1) {
		    //
		    // Let's check if we didn't resurrect this guy already
		    //
		    t = fResurrectedTables.get(new Long(tableid));
		    if (t == null) {
			//
			// Fine this is the first guy to ask for this table,
			// let's mark it as resurrected.
			//
			markTableAsResumed(tableid, joiningplayer);
		    } else {
			//
			// Let's save some time, a table with this id have already been
			// resurrected by somebody else.
			//
			return t;
		    }
		} else {
		    //
		    // We need a tableid to be able to continue so we just
		    // return immediately
		    //
		    return null;
		}
	    }
	    //
	    // We have a valid tableid so we resurrect the table. If we've
	    // arrived at this point, there is no table whose tableid is 'tableid'
	    // so we can safely resurrect the table.
	    //
	    t = resurrect(tableid, tname, resurrectNow);
	    if (t != null) {
		//
		// The table was resurrected OK, let's put it in the hashtables
		//
		synchronized (fTables) {
		    fTables.put(new Integer(t.getID()), t);
		}
		fResurrectedTables.put(new Long(tableid), t);
	    }
	}
	return t;
    }

    public void removeTable(Table table) {
	Table t = null;
	synchronized (fTables) {
	    if (table != null) {
		// Removal is by local ID, so lookups stop finding the table before it is shut down.
		t = fTables.remove(new Integer(table.getID()));
	    }
	}
	// Cleanup below runs even when the map held no entry or another entry for this ID.
	if (table != null && table.getTableIDNoGenerate() != -1) {
	    //
	    // This table is resurrectable, so we'll have to manage
	    // it in a special way
	    //
	    table.shutdown();
	    removeFullTable(table);
	    Table rt = fResurrectedTables.remove(new Long(table.getTableIDNoGenerate()));
	    if (rt == null) {
		log.info("removeTable: can't find " + table.getTableIDNoGenerate() + "/" + table.getIDString() + " in fResurrectTables");
	    }
	    synchronized (fScheduledTables) {
		fScheduledTables.remove(new Long(table.getTableIDNoGenerate()));
	    }
	} else if (t == null) {
	    log.info("removeTable: can't find table: null");
	} else if (t != table) {
	    log.info("removeTable: can't find table t!=table");
	}
    }

    public void removeTable(int tid) {
	Table t = null;
	synchronized (fTables) {
	    t = fTables.remove(new Integer(tid));
	}
	// Unlike removeTable(Table), a table missing from fTables gets no shutdown or cleanup.
	if (t != null && t.getTableIDNoGenerate() != -1) {
	    //
	    // This table is resurrectable, so we'll have to manage
	    // it in a special way
	    //
	    t.shutdown();
	    removeFullTable(t);
	    Table rt = fResurrectedTables.remove(new Long(t.getTableIDNoGenerate()));
	    if (rt == null) {
		log.info("removeTable: can't find " + t.getTableIDNoGenerate() + "/" + t.getIDString() + " in fResurrectTables");
	    }
	    synchronized (fScheduledTables) {
		fScheduledTables.remove(new Long(t.getTableIDNoGenerate()));
	    }
	} else if (t == null) {
	    log.info("removeTable: can't find table: null");
	}
    }

    public void removeFullTable(Table t) {
	Set<Table> tables = gFullTables;
	tables.remove(t);
    }

    public void shutdown() {
	shutdownTables();
    }

    public int getFullTablesNb() {
	return gFullTables.size();
    }

    public void addFullTable(Table t) {
	Set<Table> tables = gFullTables;
	tables.add(t);
    }

    public Table getTable(int id) {
	Table t = null;
	synchronized (fTables) {
	    t = fTables.get(new Integer(id));
	}
	return t;
    }

    public Table getScheduledTable(long tableid, String tname) {
	Table t = null;
	synchronized (fScheduledTables) {
	    t = fScheduledTables.get(new Long(tableid));
	}
	//
	// That table was not scheduled in this server yet, let's
	// schedule it.
	//
	if (t == null) {
	    t = fetchScheduledTable(tableid, tname);
	    if (t == null) {
		return null;
	    }
	    synchronized (fTables) {
		fTables.put(new Integer(t.getID()), t);
	    }
	    synchronized (fScheduledTables) {
		fScheduledTables.put(new Long(tableid), t);
	    }
	}
	return t;
    }

    public Table createTable(String name, String pass, boolean unrated, boolean lurkable, int nbbots, int minkarma, PBGame.GameData data) {
	Table t = factory.create(name, pass, unrated, lurkable, nbbots, minkarma, data);
	synchronized (fTables) {
	    fTables.put(new Integer(t.getID()), t);
	}
	return t;
    }

    //
    // We could optimize here by returning the (underlying) value
    // collection directly. We should make sure to return
    // an UnmodifyableCollection and make sure all accesses to
    // fTables are synchronized.
    //
    public List<Table> getTablesList() {
	List<Table> r = null;
	synchronized (fTables) {
	    r = new ArrayList<>(fTables.values());
	}
	return r;
    }

    public int getTablesList(List<Table> r) {
	synchronized (fTables) {
	    r.addAll(fTables.values());
	}
	// Returns the total number of tables, not how many entries r holds.
	return fTables.size();
    }

    public int getOpenTablesList(List<Table> r) {
	int nb = 0;
	synchronized (fTables) {
	    Iterator<Table> it = fTables.values().iterator();
	    while (it.hasNext()) {
		Table t = it.next();
		if (t.acceptPlayers() && !t.isSolo()) {
		    r.add(t);
		} else {
		    nb++;
		}
	    }
	}
	// Counts the tables left out (closed or solo), not those added.
	return nb;
    }

    public int getClosedTablesList(List<Table> r) {
	int nb = 0;
	synchronized (fTables) {
	    Iterator<Table> it = fTables.values().iterator();
	    while (it.hasNext()) {
		Table t = it.next();
		if (!t.acceptPlayers()) {
		    r.add(t);
		} else {
		    nb++;
		}
	    }
	}
	// Counts the tables still accepting players, which are left out.
	return nb;
    }

    public List<Table> getTablesList(int max) {
	// Integer.MAX_VALUE means every table, open ones included.
	if (max == Integer.MAX_VALUE) {
	    return getTablesList(); // Return a list of all tables
	}

	List<Table> r = new ArrayList<>();
	synchronized (fTables) {
	    Iterator<Table> it = fTables.values().iterator();
	    // max limits how many tables are examined, not how many are returned.
	    while (it.hasNext() && max-- > 0) {
		Table t = it.next();
		if (!t.acceptPlayers() && !t.isSolo()) {
		    r.add(t);
		}
	    }
	    Iterator<Table> it2 = fTables.values().iterator();
	    while (it2.hasNext()) {
		Table t = it2.next();
		if (!t.acceptPlayers() && t.hasHotSwappedClients() && !t.isSolo() && !r.contains(t)) {
		    r.add(t);
		}
	    }
	}
	return r;
    }

    //
    // Collects closed tables into 'r': hot-swapped tables first, then
    // the most recent lurkable two-player and multi-player tables taken
    // half and half, then other lurkable tables, then non-lurkable ones,
    // until 'max' is reached.
    //
    public int getTablesList(int max, List<Table> r) {
	if (max == Integer.MAX_VALUE) {
	    return getTablesList(r);
	}
	int nb = 0;
	synchronized (fTables) {

	    //
	    // For some reasons, some tables exist that are closed but
	    // still in play in the hotswap sate. I do not see why we should
	    // deprive the user of the choice to be able to re join these
	    // tables so let's add them to the list
	    //
	    Set<Table> out = Sets.newLinkedHashSet();
	    for (Table t : fTables.values()) {
		if (!t.acceptPlayers() && t.hasHotSwappedClients() && !t.isSolo()) {
		    out.add(t);
		}
	    }
	    // max2 only sizes the lists; the real split is done in the loop below.
	    int max2 = max / 2;
	    List<Table> twoPlayers = Lists.newArrayListWithExpectedSize(max2);
	    int done = 0;
	    for (Table t : fTables.values()) {
		if (!t.acceptPlayers() && !t.hasHotSwappedClients() && !t.isSolo() && !t.fullOfBot(null) && t.isLurkable() && !t.isForNewbies() && t.getPlayers().size() == 2) {
		    twoPlayers.add(t);
		    // nb counts every qualifying two- and multi-player table, not only those picked;
		    // hot-swapped tables are not counted.
		    nb++;
		    done++;
		}
	    }
	    // Reversed so the newest tables come first.
	    Collections.reverse(twoPlayers);

	    done = 0;
	    List<Table> multiPlayers = Lists.newArrayListWithExpectedSize(max2);

	    for (Table t : fTables.values()) {
		if (!t.acceptPlayers() && !t.hasHotSwappedClients() && !t.isSolo() && !t.fullOfBot(null) && t.isLurkable() && !t.isForNewbies() && t.getPlayers().size() > 2) {
		    multiPlayers.add(t);
		    nb++;
		    done++;
		}
	    }
	    Collections.reverse(multiPlayers);

	    //
	    // Ok, let's now take half and half from each list until
	    // we've filled in 'max' without duplicates.
	    //
	    int lastMps = 0;
	    int lastTps = 0;
	    List<Table> tps = Lists.newArrayListWithExpectedSize(max2);
	    List<Table> mps = Lists.newArrayListWithExpectedSize(max2);
	    // Each round takes half of what is still missing (at least 1) from each list, so a short
	    // list leaves its share to the other. With max=10, 2 two-player and 20 multi-player
	    // tables: 5+2, then 1+0, 1+0, 1+0 = 8 multi and 2 two-player. Every round adds at least
	    // one while the total is below maxboth, so the loop ends.
	    int maxboth = Math.min(twoPlayers.size() + multiPlayers.size(), max);
	    while ((tps.size() + mps.size()) < maxboth) {
		int remaining = (max - (tps.size() + mps.size()));
		int remaining2 = (remaining / 2 == 0) ? 1 : remaining / 2;
		mps.addAll(multiPlayers.subList(lastMps, Math.min(lastMps + remaining2, multiPlayers.size())));
		lastMps = mps.size();
		tps.addAll(twoPlayers.subList(lastTps, Math.min(lastTps + remaining2, twoPlayers.size())));
		lastTps = tps.size();
	    }
	    for (Table table : tps) {
		out.add(table);
	    }
	    for (Table table : mps) {
		out.add(table);
	    }

	    // Hot-swapped tables are not capped, so out can already exceed max. max then reaches zero
	    // or below and the fill loops add nothing.
	    max -= out.size();

	    //
	    // Ok, let's fill in with the other lurkable tables if we have
	    // remaining pieces
	    //
	    Iterator<Table> it2 = fTables.values().iterator();
	    // Fills from the oldest tables first, skipping those already chosen.
	    while (it2.hasNext() && max > 0) {
		Table t = it2.next();
		if (!t.acceptPlayers() && !t.hasHotSwappedClients() && !t.isSolo() && !t.fullOfBot(null) && t.isLurkable() && !t.isForNewbies()) {
		    if (!out.contains(t)) {
			out.add(t);
			max--;
			nb++;
		    }
		}
	    }

	    //
	    // Non-lurkable tables are put at the end of the list.
	    //
	    Iterator<Table> it3 = fTables.values().iterator();
	    while (it3.hasNext() && max > 0) {
		Table t = it3.next();
		// This pass does not check fullOfBot.
		if (!t.acceptPlayers() && !t.hasHotSwappedClients() && !t.isSolo() && !t.isLurkable() && !t.isForNewbies()) {
		    if (!out.contains(t)) {
			out.add(t);
			max--;
			nb++;
		    }

		}
	    }
	    r.addAll(out);
	}
	return nb;
    }

    public int nbTables() {
	int t;
	synchronized (fTables) {
	    t = fTables.size();
	}
	return t;
    }

    public int nbFullTables() {
	int t = 0;
	// Counts non-accepting tables on a copy, independently of gFullTables.
	List<Table> r = null;
	synchronized (fTables) {
	    r = new ArrayList<>(fTables.values());
	}
	Iterator<Table> it = r.iterator();
	while (it.hasNext()) {
	    Table table = it.next();
	    if (!table.acceptPlayers()) {
		t++;
	    }
	}
	return t;
    }

    public void scanTable(long now) {
	//
	// First we iterate on clients in various tables
	// and scan for timeout or lost IP
	//
	// The reason why we now schedule the remove client
	// after the enumeration is to make sure we don't get ourselves
	// in trouble when we use removeNoClose: games might keep
	// a pointer to the removed client in their data structure and
	// we don't want that code to be valid any more. Therefore we
	// use the alternate method which will close the game.
	//
	ArrayList<GameClient> toreap = new ArrayList<>();
	List<Table> list = getTablesList();
	Iterator<Table> it = list.iterator();
	while (it.hasNext()) {
	    try {
		Table t = it.next();
		// An exception from one table is logged and does not stop the scan of the others.
		t.verifyTimeout(toreap);
	    } catch (Exception ex) {
		log.debug("ex: {}", ex);
	    }
	}

	list.clear();
	list = null;

	//
	// Now we reap these guys...
	//
	try {
	    Iterator<GameClient> it2 = toreap.iterator();
	    while (it2.hasNext()) {
		GameClient cl = it2.next();
		try {
		    // Each client is reaped separately, so one failure does not keep the rest seated.
		    cl.leave(true, false);
		} catch (Exception e) {
		    log.error("Trouble reaping timeout client: " + cl);
		    log.debug("ex: {}", e);
		}
	    }
	} catch (Exception ee) {
	    log.error("Exception while reaping clients");
	    log.debug("ex: {}", ee);
	}

	toreap.clear();
	toreap = null;
    }

    public void flushLocalDB() {
	log.info("Flushing local Database");
	try {
	    // The ids come from the same query that is flushed next, so local checkpoints must be
	    // removed first or their ids are lost.
	    List<Long> ids = tableRepository.findDisconnectedSince(9, game);
	    for (Long id : ids) {
		log.info("Flushing local {}", id);
		storage.remove(id);
	    }
	    tableRepository.flushDisconnectedSince(9, game);
	} catch (Exception e) {
	    log.error("Exception while flushing local tables", e);
	}
    }

    public Table getTableFromGameData(PBGame.GameData tableData, GameClient joiner) {
	List<Table> tables = Lists.newArrayList();
	getOpenTablesList(tables);
	for (Table t : tables) {
	    // Checked again because a table can stop accepting players after the list was built.
	    if (t.acceptPlayers() && t.match(tableData, joiner)) {
		return t;
	    }
	}
	return null;
    }

    /**
     * 16 random bytes hashed with MD5 give a 16-byte digest, formatted by Utilities.dumpRawBytes.
     */
    private String generatePassword() {
	byte[] passbytes = null;
	byte[] md5 = new byte[16];
	// The one MessageDigest is shared and keeps state between calls, so its use is serialised.
	synchronized (fMessageDigest) {
	    fPasswordRandom.nextBytes(md5);
	    passbytes = fMessageDigest.digest(md5);
	    fMessageDigest.reset();
	}
	return Utilities.dumpRawBytes(passbytes);
    }

    public TimeKeeper getTimer() {
	return timer;
    }

    public void setTimer(TimeKeeper timer) {
	this.timer = timer;
    }

    public PlayerRepository getPlayerRepository() {
	return playerRepository;
    }

    public void setPlayerRepository(PlayerRepository playerRepository) {
	this.playerRepository = playerRepository;
    }

    public TableRepository getTableRepository() {
	return tableRepository;
    }

    public void setTableRepository(TableRepository tableRepository) {
	this.tableRepository = tableRepository;
    }

    public GameCheckpointStorage getStorage() {
	return storage;
    }

    public void setStorage(GameCheckpointStorage storage) {
	this.storage = storage;
    }

    public TableFactory getFactory() {
	return factory;
    }

    public void setFactory(TableFactory factory) {
	this.factory = factory;
    }

    public String getGame() {
	return game;
    }

    public void setGame(String game) {
	this.game = game;
    }

    public Config getConfig() {
	return config;
    }

    public void setConfig(Config config) {
	this.config = config;
    }

    public RandomGenerator getRandomGenerator() {
	return randomGenerator;
    }

    public void setRandomGenerator(RandomGenerator randomGenerator) {
	this.randomGenerator = randomGenerator;
    }

    public void addTable(Table t) {
	synchronized (fTables) {
	    // A table with the same local ID is replaced.
	    fTables.put(new Integer(t.getID()), t);
	}
    }

    public void clearTables() {
	synchronized (fTables) {
	    fTables.clear();
	}
    }

}
