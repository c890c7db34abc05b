/*
 * Keeps buddy and ignore lists for game clients and pushes buddy status to clients that
 * subscribed. process turns a client request into subscribe, unsubscribe, add or remove calls,
 * which change the in-memory list and the repository together. The timer task created in init
 * calls sendBuddyListChanged, which clears every subscriber's statuses, rebuilds them from the
 * connected clients, stores them through the repository and sends each list. Clients that are not
 * subscribed get their list sent straight after each change instead. All collaborators come in
 * through setters and must be set before init, and dispose cancels the timer.
 */
package com.ralretia.game.server;

import com.ralretia.dao.BuddyListRepository;
import com.ralretia.dao.IgnoreListRepository;
import com.ralretia.game.BuddyList;
import com.ralretia.game.Client;
import com.ralretia.game.FrameworkGameClient;
import com.ralretia.game.GameClient;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.ClientBuddyListRequest;
import com.ralretia.server.ClientController;
import com.ralretia.util.FastTimers;
import com.ralretia.util.TimeKeeper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuddyListService {
	private static final Logger log = LoggerFactory.getLogger(BuddyListService.class);
	/**
	 * Each client is both key and value, so the map acts as an ordered set: subscribing twice
	 * keeps one entry, and the refresh pass visits clients in the order they first subscribed.
	 */
	private LinkedHashMap<GameClient, GameClient> subscribed = new LinkedHashMap<GameClient, GameClient>();
	private BuddyListRepository buddyListRepository;
	private IgnoreListRepository ignoreListRepository;

	/**
	 * Set while a refresh pass runs so a second pass that starts meanwhile returns at once; it is
	 * read and written only under the lock on this object.
	 */
	private boolean fBuddyListInProgress;
	private FastTimers.SubTimer fBuddyListTimer;

	private ClientService clientService;

	private TimeKeeper timer;

	private FastTimers serverTimers;
	
	private ClientController clientController;


	public void init() {
		// The task's execute runs one full refresh pass; release has nothing to free.
		fBuddyListTimer = serverTimers.create(0, new FastTimers.Task() {
			public void execute(long now) {
				sendBuddyListChanged();
			}

			public void release() {
			}
		}, 15000L, true);
	}

	public void dispose() {
		serverTimers.cancel(fBuddyListTimer);
	}


	/**
	 * Subscribes a client to buddy list events. Subscribed clients
	 * periodically receive the status of their buddy list.
	 */
	public synchronized void subscribe(GameClient c) {
		subscribed.put(c, c);
	}

	/**
	 * Unsubscribes a client from buddy list events.
	 */
	public synchronized void unsubscribe(GameClient c) {
		subscribed.remove(c);
	}

	public void process(ClientBuddyListRequest buddyaction, FrameworkGameClient c) {
		
		PBRequest.BuddyListRequest.Action action = buddyaction.getCommand();
		switch (action) {
		case SUBSCRIBE:
			this.subscribe(c);
			break;
		case UNSUBSCRIBE:
			this.unsubscribe(c);
			break;
		case ADD: {
			// Null when no connected client has this ID; addBuddy and addIgnore then log an error
			// and change nothing.
			GameClient added = clientService.getClientById(buddyaction.getBuddyID());
			if (buddyaction.isBuddyList()) {
				// The last argument is the requester's website ID, which the repository stores as
				// the owner of the new entry.
				this.addBuddy(c.getBuddyList(), added == null ? null : added.asFrameworkGameClient(), c.getPlayer().getWebsiteID());
				// Subscribed clients get the updated list on the next timer pass, so only the
				// others need a direct send here.
				if (!isSubscribed(c))
					c.sendBuddyList();
			} else {
				this.addIgnore(c.getIgnoreList(), added == null ? null : added.asFrameworkGameClient(),
						c.getPlayer().getWebsiteID());
				if (!isSubscribed(c))
					c.sendIgnoreList();
			}
		}
			break;
		case REMOVE: {
			if (buddyaction.isBuddyList()) {
				GameClient client = clientService.getClientById(buddyaction.getBuddyID());
				// Legacy clients, and targets that are not connected, are removed by the numeric
				// ID from the request, because no client object is available to look up.
				if (c.isLegacy() || client == null) {
					this.removeBuddy(c.getBuddyList(), buddyaction.getBuddyID());
				} else {
					this.removeBuddy(c.getBuddyList(), client);
				}
				if (!isSubscribed(c))
					c.sendBuddyList();
			} else {
				GameClient client  = clientService.getClientById(buddyaction.getBuddyID());
				if (c.isLegacy() || client == null) { 
					this.removeIgnore(c.getIgnoreList(), buddyaction.getBuddyID());
				}else {
					this.removeIgnore(c.getIgnoreList(), client);
				}
				
				if (!isSubscribed(c))
					c.sendIgnoreList();
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Is the client subscribed to buddy list events
	 */
	public boolean isSubscribed(GameClient c) {
		return this.subscribed.containsKey(c);
	}

	/**
	 * Sends the status of the buddy list that will appear in the "me" client.
	 * 
	 * @param bl
	 *            the buddy list
	 * @param me
	 *            the client the status is built for
	 */
	public void sendBuddyListStatus(final BuddyList bl, final FrameworkGameClient me) {
		// A null or empty list or a null client skips everything, including the send.
		if (bl != null && !bl.empty() && me != null) {
			clientController.iterate(new ClientController.ClientIterator() {

				public void iterate(Client cl) {
					// Any failure for one client, such as a failed cast, is logged and skipped so
					// the loop goes on to the others.
					try {
						FrameworkGameClient buddy = (FrameworkGameClient) cl;
						if (bl.contains(buddy))
							updateBuddyStatus(bl, buddy);
					} catch (Exception e) {
						log.debug("ex: {}", e);
					}
				}

			});
			// Online buddies are marked first; the repository then gets the whole list with the
			// owner's ID and the current time before it is sent.
			updateUnknownStatus(bl, me);
			me.sendBuddyList();
		}
	}

	/**
	 * Sends the status of the ignore list that will appear in the "me" client.
	 * 
	 * @param bl
	 *            the ignore list
	 * @param me
	 *            the client the status is built for
	 */
	public void sendIgnoreListStatus(final BuddyList bl, final FrameworkGameClient me) {
		if (bl != null && !bl.empty() && me != null) {
			me.sendIgnoreList();
		}
	}

	/**
	 * Looks in the server clients for registered users and shares status
	 * between the subscribed clients for whom the user is in their buddy list.
	 */
	public void sendBuddyListChanged() {
		try {
			boolean b = false;
			// Claims the pass under the lock; the finally block clears the flag even on the early
			// returns below, so one failed or empty pass never blocks later ones.
			synchronized (this) {
				if (!fBuddyListInProgress) {
					b = true;
					fBuddyListInProgress = true;
				}
			}
			if (!b) {
				return;
			}
			
			if (subscribed.size() == 0)
				return;
			
			Map<Object, Client> clients = clientController.getClients();
			// first update the status field of all the subscribed buddies
			// assuming every one of them is offline.
			{
				Iterator<GameClient> itbud = subscribed.values().iterator();
				while (itbud.hasNext()) {
					FrameworkGameClient buddy = itbud.next().asFrameworkGameClient();
					BuddyList list = buddy.getBuddyList();
					list.clearStatus();
				}
			}

			{
				// Collect status
				Iterator<Client> it = clients.values().iterator();
				// Every connected client is checked against every subscriber's list, so 3
				// connected clients and 2 subscribers make 6 contains checks.
				while (it.hasNext()) {
					FrameworkGameClient cl = (FrameworkGameClient) it.next();
					Iterator<GameClient> itbud = subscribed.values().iterator();
					while (itbud.hasNext()) {
						FrameworkGameClient buddy = itbud.next().asFrameworkGameClient();
						BuddyList list = buddy.getBuddyList();
						if (list.contains(cl))
							updateBuddyStatus(list, cl);
					}
				}
				clients.clear();
			}
			{
				// Send status
				Iterator<GameClient> itbud = subscribed.values().iterator();
				while (itbud.hasNext()) {
					final FrameworkGameClient buddy = itbud.next().asFrameworkGameClient();
					BuddyList list = buddy.getBuddyList();
					// Subscribers with no buddies get no message; a failure for one subscriber is
					// logged and the rest are still sent.
					if (list == null || list.empty()) {
						continue;
					}
					try {
						updateUnknownStatus(list, buddy);
						buddy.sendBuddyList();
					} catch (Exception ex) {
						log.debug("ex: {}", ex);
					}
				}
			}
		} catch (Exception e) {
			log.debug("ex: {}", e);
		} finally {
			synchronized (this) {
				if (fBuddyListInProgress) {
					fBuddyListInProgress = false;
				}
			}
		}
	}

	public void updateUnknownStatus(BuddyList b, GameClient buddy) {
		if (b.empty())
			return;
		// The buddy's player must not be null, because its website ID is read here.
		buddyListRepository.updateBuddyListStatus(b, buddy.getPlayer().getWebsiteID(), timer.getCurrentTime());
	}

	/**
	 * Does nothing when the client has no player. WAITING_AUTH and WAITING_TABLE_REQ give LOBBY. In
	 * WAITING_ACTION, a table accepting players gives OPEN, a table that is not gives PLAYING, and
	 * otherwise a lurked table gives LURKING, each with the table ID as text, e.g. table 12 gives
	 * "12". Other states leave the status as it was.
	 */
	public void updateBuddyStatus(BuddyList bl, FrameworkGameClient c) {
		if (c.getPlayer() != null) {
			// Null if the list has no entry for this player; every caller here checks contains or
			// adds the entry first, so setStatus is not called on null.
			BuddyList.Buddy b = bl.getByID(c.getPlayer().getWebsiteID());
			Table t = c.getTableNoSync();
			Table l = c.getLurkedTableNoSync();
			switch (c.getIntState()) {
			case AbstractGameClient.WAITING_AUTH:
			case AbstractGameClient.WAITING_TABLE_REQ:
				b.setStatus(new BuddyList.Status(BuddyList.Status.LOBBY));
				break;

			case AbstractGameClient.WAITING_ACTION:
				// Sitting at a table takes precedence over lurking, so a client with both reports
				// OPEN or PLAYING.
				if (t != null) {
					if (t.acceptPlayers())
						b.setStatus(new BuddyList.Status(BuddyList.Status.OPEN, Integer.toString(t.getID())));
					else
						b.setStatus(new BuddyList.Status(BuddyList.Status.PLAYING, Integer.toString(t.getID())));
				} else if (l != null)
					b.setStatus(new BuddyList.Status(BuddyList.Status.LURKING, Integer.toString(l.getID())));
				break;
			}
		}
	}

	public synchronized void addBuddy(BuddyList b, FrameworkGameClient bid, int oid) {
		if (bid == null) {
			log.error("addBuddy: buddy is null");
			return;
		}
		if (b.contains(bid)) {
			log.error("addBuddy: buddy {} already present!", bid);
			return;
		}
		// The entry is stored in the repository first, then added to the list, and its status is
		// set last, since updateBuddyStatus needs the entry to be present.
		BuddyList.Buddy buddy = buddyListRepository.add(bid.getPlayer().getName(), bid.getPlayer().getWebsiteID(), oid);
		b.add(buddy);
		updateBuddyStatus(b, bid);
	}

	public synchronized void removeBuddy(BuddyList b, int id) {
		// An ID not in the list is ignored; otherwise the repository copy is removed before the
		// in-memory one.
		if (b.get(id) != null) {
			buddyListRepository.remove(b.get(id));
			b.remove(id);
		}
	}
	
	public synchronized void removeBuddy(BuddyList buddyList, GameClient c) {
		if (buddyList.contains(c)) {
			// The entry is found by the client's website ID, matching how contains located it.
			BuddyList.Buddy b = buddyList.getByID(c.getPlayer().getWebsiteID());
			buddyListRepository.remove(b);
			buddyList.remove(b.getId());
		}
	}


	public synchronized void addIgnore(BuddyList b, GameClient bid, int oid) {
		if (bid == null) {
			log.error("addIgnore: ignored is null");
			return;
		}
		if (b.contains(bid)) {
			log.error("addIgnore: buddy {} already present!", bid);
			return;
		}
		// Unlike addBuddy, no status is set, since ignore lists carry no presence.
		BuddyList.Buddy buddy = ignoreListRepository.add(bid.getPlayer().getName(), bid.getPlayer().getWebsiteID(), oid);
		b.add(buddy);
	}

	public synchronized void removeIgnore(BuddyList b, int id) {
		if (b.get(id) != null) {
			ignoreListRepository.remove(b.get(id));
			b.remove(id);
		}

	}


	/**
	 * Mirrors removeBuddy with a client, using the ignore repository.
	 */
	private void removeIgnore(BuddyList ignoreList, GameClient c) {
		if (ignoreList.contains(c)) {
			BuddyList.Buddy b = ignoreList.getByID(c.getPlayer().getWebsiteID());
			ignoreListRepository.remove(b);
			ignoreList.remove(b.getId());
		}
	}

	public BuddyListRepository getBuddyListRepository() {
		return buddyListRepository;
	}

	public void setBuddyListRepository(BuddyListRepository buddyListRepository) {
		this.buddyListRepository = buddyListRepository;
	}

	public IgnoreListRepository getIgnoreListRepository() {
		return ignoreListRepository;
	}

	public void setIgnoreListRepository(IgnoreListRepository ignoreListRepository) {
		this.ignoreListRepository = ignoreListRepository;
	}

	public ClientService getClientService() {
		return clientService;
	}

	public void setClientService(ClientService clientService) {
		this.clientService = clientService;
	}

	public TimeKeeper getTimer() {
		return timer;
	}

	public void setTimer(TimeKeeper timer) {
		this.timer = timer;
	}

	public FastTimers getServerTimers() {
		return serverTimers;
	}

	public void setServerTimers(FastTimers serverTimers) {
		this.serverTimers = serverTimers;
	}

	public ClientController getClientController() {
		return clientController;
	}

	public void setClientController(ClientController clientController) {
		this.clientController = clientController;
	}

}
