/*
 * Runs a non-blocking TCP server on java.nio selectors. launch binds one listening channel per
 * configured address (or the default port) and starts this object on a thread whose run opens
 * three selectors and starts accept, writer and reader threads. The accept thread maps each new
 * SocketChannel to a Client in fSocketStates and registers it with the read selector for reads and
 * with the write selector with no interest. The reader queues each completed request to the client
 * controller, and hasSomethingToWrite later turns on write interest so the writer can send the
 * reply. Clients are closed by queueing them in fList, which the reader and writer drain after
 * each select, and run waits on a shared counter until all three threads exit before closing the
 * remaining sockets.
 */
package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.req.NioBufferPacket;
import com.ralretia.req.Packet;
import com.ralretia.req.PacketFactory;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.util.Debug;
import com.ralretia.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Also acts as the PacketFactory that ProtobufRequest uses, so packets built for requests are
 * NioBufferPackets made by newPacket.
 */
public class NioServer
	extends Server
	implements Runnable, PacketFactory
{
	private static final String CLASSNAME = "NioServer";
	private static final boolean DEBUG = true;
	private static final int debuglevel = Debug.getLevel(CLASSNAME);
	private static void debug (String s) { Log.logDebug(CLASSNAME, s); }
	private static void debug (Throwable e) { Log.logDebug(CLASSNAME, e); }

	/**
	 * Set this to true if you want to trace every important 
	 * steps of the NioServer calls.
	 */
	public static boolean TRACK = false;
	/**
	 * Milliseconds given to select by the reader and writer loops, so each loop rechecks isClosed
	 * and fList at least this often even when no socket event arrives.
	 */
	private static final int SELECT_TIMEOUT = 100;
	
	/**
	 * Logs the remote address of the channel with a message; it and the overloads below are called
	 * only when TRACK is true.
	 */
	private static void track (SocketChannel s, String msg)
	{
		Log.logDebug(CLASSNAME + ": [" + s.socket().getInetAddress() + "] " + msg);
	}
	private static void track (SelectionKey s, String msg)
	{
		Log.logDebug(CLASSNAME + ": [" + ((SocketChannel)s.channel()).socket().getInetAddress() + "] " + msg);
	}
	private static void track (Request s, String msg)
	{
		Log.logDebug(CLASSNAME + ": [" + s.toString() + "] " + msg);
	}
	
	/**
	 * One listening channel per address in fListenTo, filled by launch, registered for accepts by
	 * Accepter, and closed by shutdown, run and the launch error path.
	 */
	protected List fServerSocketChannels = new ArrayList();
	protected Thread fAcceptThread;
	private int fMaxClient;

	/**
	 * Number of worker threads still running; run waits on this object's monitor until it reaches
	 * zero.
	 */
	protected Counter fLock;
	/**
	 * The three selectors are created in run, so they stay null until that thread starts; add
	 * checks fWriteSet for null for this reason.
	 */
	private Selector fAcceptSet;
	private Selector fReadSet;
	private Selector fWriteSet;
	/**
	 * Maps each accepted SocketChannel to its Client; a Hashtable, so its single calls are
	 * synchronized while the three threads share it.
	 */
	private Hashtable fSocketStates = new Hashtable();
	private Thread[] fGroup;
	/**
	 * Count of RuntimeExceptions seen since fLastBadExceptionTime, read and reset by
	 * verifyThrottling.
	 */
	private int fBadException;
	private long fLastBadExceptionTime;
	/**
	 * One-minute window and the count above which verifyThrottling ends the process.
	 */
	private static final int BAD_EXCEPTION_THROTTLE_TIME = 1000*60;
	private static final int BAD_EXCEPTION_THROTTLE_NB = 200;
	/**
	 * Guarded by its own monitor; filled by deleteSocket and drained by whichever of the reader or
	 * writer thread locks it first after a select.
	 */
	private List fList = new LinkedList(); // list of clients whose sockets are to be removed

	/**
	 * Initializes the server and starts listening.
	 */
	@Override
	public void launch (int initialCapacity, int maxThreads, int maxClients)
		throws IOException
	{
		// Registered before any socket is accepted, so requests built later get NioBufferPackets
		// from this server.
		ProtobufRequest.setPacketFactory(this);
		
		Log.logInfo("Server "+fName+" started");
		try {
			// With no configured addresses, listen on fDefaultPort on the wildcard address.
			if (fListenTo == null) {
				fListenTo = new ArrayList();
				fListenTo.add(new InetSocketAddress(fDefaultPort));
			}
			for (Iterator it = fListenTo.iterator(); it.hasNext();) {
				InetSocketAddress isa = (InetSocketAddress) it.next();
				ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
				// Added to the list before configuring and binding, so the catch below also closes
				// a channel whose bind failed.
				fServerSocketChannels.add(serverSocketChannel);
			    // A channel must be non-blocking before it can be registered with a selector, as
			    // Accepter does later.
			    serverSocketChannel.configureBlocking(false);
			    if (fServerTimeout > 0) {
			    	serverSocketChannel.socket().setSoTimeout(fServerTimeout);
			    }
			    serverSocketChannel.socket().bind(isa, fBacklog);
			    Log.logInfo(fName + " listening on " + isa);
			}

			fMaxClient = maxClients;

			// run executes on this new thread and starts the worker threads itself, so launch
			// returns as soon as binding succeeds.
			fAcceptThread = new Thread(this);
			fAcceptThread.start();
			Log.logInfo(maxClients+" clients supported.");
		} catch (IOException ex) {
			Log.logError("Error while opening the server: " + ex.getMessage());
			// On any bind or open failure every channel opened so far is closed, each close
			// failure ignored, and the exception is rethrown to the caller.
			for (Iterator it = fServerSocketChannels.iterator(); it.hasNext();) {
				try {
					((ServerSocketChannel) it.next()).close();
				}
				catch (IOException e) {}
			}
			throw ex;
		}
		finally {
			System.gc();
		}
	}

	@Override
	public void shutdown()
	{
		// Listening channels are closed one by one with errors ignored; an IOException from a
		// selector close skips the selectors after it.
		super.shutdown();
		try{
		    if (fServerSocketChannels != null) {
		    	for (Iterator it = fServerSocketChannels.iterator(); it.hasNext();) {
		    		try {
			    		ServerSocketChannel ssc = (ServerSocketChannel) it.next();
			    		ssc.close();
		    		}
		    		catch (IOException ex) {}
		    	}
		    }
			fReadSet.close();
			fWriteSet.close();
			fAcceptSet.close();
		}
	    catch (IOException ex) {
	    	Log.logWarning("Server shutdown failed: " + ex);
	    }
	}

	/**
	 * Turns on OP_WRITE for the channel's write key so the writer thread's next select reports it.
	 * Synchronized on the server, the same monitor the writer holds when clearing that interest,
	 * so a set and a clear cannot interleave. Returns silently when the write selector does not
	 * exist yet or the item is null, and does nothing when the channel has no valid key in the
	 * write selector.
	 */
	public synchronized void add (SocketChannel item)
	{
		if (debuglevel > 3) debug("adding to ws " + item + " to " + fWriteSet);
		if (fWriteSet == null) {
			if (debuglevel > 3) debug("writeset is null");
			return;
		}
		if (item == null) {
			if (debuglevel > 3) debug("item is null");
			return;
		}
		try {
			SelectionKey k = item.keyFor(fWriteSet);
			if (k != null && k.isValid())
				k.interestOps(SelectionKey.OP_WRITE);
		}
		catch (Exception e) {
			// channel or selector closed, just continue
			Log.logDebug(e);
		}
		if (debuglevel > 3) debug("item has changed of interestOps");
	}
	
	/**
	 * Coordinator: opens the selectors, starts the workers, blocks until all three finish, then
	 * closes every client socket still known.
	 */
	public void run() {
		try {
			this.fAcceptSet = SelectorProvider.provider().openSelector();
			this.fWriteSet = SelectorProvider.provider().openSelector();
			this.fReadSet = SelectorProvider.provider().openSelector();
		} catch (IOException ioe) {
			Log.logError("Could not create Selector - aborting " + ioe.getMessage());
			Log.logDebug(ioe);
			return;
		}
		// The counter starts at 3 and the three worker threads each decrement it once on exit, so
		// the wait below ends once all of them have exited.
		this.fLock = new Counter(3);
		// Indices are fixed: 0 accepter, 1 writer, 2 reader, as read by the is...Alive methods.
		this.fGroup = new Thread[3];
		this.fGroup[0] = new Thread(new Accepter(), fName + " accept thread");
		this.fGroup[0].start();
		this.fGroup[1] = new Thread(new Writer(), fName + " writer thread");
		this.fGroup[1].start();
		this.fGroup[2] = new Thread(new Reader(), fName + " reader thread");
		this.fGroup[2].start();
		if (debuglevel > 1) debug("waiting for lock");
		// Each worker decrements and notifies while holding fLock, and the loop rechecks test
		// after every wake-up, so an interrupt or an early notify does not end the wait.
		synchronized (this.fLock)  {
			if (debuglevel > 2) debug("wait0 " + this.fLock.get());
			while (!this.fLock.test()) {
				if (debuglevel > 2) debug("wait1");
				try {
					if (debuglevel > 2) debug("wait2");
					this.fLock.wait();
				}
				catch (InterruptedException ie) {
					// keep waiting
				}
			}
		}
		if (debuglevel > 1) Log.logDebug("Closing Sockets");
		// Reached only after all workers have exited, so no thread is still using these channels;
		// close errors are ignored.
		for (Iterator it = fSocketStates.keySet().iterator(); it.hasNext();) {
			SocketChannel sock = (SocketChannel)it.next();
			try {
				sock.close();
			}
			catch (Exception e) {}
		}
	    try {
		    if (fServerSocketChannels != null) {
		    	for (Iterator it = fServerSocketChannels.iterator(); it.hasNext();) {
		    		try {
			    		ServerSocketChannel ssc = (ServerSocketChannel) it.next();
			    		ssc.close();
		    		}
		    		catch (IOException ex) {}
		    	}
		    }
			// Only the accept selector is closed here; the read and write selectors are closed by
			// shutdown.
			fAcceptSet.close();
		}
	    catch (IOException ex) {
	    	Log.logWarning("Server shutdown failed: " + ex);
	    }
	    
		Log.logInfo("server shutdowned");
	}
	
	/**
	 * Accept thread; it also drives fTimers, since its select is the one bounded by the timer
	 * timeout.
	 */
	private class Accepter implements Runnable {
		public void run() {
			int request = 0;
			Iterator it;
			Log.logInfo("ready to accept connections - Accept selector thread launched");
			// A listening channel that fails to register is logged and skipped; the others still
			// accept.
			for (it = fServerSocketChannels.iterator(); it.hasNext();) {
				ServerSocketChannel ssc = (ServerSocketChannel) it.next();
				try {
					ssc.register(fAcceptSet, SelectionKey.OP_ACCEPT);
				} catch (ClosedChannelException cce) {
					Log.logError("Could not register Accept Selector - aborting " + cce.getMessage());
					Log.logDebug(cce);
				}
			}
			long now = System.currentTimeMillis();
			while (!isClosed()) {
				try {
					// A positive timeout bounds the wait until the next timer; otherwise selectNow
					// polls without blocking so due timers run at once.
					long timeout = fTimers.timeout(now); 
					int r;
					if (timeout > 0)
						r = fAcceptSet.select(timeout);
					else
						r = fAcceptSet.selectNow();
					now = System.currentTimeMillis();
					// Timers run after every select, whether or not a connection arrived.
					fTimers.run(now);
					if (r == 0) continue;
					Set ready = fAcceptSet.selectedKeys();
					it = ready.iterator();
					while (it.hasNext()) {
	    				SelectionKey sk = (SelectionKey) it.next();
						if (sk.isAcceptable()) {
						    boolean accept = true;
							// Removing the key from the selected set keeps it from being reported
							// again by the same selection.
							it.remove(); // remove the handled key from the selected set
							
							if (debuglevel > 1) {
								debug("a new client knock on the door " + fNbClient.get() + " < " + fMaxClient);
							}
							// At capacity nothing is accepted; the connection stays pending on the
							// listening socket, so the key is reported as ready again on a later
							// select.
							if (fNbClient.get() >= fMaxClient) accept = false;
							if (accept) {
								try {
									// We can handle more clients, try to accept
									// as many connections as possible.
									long c = System.currentTimeMillis();
                                    int nbSockAccepted = 0;
									ServerSocketChannel nextReady = (ServerSocketChannel) sk.channel();
									SocketChannel channel = nextReady.accept();
									// Accepts until accept returns null or the batch would reach
									// the limit. Example: fNbClient 98 and fMaxClient 100 accept
									// two channels, then the reassignment below yields null
									// without calling accept again, leaving further connections
									// pending.
									while ((channel != null) && (fNbClient.get() + nbSockAccepted < fMaxClient)) {
										nbSockAccepted++;
										channel.configureBlocking(false);
										if (debuglevel > 1) {
											Log.logDebug("got client");
										}
										Log.logInfo("Connection from: "+channel.socket().getInetAddress());
										channel.socket().setKeepAlive(true);
										Client ss = fClientController.createNewClient(channel.socket().getInetAddress(), channel.socket().getPort(), channel, NioServer.this, false);
										ss.setReceived(c);
										// The state is stored before the channel is registered, so
										// a read or write event for it can find its Client.
										fSocketStates.put(channel, ss); // create a client state
										// Registered with no interest; add sets OP_WRITE later
										// when the client has something to send.
										channel.register(fWriteSet, 0); // waiting for a write event
										channel.register(fReadSet, SelectionKey.OP_READ); // waiting for a read event
                                    channel = (fNbClient.get() + nbSockAccepted < fMaxClient) ? nextReady.accept() : null;
									}
									// We have change the number of client
									synchronized (NioServer.this) {
									    if (nbSockAccepted < fMinClientAccepted) fMinClientAccepted = nbSockAccepted;
									    if (nbSockAccepted > fMaxClientAccepted) fMaxClientAccepted = nbSockAccepted;
									    fNbClient.getAndAdd(nbSockAccepted);
									}
								} catch (IOException ioe) {
									Log.logDebug(ioe);
								}
							}
						}
					}
	    		} catch (Exception e) {
	    			Log.logError("Accept Thread: received uncaught exception: " + e.getMessage());
	    			Log.logDebug(e);
	    			verifyThrottling(e);
	    		}
			} // while not closed

			Log.logInfo("Accept thread exiting...");								
			// Lets run see this thread's exit: decrement and notify are done under fLock, the
			// monitor run waits on.
			synchronized (fLock) {
				if (debuglevel > 3) Log.logDebug("accept notifying");
				fLock.dec();
				fLock.notify();
			}
		}
	}
	
	/**
	 * Counts only RuntimeExceptions. fLastBadExceptionTime starts at zero, so the first call sees
	 * a huge delta, resets the count to 0 and starts a window. Later calls add to the count; the
	 * first call at least one minute after the window start exits the process with -1 when the
	 * count is over 200, and otherwise resets the count and starts a new window.
	 */
	private void verifyThrottling (Exception e)
	{
		if (e instanceof RuntimeException) {
			long delta = System.currentTimeMillis() - fLastBadExceptionTime;
			fBadException++;
			if (fBadException > BAD_EXCEPTION_THROTTLE_NB && delta >= BAD_EXCEPTION_THROTTLE_TIME) {
				Log.logCritical("Bad Exception throttling limit!"+ fBadException+","+delta);
				System.exit(-1);
			}				
			if (delta >= BAD_EXCEPTION_THROTTLE_TIME) {
				Log.logDebug("verifyThrottling unthrottling: " + fBadException + "," + delta);
				fBadException = 0;
				fLastBadExceptionTime = System.currentTimeMillis();
			}
		}
	}
	
	/**
	 * Write thread: applies pending closes, then sends the current write request of each client
	 * whose write key is ready.
	 */
	private class Writer implements Runnable {
	    public void run() {
			int request = 0;
			while (!isClosed()) {	// loops forever waiting for socket write	
				try {
					int r = fWriteSet.select(SELECT_TIMEOUT);
					// Drains pending closes: closes the channel, drops its state, removes the
					// client from the controller and decrements fNbClient. The finally block makes
					// sure the client leaves the list and the count drops even when closing fails;
					// a client with no socket only gets these last steps.
					synchronized (fList) {
						if (fList.size() > 0) {
							for (Iterator it = fList.listIterator(); it.hasNext(); ) {
								Client client = (Client) it.next();
								SocketChannel ch = (SocketChannel) client.getSocket();
								try {
									if (ch != null) {
										Log.logInfo(ch.socket().getInetAddress() + " about to be closed by writer");
										ch.close();
										fSocketStates.remove(ch);
									}
								}
								catch (Exception ioe) {
									Log.logDebug(ioe);
								}
								finally {
									try {
										fClientController.removeClient(client);
									}
									catch(Exception laste) {
										Log.logDebug("Reader: list garbage, can't do more");
										Log.logDebug(laste);
									}
									fNbClient.decrementAndGet();
									it.remove();
								}
							}
						}
					}
			
					if (r == 0) continue;
					Set ready = fWriteSet.selectedKeys();
					for (Iterator it = ready.iterator(); it.hasNext(); ) {
						SelectionKey sk = (SelectionKey) it.next();
						// Valid writable keys are served here; the else branch treats any other
						// key as a broken client.
						if (sk.isValid() && sk.isWritable()) {
							it.remove();
							SocketChannel nbsock = null;
							Client ss = null;
							try {
								if (TRACK)  track(sk, "write ready event");
								if (debuglevel > 3) debug("got write ready (" + sk + ")");
								nbsock = (SocketChannel) sk.channel();
								if (nbsock.isConnected()) {
									ss = (Client) fSocketStates.get(nbsock);
									// A channel with no Client is cancelled and closed directly,
									// without changing fNbClient.
									if (ss == null) {
										Log.logInfo("Write something to an not registered client - this is bad for channel: "+nbsock);
										try {
											if (sk != null) sk.cancel();
											if (nbsock != null) nbsock.close();
										}
										catch(Exception e) {
											Log.logError("Got Exception while closing not registered client");
											Log.logDebug(e);
										}
										continue;
									}
									int code = 0;
									Request req = null;
									// Detect if this object has a current request write in progress...
									if ((req = ss.getCurrentWriteRequest()) != null) {
										if (TRACK) track(req, "to be written from write queue");
										if (debuglevel > 3) debug("got something to write");
										// writeToStream result: -1 means the peer closed or failed
										// and the client is queued for closing, -2 means the
										// request is fully sent, and any other value leaves
										// OP_WRITE set so the next select resumes the write.
										if ((code = req.writeToStream(nbsock)) == -1) {
											// client has closed or anything else in the communication
											if (TRACK) track(req, "client closes while writing");
											if (debuglevel > 2) debug("client closed while writing");
											Log.logInfo(nbsock.socket().getInetAddress()+" closed while writing");
											deleteSocket(ss, nbsock);
										}
										else if (code == -2) {
											if (TRACK) track(req, "has been written");
											if (debuglevel > 3) debug("finished writing");
											// setReceived takes the first-read time the reader
											// stored, and setRead(0) lets the reader record the
											// first read of the next request.
											ss.setProcessed(System.currentTimeMillis());
											ss.setReceived(ss.getRead());
											ss.setRead(0);
											// Interest is cleared only when resetWriteRequest
											// returns true; holding the monitor that add uses
											// keeps a concurrent add from landing between the
											// check and the clear.
											synchronized (NioServer.this) {
												if (ss.resetWriteRequest()) {
													if (debuglevel > 3) debug("interestOps to 0");
													if (TRACK)  track(sk, " resetting writeops");
													sk.interestOps(0);
													if (debuglevel > 3) debug("finterestOps to 0 - OK");
												}
											}
										}
										else ; // ignored
									} else {
										// No pending request: write interest is cleared, because a
										// connected socket is almost always writable and would be
										// reported on every select.
										synchronized (NioServer.this) {
											sk.interestOps(0);
										}
									}
								}
								else 
									if (TRACK) track(nbsock, " not connected... bye !");
							} catch (IOException ioe) {
								Log.logDebug(ioe);
								Log.logInfo("IOException while writing...");								
								sk.cancel();
								if (ss != null && nbsock != null) {
									deleteSocket(ss, nbsock);
								}
							}
						} // if is valid and writeable
						else {
							try {
								// something went wrong, kill this client
								SocketChannel nbsock = null;
								Client ss = null;
								Log.logWarning("Writing key is not valid");
								// The key is cancelled first; a connected channel with known state
								// is then queued for closing.
								sk.cancel();
								nbsock = (SocketChannel) sk.channel();
								if (nbsock.isConnected()) {
									ss = (Client) fSocketStates.get(nbsock);
									if (ss == null) {
										Log.logError("No socket state for "+nbsock);
										continue;
									}
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								}
								else 
									if (TRACK) track(nbsock, " not connected... bye !");
							}
							catch (Exception ge) {
								Log.logError("Got an exception while closing an invalid key");
								Log.logDebug(ge);
							}
						}
					} // while has writes to do
	    		} catch (Exception e) {
	    			Log.logError("Writer Thread exception: "+e.getMessage());
	    			Log.logDebug(e);
	    			verifyThrottling(e);
	    		}
			} // while not closed
			Log.logInfo("Writer Thread exiting...");
			synchronized (fLock) {
				if (debuglevel > 3) debug("writer notifying");
				fLock.dec();
				fLock.notify();
			}
		}
	}
	
	/**
	 * Closing is deferred: the client is queued and both selectors are woken so the reader or
	 * writer drains fList at once instead of after the select timeout. The channel argument is not
	 * used; the socket is taken from the client when the list is drained.
	 */
	private void deleteSocket (Client client, SocketChannel ch)
	{
		// we must delete this socket
		synchronized (fList) {
			fList.add(client);
			fWriteSet.wakeup();
			fReadSet.wakeup();
		}
	}
	
	/**
	 * Can be called to asynchronously close a client.
	 */
	@Override
	public void closeClient(Client client)
	{
		// Safe to call from any thread; the socket is actually closed later on the reader or
		// writer thread.
		deleteSocket(client, null);
	}
	
	
	/**
	 * Read thread: applies pending closes, then reads from every readable client and queues each
	 * completed request.
	 */
	private class Reader implements Runnable {
		public void run() {
			int request = 0;
			while (!isClosed()) {	// loops forever waiting for socket read
				try {
					int r = fReadSet.select(SELECT_TIMEOUT);
					synchronized (fList) {
						if (fList.size() > 0) {
							for (Iterator it = fList.listIterator(); it.hasNext(); ) {
								Client client = (Client) it.next();
								SocketChannel ch = (SocketChannel) client.getSocket();
								try {
									Log.logInfo(ch.socket().getInetAddress() + " about to be closed by reader");
									if (ch != null) {
										ch.close();
										fSocketStates.remove(ch);
									}
								}
								catch (Exception ioe) {
									Log.logDebug(ioe);
								}
								finally {
									try {
										fClientController.removeClient(client);
									}
									catch(Exception laste) {
										Log.logDebug("Reader: list garbage, can't do more");
										Log.logDebug(laste);
									}
									fNbClient.decrementAndGet();
									it.remove();
								}
							}
						}
					}
					
					if (r == 0) continue;
	
					Set ready = fReadSet.selectedKeys();
					for (Iterator it = ready.iterator(); it.hasNext(); ) {
						SelectionKey sk = (SelectionKey) it.next();
						if (sk.isValid() && sk.isReadable()) {
							it.remove();
							SocketChannel nbsock = null;
							Client ss = null;
							try {
								if (TRACK) track(sk, "read ready event");

								if (debuglevel > 1) debug("read ready");
								nbsock = (SocketChannel) sk.channel();
								// Detect if this object have a current request read in progress...
								ss = (Client) fSocketStates.get(nbsock);
								if (ss == null) {
									// This client has just accepted the connection, but is not registered
									// with the client ID.
									Log.logInfo("Read something from an not yet registered client - this is bad for channel: "+nbsock);
									try {
										if (sk != null) sk.cancel();
										if (nbsock != null) nbsock.close();
									}
									catch(Exception e) {
										Log.logError("Got Exception while closing not registered client");
										Log.logDebug(e);
									}
									continue;
								}
								if (ss.getRead() == 0) {
									// it reads something for the first time...
									ss.setRead(System.currentTimeMillis());
								}
								int code = 0;
								// readRequest result: -1 means the peer closed and the client is
								// queued for closing, -2 means a complete request is ready, and
								// any other value means more data is still needed.
								if ((code = ss.readRequest(nbsock)) == -1) {
									// closed while reading
									Log.logInfo(nbsock.socket().getInetAddress()+" closed while reading");
									if (debuglevel > 2) debug("closed while reading " +nbsock);
									deleteSocket(ss, nbsock);
								}
								else if (code == -2) {
									// current request finished
									Request rr = ss.getNextReadRequest();
									// request counts completed requests over all clients read by
									// this thread and is never reset. Example: the third request
									// read since start gets track ID 2, whatever client sent it.
									rr.setTrackID(request);
									if (TRACK) track(rr, "read ready event");
									if (debuglevel > 2) debug("request is read - on request queue");
									ss.setQueued(System.currentTimeMillis());
									ss.setNbRequest(request);
									request++;
									// The reply path comes back later through hasSomethingToWrite,
									// which wakes the writer thread.
									fClientController.queue(rr, ss);
								}
								else {
									// nothing...
									if (debuglevel > 2) debug("nothing: " + code);
								}
							} catch (Exception ioe) {
								if (sk != null) {
									Log.logError("Exception while reading " + 
										((SocketChannel) sk.channel()).socket().getInetAddress() + " killing socket " + ioe.getMessage());
								} else {
									Log.logError("Exception while reading killing socket if possible" + ioe.getMessage());
								}
								Log.logDebug(ioe);
								Log.logInfo("Exception while reading... closing socket");
								try {
									if (sk != null) sk.cancel();
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								} catch (Exception e) {
									Log.logDebug(ioe);
									Log.logInfo("Exception while closing sockets... abort");
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								}
							}
						} else {
							try {
								// something went wrong, kill this client
								SocketChannel nbsock = null;
								Client ss = null;
								Log.logWarning("Reading key is not valid");
								// The key is cancelled first; a connected channel with known state
								// is then queued for closing.
								sk.cancel();
								nbsock = (SocketChannel) sk.channel();
								if (nbsock.isConnected()) {
									ss = (Client) fSocketStates.get(nbsock);
									if (ss == null) {
										Log.logError("No socket state for "+nbsock);
										continue;
									}
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								}
								else 
									if (TRACK) track(nbsock, " not connected... bye !");
							}
							catch (Exception ge) {
								Log.logError("Got an exception while closing an invalid key");
								Log.logDebug(ge);
							}
						}
					} // while has read to do
	    		} catch (Exception e) {
	    			Log.logError("Reader Thread exception: "+e.getMessage());
	    			Log.logDebug(e);
	    			verifyThrottling(e);
	    		}
			} // while not closed
			Log.logInfo("Reader Thread exiting...");
			synchronized (fLock) {
				if (debuglevel > 3) debug("reader notifying");
				fLock.dec();
				fLock.notify();
			}
		}
	}

	/**
	 * Sets write interest through add, then wakes the write selector so a blocked select returns
	 * and the writer serves this socket without waiting up to SELECT_TIMEOUT.
	 */
	@Override
	public void hasSomethingToWrite (Object nbsock)
	{
		add((SocketChannel) nbsock);
		fWriteSet.wakeup();
	}

	public Packet newPacket ()
	{
		if (debuglevel > 2) debug("newPacket(): no size");
		return new NioBufferPacket(false); // no size - for socket io
	}

	/**
	 * Builds an NioBufferPacket from the given packet.
	 */
	public Packet newPacket (Packet packet)
	{
		if (debuglevel > 2) debug("newPacket():from packet");
		return new NioBufferPacket(packet);
	}

	/**
	 * Thread-safe counter whose methods all lock the instance; test reports true at zero or below,
	 * so a count that drops under zero still ends the wait in run.
	 */
	private static class Counter {
		private int fCounter;
		public Counter(int c) { fCounter = c; }
		public synchronized void inc() { fCounter++; }
		public synchronized void dec() { fCounter--; }
		public synchronized boolean test() { return (fCounter <= 0); }
		public synchronized boolean decAndTest() { return (--fCounter <= 0); } 
		public synchronized int get() { return fCounter; }
	}

	/**
	 * Reads the thread stored at index 2 of fGroup, which stays null until run has started the
	 * workers.
	 */
	@Override
	public boolean isReaderAlive() {
		return fGroup[2].isAlive();
	}

	@Override
	public boolean isWriterAlive() {
		return fGroup[1].isAlive();
	}

	@Override
	public boolean isAccepterAlive() {
		return fGroup[0].isAlive();
	}
}
