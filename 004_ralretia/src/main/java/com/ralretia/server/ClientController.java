package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.Request;
import com.ralretia.util.BlockingQueue;
import com.ralretia.util.MultiQueueThreadPool;
import com.ralretia.util.Profiler;
import com.ralretia.util.Utilities;
import com.yammer.metrics.Metrics;
import com.yammer.metrics.core.Counter;
import com.yammer.metrics.core.Histogram;
import com.yammer.metrics.core.Meter;
import com.yammer.metrics.core.Timer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Client Request queue manager
 * 
 */
public abstract class ClientController implements ClientControllerInterface {
	
	/**
	 *  logger
	 */
	private final static Logger log = LoggerFactory.getLogger(ClientController.class);
	

	private static final boolean STATS = true;
	public static boolean TRACK = false;

	/**
	 * list of clients
	 */
	private final Map<Object,Client> fClients = new HashMap<Object,Client>();
	
	/**
	 * Request queue & boolean termination predicate
	 */
	private final BlockingQueue fQueue = new BlockingQueue();
	private volatile boolean fContinue = false;
	
	/**
	 * Executor.
	 */
	private MultiQueueThreadPool fPool;
	private final ClientFactory clientFactory;
	public int fStartThreads;
	public int fMaxThreads;
	
	private Profiler fProfiler;

	/**
	 * basic profiling metrics
	 */
	private final Meter pings = Metrics.newMeter(ClientController.class,"pings","pings",TimeUnit.SECONDS);
	private final Counter shutdownRequests = Metrics.newCounter(ClientController.class,"request-ignored-shutdown");
	private final Meter requests = Metrics.newMeter(ClientController.class,"requests","requests",TimeUnit.SECONDS);
	private final Histogram queueWaits = Metrics.newHistogram(ClientController.class,"queue-waits");
	private final Counter pendingRequests = Metrics.newCounter(ClientController.class,"pending-requests");
	private final Timer responses = Metrics.newTimer(ClientController.class,"request-process-time",TimeUnit.MILLISECONDS,TimeUnit.SECONDS);



	/**
	 * create a controller to deals with request processing
	 * @param clientFactory constructor for client objects
	 */
	public ClientController(ClientFactory clientFactory) {
		this.clientFactory = clientFactory;
		fStartThreads = 1;
		fMaxThreads = 3;
	}
	

	/**
	 * configure the thread pool sizes and profiler
	 */
	public void setup(int startThread, int MaxThread, Profiler profiler) {
		fStartThreads = startThread;
		fMaxThreads = MaxThread;
		fProfiler = profiler;
	}
	
	/**
	 * start the client thread pool
	 */
	public void start() {
		log.info("Client Controller Thread Pool started[{},{}]",fStartThreads,fMaxThreads);
		// Must run before queue() or getPoolStats(), which use fPool without a null check. setup()
		// values only take effect if set before this call.
		fPool = new MultiQueueThreadPool("",fStartThreads,fMaxThreads, fProfiler); 
		
	}

	protected void removeClient(Client c) {
		synchronized(this) {
			fClients.remove(c.getSocket()); // clients are keyed by their socket
		}
		// Shutdown runs in finally so the client is closed even if leave() throws. Removal happens
		// first, under the lock, so no other thread finds the client while it leaves.
		try {
			c.leave(true);
		} finally {
			log.info("shutdown client for "+c.getSocket()+" c: "+c.getPlayerString());
			c.shutdown();
		}
	}


	/**
	 * Create a new client object
	 * @param address
	 * @param port
	 * @param sock
	 * @param server
	 * @param legacy
	 * @return client object
	 */
	protected Client createNewClient(InetAddress address, int port, Object sock,
			Server server, boolean legacy) {
		log.debug("creating client for {}",sock);
		Client c = clientFactory.create(address, port, sock, server);
		c.setLastPing(Utilities.getTime());
		c.setLegacy(legacy);
		synchronized (this) {
			fClients.put(sock,c);
		}
		return c;
	}
	
	
	/**
	 * queue a request for execution by the thread pool
	 * @param r request to be processed
	 * @param c client that send the request
	 */
	public void queue(Request r,Client c) {
		try {
			long time = Utilities.getTime();
			// Pings skip the pool and are answered on the calling thread, so a busy pool never
			// delays them.
			if (r.isPing()) {
				pings.mark();
				c.setLastPing(time);
				c.writeRequest(r); // a ping is answered immediately
			} else {
				if (c.isShutdown()) { // during shutdown , we ignore any request at this stage
					shutdownRequests.inc();
					// Dropped requests are released here since they never reach process().
					try { r.release(); }
					catch (Exception e) { /* ignored */ }
				} else {
					log.debug("Queueing {} for execution", r);
					QueueElement e = createQueueElement();

					e.r = r;
					e.c = c;
					e.time = time;
					// Activity is stamped at queue time, not when the request is processed.
					e.c.setLastActivity(e.time,r.isChat());
					log.debug("[{}] added to execute queue {}",c,r);
					pendingRequests.inc();
					// execute() can throw TBLimitReachedException when the pool queue is full; the
					// request is then logged and released.
					fPool.execute(e);
				}
			}
		} catch (BlockingQueue.TBLimitReachedException lre) {
			log.error("ClientController request queue exhausted",lre);
			pendingRequests.dec();
			try { r.release(); }
			catch (Exception e) { /* ignored */ }
		}
	}
	
	/**
	 * Abstract method to override for creating inner classes
	 * @return a queue element
	 */
	protected abstract QueueElement createQueueElement(); 

	/**
	 * Callback for iterate(); it runs while the controller lock is held.
	 */
	public static interface ClientIterator {
		void iterate(Client c);
	}
	
	/**
	 * 
	 * Thread pool request queue
	 * 
	 */
	protected abstract class QueueElement implements MultiQueueThreadPool.Executable {
		
		/**
		 * Set by queue() before the element is handed to the pool.
		 */
		public Request r;
		public Client c;
		public long time;
		
		public void run() {
			// Checked again because the client may shut down while the element waits in the pool.
			if (c.isShutdown()) { // during shutdown , we ignore any request at this stage
				shutdownRequests.inc();
				pendingRequests.dec();
				try { r.release(); }
				catch (Exception e) { /* ignored */ }
			} else {
				log.debug("[{}] processing {}", c,r);
				pendingRequests.dec();
				long now = Utilities.getTime();
				// Queue wait, in Utilities.getTime() units: queued at 1000 and run at 1040 gives
				// 40.
				int delta = (int) (now - time);
				time = now;
				queueWaits.update(delta);
				if (! r.isPing()) 
					log.debug("[{}] processing {}", c,r);
				requests.mark();
				try {
					// Times process() and catches its exceptions, so one failing request does not
					// stop the worker.
					responses.time(new Callable<Void>() { 
						@Override
						public Void call() throws Exception {
							process(c, r);
							return null;
						}
					});
				} catch (Exception ex) {
					log.error("Unhandled exception for " + c + " r: " + r,ex);
				}
				if (! r.isPing()) 
					log.debug("[{}] processed {}",c,r);
			}
		}



		public boolean sameClass(Object o) {
			return false;
		}

	}
	
	/**
	 * Shutdown the Client controller
	 */
	public synchronized void shutdown() {
		log.info("shutdowning ");
		fContinue = false;
		if (fPool != null) {
			fPool.interrupt();
			fPool.close();
		}
	}
	

	/**
	 * 
	 * @return all server clients table
	 */
	public synchronized Map<Object,Client> getClients() {
		// Returns a copy, so callers can iterate without holding the lock.
		return new HashMap<Object,Client>(fClients);
	}

	public synchronized int nbClients() {
		return fClients.size();
	}


	/**
	 * get the thread pool deamon
	 * @return thread pool
	 */
	public synchronized MultiQueueThreadPool getPool() {
		return fPool;
	}
	
	public void getPoolStats(Hashtable<String,Integer> h) {
		fPool.getStats(h);
	}
	
	
	/**
	 * 
	 * @return enumeration of server clients
	 */
	public synchronized Collection<Client> getStaticClients() {
		Collection<Client> clients=null;
		synchronized(this) {
			// values() is a live view, not a copy. The wrapper only blocks changes and still shows
			// later adds and removes.
			clients = fClients.values();
		}
		return Collections.unmodifiableCollection(clients);
	}


	public abstract void process(Client c, Request r);
	
	public int getStartThreads() {
		return fStartThreads;
	}

	public void setStartThreads(int startThreads) {
		// Only stored; a pool that is already running keeps its start count.
		fStartThreads = startThreads;
	}

	public int getMaxThreads() {
		return fMaxThreads;
	}

	public void setMaxThreads(int maxThreads) {
		fMaxThreads = maxThreads;
		if (fPool != null) {
			// Unlike the start count, the max is pushed to a running pool.
			fPool.setMaxThreadsNb(maxThreads);
		}
	}

	public Profiler getProfiler() {
		return fProfiler;
	}

	public void setProfiler(Profiler profiler) {
		this.fProfiler = profiler;
	}
	
	public void broadcastMessage(String msg) {
		Collection<Client> clients = null;
		synchronized(this) {
			// Snapshot under the lock, so writes to clients happen outside it.
			clients = new ArrayList<Client>(fClients.values());
		}
		Iterator<Client> it = clients.iterator();
		while (it.hasNext()) {
			Client c = it.next();
			c.writeRequest(new ChatRequest("Administrator",msg,-1));
		}
	}
	
	public synchronized void iterate(ClientIterator action) {
		Iterator<Client> it = fClients.values().iterator();
		// The action must not add or remove clients through this controller; the iterator would
		// throw ConcurrentModificationException.
		while (it.hasNext()) { action.iterate(it.next()); }
	}


}
