/*
 * Runs a non-blocking TCP server on a single selector loop that accepts connections, reads
 * requests and writes replies. launch binds the normal and legacy listening sockets and starts a
 * thread whose run() opens the selector and starts the Accepter loop, then waits for that loop to
 * end and closes everything. Each loop pass first closes the clients queued in fList, selects with
 * a wait taken from fTimers, runs due timers, then handles accept, write and read events. Complete
 * requests go to fClientController. Replies are driven by hasSomethingToWrite, which switches a
 * key to OP_WRITE. Other threads never close sockets themselves: deleteSocket queues the client
 * and wakes the selector.
 */
package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.NioBufferPacket;
import com.ralretia.req.Packet;
import com.ralretia.req.PacketFactory;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.util.Debug;
import com.ralretia.util.FastTimers;
import com.ralretia.util.Utilities;
import com.google.common.collect.Maps;
import com.yammer.metrics.Metrics;
import com.yammer.metrics.core.Counter;
import com.yammer.metrics.core.Histogram;
import com.yammer.metrics.core.Meter;
import com.yammer.metrics.core.Timer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.Channel;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aggregate accepter, reader and writer in one selector thread; read requests
 * are queued to the client controller.
 */
public class MonoNioServer extends Server implements Runnable, PacketFactory {

	private static final Logger log = LoggerFactory.getLogger(MonoNioServer.class);

	/**
	 * Serves both as the prefix of debug messages and as the key passed to Debug.getLevel;
	 * debuglevel is read once at class load, and the thresholds >1, >2 and >3 select increasingly
	 * verbose output.
	 */
	private static final String CLASSNAME = "NioServer";
	private static final boolean DEBUG = true;
	private static final int debuglevel = Debug.getLevel(CLASSNAME);

	private static void debug(String s) {
		log.debug("{}: {}", CLASSNAME, s);
	}

	private static void debug(Throwable e) {
		log.debug(CLASSNAME, e);
	}

	/**
	 * Public and mutable; when true, each event calls track(), whose output then depends only on
	 * the logger's debug level because DEBUG is constant.
	 */
	public static boolean TRACK = false;

	/**
	 * Milliseconds before a freshly accepted client is dropped by ReadTimeout; the timer is
	 * cancelled by the client's first read event or its first pending write.
	 */
	private static final int READ_TIMEOUT = 120000;
	/**
	 * Milliseconds of silence after the last ping before checkTimeout disconnects a client.
	 */
	private static final int PING_TIMEOUT = 30000;

	private static void track(SocketChannel s, String msg) {
		if (DEBUG)
			log.debug("NioServer: [" + s.socket().getInetAddress() + "] " + msg);
	}

	private static void track(SelectionKey s, String msg) {
		if (DEBUG)
			log.debug("NioServer: [" + ((SocketChannel) s.channel()).socket().getInetAddress() + "] " + msg);
	}

	private static void track(Request s, String msg) {
		if (DEBUG)
			log.debug("NioServer: [" + s.toString() + "] " + msg);
	}

	/**
	 * Pairs a listening socket with its legacy flag, which acceptConnection passes to
	 * createNewClient for every connection accepted on that socket.
	 */
	private static class ServerChannel {
		private final ServerSocketChannel channel;
		private final boolean legacy;

		public ServerChannel(ServerSocketChannel channel, boolean legacy) {
			this.channel = channel;
			this.legacy = legacy;
		}

		public ServerSocketChannel getChannel() {
			return channel;
		}

		public boolean isLegacy() {
			return legacy;
		}

	}

	/**
	 * Keyed by the channel itself so a selected key's channel() can be looked up directly for its
	 * legacy flag, and so checkTimeout can tell listening keys from client keys.
	 */
	protected Map<ServerSocketChannel, ServerChannel> fServerSocketChannels = Maps.newHashMap();

	protected Thread fAcceptThread = null;

	/**
	 * Volatile so that a value stored by setMaxClients on another thread is seen by the accept
	 * loop.
	 */
	private volatile int fMaxClient;

	/** for accept and ready for stuff to write */
	private Selector fAcceptSet;
	/** main loop for write Selector */
	private Thread fLoop;

	/** List of client to remove */
	private LinkedHashSet<Client> fList = new LinkedHashSet<Client>();

	/**
	 * Count and window start for verifyThrottling; both are touched only on the loop thread.
	 */
	private int fBadException;
	private long fLastBadExceptionTime;
	private static final int BAD_EXCEPTION_THROTTLE_TIME = 60000; // ms
	private static final int BAD_EXCEPTION_THROTTLE_NB = 200;

	/**
	 * Serialized server-full error reply, built once and sent to refused connections behind a
	 * 4-byte length prefix.
	 */
	private static final byte[] fullMessage = PBRequest.Message.newBuilder()
			.setRequestNumber(204)
			.setExtension(PBRequest.ErrorRequest.errorRequest,
					PBRequest.ErrorRequest.newBuilder()
							.setError(PBRequest.ErrorRequest.ErrorType.SERVERFULL_ERROR).build()).build().toByteArray();

	/**
	 * Number of admitted connections per remote address; incremented only when a connection is
	 * admitted and decremented when it is closed. Entries are never removed and may fall to 0.
	 */
	private HashMap<InetAddress, Integer> fIPTable = Maps.newHashMap();

	// Metrics
	private Timer duration;
	/**
	 * Created in launch, so they are null until launch has run.
	 */
	private Meter accepts;
	private Meter connects;
	private Meter disconnects;
	private Counter connections;
	private Timer timers;
	private Histogram timerSize;
	private Meter evictions;

	@Override
	public void launch(int initialCapacity, int maxThreads, int maxClients) throws IOException {

		// Makes every ProtobufRequest build its packets through newPacket below.
		ProtobufRequest.setPacketFactory(this);

		duration = Metrics.newTimer(MonoNioServer.class, "connection-duration", TimeUnit.SECONDS, TimeUnit.SECONDS);
		accepts = Metrics.newMeter(MonoNioServer.class, "accepts", "connections", TimeUnit.SECONDS);
		connects = Metrics.newMeter(MonoNioServer.class, "connects", "connections", TimeUnit.SECONDS);
		disconnects = Metrics.newMeter(MonoNioServer.class, "disconnects", "connections", TimeUnit.SECONDS);
		connections = Metrics.newCounter(MonoNioServer.class, "active-connections");
		timers = Metrics.newTimer(MonoNioServer.class, "timer-run-duration", TimeUnit.MILLISECONDS, TimeUnit.SECONDS);
		timerSize = Metrics.newHistogram(MonoNioServer.class, "timer-queue-size");
		evictions = Metrics.newMeter(MonoNioServer.class, "connection-eviction", "connections", TimeUnit.SECONDS);

		log.info("MonoServer " + fName + " started");

		try {
			// With no addresses configured, listens on fDefaultPort on the wildcard address.
			if (fListenTo == null) {
				fListenTo = Arrays.asList(new InetSocketAddress(fDefaultPort));
			}
			// An empty list makes the legacy bindChannels call a no-op.
			if (fLegacyListenTo == null) {
				fLegacyListenTo = Collections.emptyList();
			}

			// do we listen to specific interfaces
			bindChannels(fListenTo, false);
			// Addresses that fail with BindException are skipped, so launch can succeed with fewer
			// listening sockets than were configured.
			bindChannels(fLegacyListenTo, true);

			// Set before start(), so the new thread is guaranteed to see it.
			fMaxClient = maxClients;
			fAcceptThread = new Thread(this);

			fAcceptThread.start();
			log.info(maxClients + " clients supported.");

		} catch (IOException ex) {
			log.error("Error while opening the server: " + ex.getMessage());
			log.debug("ex: {}", ex);
			// The error is logged and rethrown. The finally block still runs, whether or not
			// binding succeeded.
			throw ex;
		} finally {
			System.gc();
		}
	}

	/**
	 * Opens, configures and binds one non-blocking socket per address using fBacklog. A
	 * BindException closes that socket and moves on. Any other IOException propagates and leaves
	 * sockets already bound in the map.
	 */
	private void bindChannels(List<InetSocketAddress> binds, boolean legacy) throws IOException, SocketException {
		for (Iterator<InetSocketAddress> it = binds.iterator(); it.hasNext();) {
			InetSocketAddress isa = (InetSocketAddress) it.next();

			ServerSocketChannel serverSocketChannel = ServerSocketChannel.open();
			serverSocketChannel.configureBlocking(false);

			// A zero or negative fServerTimeout leaves the socket's default timeout.
			if (fServerTimeout > 0) {
				serverSocketChannel.socket().setSoTimeout(fServerTimeout);
			}

			try {
				log.info(fName + " trying listen to: " + isa);
				serverSocketChannel.socket().bind(isa, //
						fBacklog);
			} catch (BindException be) {
				log.debug("Error while binding to: " + isa + "(" + be.getMessage() + ")");
				log.debug("Trying next address: ");
				try {
					serverSocketChannel.close();
				} catch (IOException e) {
				}
				// Skipping the put keeps a failed address out of the map, so it is never
				// registered for accept.
				continue;
			}
			fServerSocketChannels.put(serverSocketChannel, new ServerChannel(serverSocketChannel, legacy));
		}
	}

	@Override
	public void shutdown() {
		// The Accepter loop tests isClosed() on each pass; once that loop ends, run() closes every
		// key and channel.
		super.shutdown();
	}

	/** Adds a socketchannel for write monitoring */
	public synchronized void add(SocketChannel item) {
		// Replaces the key's whole interest set with OP_WRITE, so read readiness is ignored until
		// the write path restores OP_READ. It holds the server lock, as the interest changes in
		// the write path do. Calls made before run() opens the selector, or with a null channel,
		// are ignored.
		if (debuglevel > 3)
			debug("adding to ws " + item + " to " + fAcceptSet);

		if (fAcceptSet == null) {
			if (debuglevel > 3)
				debug("writeset is null");
			return;
		}
		if (item == null) {
			if (debuglevel > 3)
				debug("item is null");
			return;
		}

		try {
			// keyFor gives null for a channel never registered with this selector; cancelled keys
			// are invalid and are skipped.
			final SelectionKey k = item.keyFor(fAcceptSet);
			if (k != null && k.isValid()) {
				k.interestOps(SelectionKey.OP_WRITE);
			}
		} catch (Exception e) {
			log.error("ex", e);
		}

		if (debuglevel > 3)
			debug("item has changed of interestOps");
	}

	/** main thread to run the listening stuff */
	public void run() {

		// The selector is opened on this thread, but all selection happens on the Accepter thread.
		// This thread only waits for it and then tears everything down.
		try {
			fAcceptSet = SelectorProvider.provider().openSelector();
		}
		catch (IOException ioe) {
			log.error("Could not create Selector - aborting ", ioe);
			return;
		}
		// Launch the read/write loop
		fLoop = new Thread(new Accepter(), fName);
		fLoop.start();

		try {
			// An interrupt ends the wait early, and teardown proceeds anyway.
			fLoop.join();
		}
		catch (InterruptedException ie) { }

		if (debuglevel > 1)
			log.debug("Closing Sockets");

		// shutdown everything
		SelectionKey key;
		// Cancels every key. For listening keys the cast to SocketChannel throws after cancel();
		// the exception is swallowed, and those channels are closed by the next loop.
		for (final Iterator<SelectionKey> i = fAcceptSet.keys().iterator(); i.hasNext();) {
			key = (SelectionKey) i.next();
			try {
				key.cancel();
				final SocketChannel channel = (SocketChannel) key.channel();
				channel.close();
			}
			catch (Exception e) {
			}
		}

		try {
			if (fServerSocketChannels != null) {
				// Listening sockets are closed here; the selector is closed last.
				for (final Iterator<ServerSocketChannel> it = fServerSocketChannels.keySet().iterator(); it.hasNext();) {
					try {
						ServerSocketChannel ssc = (ServerSocketChannel) it.next();

						ssc.close();
					}
					catch (IOException e) {
					}
				}
			}
			fAcceptSet.close();
		}
		catch (IOException ex) {
			log.error("Server shutdown failed", ex);
		}
		log.info("server shutdowned");
	}

	private class Accepter implements Runnable {
		public void run() {
			// Running count of complete requests read; each one is stamped with the current value
			// before the count is incremented, so the first request gets 0.
			int request = 0;

			log.info("ready to accept connections - Accept selector thread launched");

			// A channel that fails to register is logged, and the remaining channels are still
			// registered.
			for (final Iterator<ServerChannel> it = fServerSocketChannels.values().iterator(); it.hasNext();) {
				ServerChannel ssc = it.next();

				try {
					ssc.channel.register(fAcceptSet, SelectionKey.OP_ACCEPT);
				}
				catch (ClosedChannelException cce) {
					log.error("Could not register Accept Selector - aborting ", cce);
				}
			}
			log.info("register done");

			long now = Utilities.getTime();

			while (!isClosed()) {
				try {
					// Queued disconnects run before each select, so a deleteSocket call from any
					// thread takes effect on this thread at the next pass.
					disconnectClosableClients(now);
					// A wait of 0 or less means timers are already due, so selectNow() polls
					// instead, because select(0) would block with no limit.
					long timeout = fTimers.timeout(now);
					int r = 0;
					if (timeout > 0) {
						r = fAcceptSet.select(timeout);
					}
					else {
						r = fAcceptSet.selectNow();
					}
					// Timers run on every pass, even when no key is ready. The time they take is
					// recorded in fTimerStats and the timers metric, and the number run goes to
					// timerSize.
					now = Utilities.getTime();
					int nb = fTimers.run(now);
					long now2 = Utilities.getTime();
					timerSize.update(nb);
					fTimerStats.addSample((int) (now2 - now));
					timers.update(now2 - now, TimeUnit.MILLISECONDS);

					// A wakeup from deleteSocket or hasSomethingToWrite returns 0 here, and the
					// next pass then handles the queued work.
					if (r == 0) {
						continue;
					}

					// The selector never empties this set itself, so each branch calls it.remove()
					// before handling its key.
					Set<SelectionKey> readyKeys = fAcceptSet.selectedKeys(); // list of ready connections.

					Iterator<SelectionKey> it = readyKeys.iterator();

					while (it.hasNext()) {
						SelectionKey sk = it.next();
						Channel ch = (Channel) sk.channel();
						try {
							// Branches are tested in order: accept, write, read, then invalid. A
							// key ready for both writing and reading gets only the write handled
							// on this pass; its read readiness is reported again on the next
							// select.
							if (sk.isValid() && sk.isAcceptable()) {
								ServerChannel sch = fServerSocketChannels.get(ch);
								if (sch != null) {
									it.remove();
									acceptConnection(sk, sch.isLegacy());
								}
							}
							else if (sk.isValid() && sk.isWritable()) {
								// Write branch: sends the client's current request and returns the
								// key to OP_READ once nothing remains to write.
								it.remove();
								SocketChannel nbsock = null;
								Client ss = null;
								try {
									if (TRACK) {
										track(sk, "write ready event");
									}

									if (debuglevel > 3)
										debug("got write ready (" + sk + ")");

									nbsock = (SocketChannel) sk.channel();

									if (!nbsock.isConnected()) {
										if (TRACK) {
											track(nbsock, " not connected... bye !");
										}
										continue;
									}

									ss = (Client) sk.attachment();

									// With no Client attached, the key is cancelled and the socket
									// closed directly, because there is nothing to queue through
									// deleteSocket.
									if (ss == null) {
										log.info("Write something to an not registered client - this is bad for channel: " + nbsock);

										try {
											if (sk != null) {
												sk.cancel();
											}
											if (nbsock != null) {
												nbsock.close();
											}
										}
										catch (Exception e) {
											log.error("Got Exception while closing not registered client");
											log.debug("ex: {}", e);
										}
										continue;
									}

									int code = 0;
									Request req = null;

									if ((req = ss.getCurrentWriteRequest()) != null) {
										// A reply being written counts as activity, so any pending
										// read timeout is dropped.
										if (ss.getReadTimer() != null) {
											log.debug("cancelling read timer");
											fTimers.cancel(ss.getReadTimer());
											ss.setReadTimer(null);
										}

										if (TRACK) {
											track(req, "to be written from write queue");
										}

										if (debuglevel > 3)
											debug("got something to write");

										// writeToStream returns -1 when the peer has closed and -2
										// when the request is fully written. Any other value
										// leaves OP_WRITE set, so the next writable event
										// continues the write.
										if ((code = req.writeToStream(nbsock)) == -1) {
											if (TRACK) {
												track(req, "client closes while writing");
											}

											if (debuglevel > 2)
												debug("client closed while writing");

											log.info(nbsock.socket().getInetAddress() + " closed while writing");
											// Only queues the client; the socket is closed on the
											// next pass by disconnectClosableClients.
											deleteSocket(ss, nbsock);

											ss = null;
											nbsock = null;
											continue;
										}
										else if (code == -2) {
											if (TRACK) {
												track(req, "has been written");
											}

											if (debuglevel > 3)
												debug("finished writing");

											// Records when the reply was finished and moves the
											// read-start time into received. Clearing read lets
											// the next read event mark a new start.
											ss.setProcessed(Utilities.getTime());
											ss.setReceived(ss.getRead());
											ss.setRead(0);

											// Uses the same lock as add(), so an OP_WRITE set by a
											// concurrent hasSomethingToWrite cannot interleave
											// with this change. OP_READ is restored only when
											// resetWriteRequest returns true; otherwise OP_WRITE
											// stays set for the next request.
											synchronized (MonoNioServer.this) {
												if (ss.resetWriteRequest()) {
													// it is finished
													if (debuglevel > 3)
														debug("interestOps to 0");

													if (TRACK) {
														track(sk, " resetting writeops");
													}

													sk.interestOps(SelectionKey.OP_READ);

													if (debuglevel > 3)
														debug("finterestOps to 0 - OK");
												}
											}
										}
									}
									else {
										// no more reqs
										synchronized (MonoNioServer.this) {
											// Nothing is queued, so the key goes back to read
											// interest under the same lock.
											sk.interestOps(SelectionKey.OP_READ);
										}
									}
								}
								catch (IOException ioe) {
									log.error("ex:", ioe);
									log.info("IOException while writing...");
									// The key is cancelled now, and the client is queued for the
									// full close on the next pass.
									sk.cancel();
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								}
							}
							else if (sk.isValid() && sk.isReadable()) {
								// Read branch: reads bytes and hands each complete request to the
								// client controller.
								it.remove();
								SocketChannel nbsock = null;
								Client ss = null;

								try {
									if (TRACK) {
										track(sk, "read ready event");
									}

									if (debuglevel > 1)
										debug("read ready");

									nbsock = (SocketChannel) sk.channel();
									ss = (Client) sk.attachment();

									// This case also covers the over-capacity connection that
									// acceptConnection registers for OP_READ with no attachment.
									// Its first read event closes it here.
									if (ss == null) {
										log.info("Read something from an not yet registered client - this is bad for channel: " + nbsock);

										try {
											if (sk != null) {
												sk.cancel();
											}
											if (nbsock != null) {
												nbsock.close();
											}
										}
										catch (Exception e) {
											log.error("Got Exception while closing not registered client");
											log.debug("ex: {}", e);
										}
										continue;
									}

									// A read value of 0 means a new request is starting. The write
									// path resets it to 0 after each reply, so it measures from
									// the first bytes of a request.
									if (ss.getRead() == 0) {
										// mark the beginning of the read
										ss.setRead(Utilities.getTime());
									}

									int code = 0;

									// check for a timer
									if (ss.getReadTimer() != null) {
										log.debug("cancelling read timer from read");
										fTimers.cancel(ss.getReadTimer());
										ss.setReadTimer(null);
									}

									// readRequest returns -1 when the peer has closed and -2 when
									// a request is complete. Any other value means the request is
									// partial, and the client keeps the bytes read so far.
									if ((code = ss.readRequest(nbsock)) == -1) {
										log.info(nbsock.socket().getInetAddress() + ":" + nbsock.socket().getPort() + " closed while reading");

										if (debuglevel > 2)
											debug("closed while reading " + nbsock);

										deleteSocket(ss, nbsock);
										ss = null;
										nbsock = null;
										continue;
									}
									else if (code == -2) { // complete
										Request rr = ss.getNextReadRequest();

										rr.setTrackID(request);

										if (TRACK) {
											track(rr, "read ready event");
										}

										if (debuglevel > 2)
											debug("request is read - on request queue");
										ss.setQueued(Utilities.getTime());

										ss.setNbRequest(request);
										request++;
										// Processing happens off this thread; the reply returns
										// through hasSomethingToWrite.
										fClientController.queue(rr, ss);
									}
									else {
										// not complete but readRequest keep track
										if (debuglevel > 2)
											debug("nothing: " + code);
									}
								}
								catch (Exception ioe) {
									// Catches any Exception, wider than the IOException caught in
									// the write branch.
									log.error("Exception while reading " + ((SocketChannel) sk.channel()).socket().getInetAddress() + " killing socket " + ioe.getMessage());
									log.error("Exception while reading", ioe);

									log.info("Exception while reading... closing socket");
									// If cancel() throws, deleteSocket is called again from the
									// catch. fList is a set, so a client queued twice is still
									// closed only once.
									try {
										if (sk != null) {
											sk.cancel();
										}
										if (ss != null && nbsock != null) {
											deleteSocket(ss, nbsock);
										}
									}
									catch (Exception e) {
										log.debug("ex: {}", ioe);
										log.info("Exception while closing sockets... abort");
										if (ss != null && nbsock != null) {
											deleteSocket(ss, nbsock);
										}
									}
								}
							}
							else {
								// Reached for keys that are invalid (cancelled or closed) or ready
								// for none of the tested operations. The key is cancelled and its
								// client is queued for deletion.
								try {
									SocketChannel nbsock = null;
									Client ss = null;
									log.info("Writing key is not valid");
									sk.cancel();
									nbsock = (SocketChannel) sk.channel();
									// An unconnected socket is skipped without queueing a
									// deletion.
									if (!nbsock.isConnected()) {
										if (TRACK) {
											track(nbsock, " not connected... bye !");
										}
										continue;
									}

									ss = (Client) sk.attachment();

									if (ss == null) {
										log.error("No socket state for " + nbsock);
										continue;
									}
									if (ss != null && nbsock != null) {
										deleteSocket(ss, nbsock);
									}
								}
								catch (Exception ge) {
									log.error("Got an exception while closing an invalid key");
									log.debug("ex: {}", ge);
								}
							}
						}
						catch (Throwable t) {
							// Any Throwable from a single key drops that key and queues its client
							// for deletion, so the remaining selected keys are still handled.
							log.error("NetServer Thread: received uncaught exception: " + t.getMessage());
							log.error("Exception in server: ", t);
							log.error("For sk: {}", sk);

							try {
								it.remove();
								sk.cancel();
								Client ss = (Client) sk.attachment();
								log.error("For client: {}", ss);
								SocketChannel nbsock = (SocketChannel) sk.channel();
								if (ss != null && nbsock != null) {
									deleteSocket(ss, nbsock);
								}
							}
							catch (Exception e) {
								log.error("Exception while killing problematic client/sk during error", e);
							}
						}
					}
				}
				catch (Throwable t) {
					// Failures from select, timers or disconnect processing end up here.
					// verifyThrottling counts them and pauses 100 ms before the loop resumes.
					log.error("NetServer Thread: received uncaught exception: " + t.getMessage());
					log.error("Exception in server: ", t);
					verifyThrottling(t);
				}
			}
			log.info("Accept thread exiting...");
		}

		/**
		 * Empties fList under its lock. For each client it drops its IP count, detaches and
		 * cancels its key, closes its socket and updates the connection metrics. The finally block
		 * removes the client from the controller, decrements fNbClient and removes it from the
		 * list, even when the socket is null or closing it failed.
		 */
		private void disconnectClosableClients(long now) {
			// disconnect messages
			synchronized (fList) {
				if (fList.size() > 0) {
					// Counts every queued client, including those with no socket; the other
					// metrics change only when a socket exists.
					evictions.mark(fList.size());
					for (Iterator<Client> it = fList.iterator(); it.hasNext();) {
						Client client = (Client) it.next();

						SocketChannel ch = (SocketChannel) client.getSocket();

						try {
							if (ch != null) {
								log.info(ch.socket().getInetAddress() + " about to be closed");
								try {
									// A failure here is ignored, so it cannot stop the socket from
									// being closed.
									removeIP(ch.socket().getInetAddress());
								}
								catch (Exception e) {
								}
								SelectionKey key = ch.keyFor(fAcceptSet);

								if (key != null) {
									try {
										key.attach(null);
										key.cancel();
									}
									catch (Exception e) {
									}
								}
								ch.close();
								connections.dec();
								disconnects.mark();
								// now is the time taken after the previous select, so the recorded
								// duration can lag slightly behind the actual close.
								duration.update(now - client.getConnectionTime(), TimeUnit.MILLISECONDS);
							}
						}
						catch (Exception ioe) {
							log.error("Exception while closing client", ioe);
						}
						finally {
							try {
								fClientController.removeClient(client);
							}
							catch (Exception laste) {
								log.error("Reader: list garbage, can't do more", laste);
							}
							fNbClient.decrementAndGet();
							it.remove();
						}
					}
				}
			}
		}

		/**
		 * Drains every pending connection on one listening socket in three phases. Connections are
		 * admitted while below fMaxClient; the next ones, up to fMaxClient+10, get the server-full
		 * reply and are closed; at most one more gets the reply, is half-closed and registered for
		 * reading. For example, with 98 clients, a maximum of 100 and 15 pending: two are
		 * admitted, ten refused, the 13th half-closed, and two stay queued for the next accept
		 * event.
		 */
		private void acceptConnection(SelectionKey sk, boolean legacy) {
			log.info("client connection: "+(legacy?"legacy":"")+" "+fNbClient+" < "+fMaxClient);
			
			// Added to fNbClient only after the loop, so each limit check adds it in itself.
			int nbSockAccepted = 0; // to collect stats
			SocketChannel channel = null;

			try {
				// One timestamp for the whole batch, used as both the received time and the timer
				// start.
				long reqtime = Utilities.getTime();

				ServerSocketChannel nextReady = (ServerSocketChannel) sk.channel();

				channel = nextReady.accept();
				while (channel != null && fNbClient.get() + nbSockAccepted < fMaxClient) {
					channel.configureBlocking(false);

					accepts.mark();

					InetAddress ip = (channel.socket().getInetAddress());

					// A connection is refused only when its address already has more than
					// fConnectionPerIPLimit. With a limit of 3, a 4th connection is admitted and a
					// 5th is refused. Refusals do not count toward nbSockAccepted.
					if (getIP(ip) > fConnectionPerIPLimit) {
						log.debug("Max connection per IP reached for: " + ip + " closing");
						weAreFull(channel);
						channel = nextReady.accept();
						continue;
					}

					if (debuglevel > 1)
						log.debug("got client");
					log.info("Connection from: " + channel.socket().getInetAddress() + ":" + channel.socket().getPort());

					channel.socket().setKeepAlive(true);

					Client ss = fClientController.createNewClient(//
							channel.socket().getInetAddress(), //
							channel.socket().getPort(), //
							channel, //
							MonoNioServer.this, legacy);

					ss.setReceived(reqtime);

					// Starts the READ_TIMEOUT countdown from reqtime; ReadTimeout queues the
					// client for deletion if it fires.
					ss.setReadTimer(fTimers.create(reqtime, new ReadTimeout(ss), READ_TIMEOUT, false));
					// Register the new SocketChannel with our Selector for read
					// and write readiness, with the client attached
					SelectionKey key = channel.register(fAcceptSet, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
					// Every later event finds its Client through this attachment; the read, write
					// and timeout paths each handle a missing one separately.
					key.attach(ss);

					// Counted only once the connection has been admitted, so refused connections
					// never touch the table.
					addIP(ip);

					connections.inc();
					connects.mark();

					nbSockAccepted++;

					channel = nextReady.accept();
				}

				for (int nbSockAccepted2 = 0; (channel != null && fNbClient.get() + nbSockAccepted + nbSockAccepted2 >= fMaxClient && fNbClient
						.get()
						+ nbSockAccepted + nbSockAccepted2 < fMaxClient + 10); nbSockAccepted2++) {
					channel.configureBlocking(false);

					if (debuglevel > 1)
						log.debug("got client");
					log.info("Connection [over max client] from: " + channel.socket().getInetAddress());
					weAreFull(channel);
					channel = nextReady.accept();
				}

				// The reply is prefixed with its length as a 4-byte big-endian int and sent in a
				// single gathering write.
				if (channel != null) {
					try {
						ByteBuffer buf = ByteBuffer.wrap(fullMessage);
						ByteBuffer size = ByteBuffer.allocate(4);
						size.asIntBuffer().put(fullMessage.length).flip();
						channel.write(new ByteBuffer[] { size, buf });
						// Half-closes the socket and registers it for OP_READ with no Client; the
						// read branch closes it when it next becomes readable.
						channel.socket().shutdownOutput();
						channel.register(fAcceptSet, SelectionKey.OP_READ);
					}
					catch (IOException ioe) {
						log.error("Exception while accepting client", ioe);
					}
				}

				// Tracks the smallest and largest batch admitted per call, under the server lock.
				synchronized (MonoNioServer.this) {
					// stats
					if (nbSockAccepted < fMinClientAccepted) {
						fMinClientAccepted = nbSockAccepted;
					}
					if (nbSockAccepted > fMaxClientAccepted) {
						fMaxClientAccepted = nbSockAccepted;
					}
				}
				fNbClient.getAndAdd(nbSockAccepted);
			}
			catch (Throwable t) { // catch everything
				// Connections admitted before the failure are still counted. A channel not yet
				// registered is closed, and the 100 ms pause slows a failure that keeps repeating.
				log.error("Exception during accept (throttling)", t);
				fNbClient.getAndAdd(nbSockAccepted);
				if (channel != null && channel.keyFor(fAcceptSet) == null) {
					try {
						channel.close();
					}
					catch (IOException e) {
					}
				}
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException ie) {
				}
			}
		}
	}

	/**
	 * Counts only RuntimeExceptions, but always pauses 100 ms. The window starts at time 0, so the
	 * first counted exception resets the count and opens a window. After 60 s, the next counted
	 * exception exits the process if more than 200 have accumulated, or otherwise starts a new
	 * window.
	 */
	private void verifyThrottling(Throwable t) {
		long delta = Utilities.getTime() - fLastBadExceptionTime;
		if (t instanceof RuntimeException) {
			fBadException++;
			if (fBadException > BAD_EXCEPTION_THROTTLE_NB && delta >= BAD_EXCEPTION_THROTTLE_TIME) {
				log.error("Bad Exception throttling limit!" + fBadException + "," + delta);
				System.exit(-1);
			}
			else if (delta >= BAD_EXCEPTION_THROTTLE_TIME) {
				log.debug("verifyThrottling unthrottling: " + fBadException + "," + delta);
				fBadException = 0;
				fLastBadExceptionTime = Utilities.getTime();
			}
		}

		try {
			Thread.sleep(100);
		}
		catch (InterruptedException ie) {
		}
	}

	/**
	 * May be called from any thread. The channel argument is only logged; the client is added to
	 * fList and the selector is woken so the close happens promptly on the loop thread.
	 */
	private void deleteSocket(Client client, SocketChannel ch) {
		log.info("asking client for deletion {} at {}", client, ch);

		synchronized (fList) {
			fList.add(client);
			fAcceptSet.wakeup();
		}
	}

	@Override
	public void closeClient(Client client) {
		deleteSocket(client, null);
	}

	@Override
	public void hasSomethingToWrite(Object nbsock) {
		// Expects a SocketChannel. The wakeup makes a blocked select return, so the new OP_WRITE
		// interest is used without waiting for the timer-based timeout.
		add((SocketChannel) nbsock);
		fAcceptSet.wakeup();
	}

	public Packet newPacket() {
		if (debuglevel > 2)
			debug("newPacket(): no size");

		// Used by ProtobufRequest through the factory registered in launch.
		return new NioBufferPacket(false);
	}

	public Packet newPacket(Packet packet) {
		if (debuglevel > 2)
			debug("newPacket():from packet");

		return new NioBufferPacket(packet);
	}

	@Override
	public boolean isReaderAlive() {
		// Reading and writing run on the Accepter thread, so its liveness is reported by
		// isAccepterAlive; this method and isWriterAlive return a constant.
		return true;
	}

	@Override
	public boolean isWriterAlive() {
		return true;
	}

	@Override
	public boolean isAccepterAlive() {
		// fLoop is the Accepter thread, which does all accepting, reading and writing.
		return fLoop.isAlive();
	}

	/**
	 * Timer task created at accept for each client. execute queues the client for disconnection,
	 * and release clears the client's reference to its timer.
	 */
	public class ReadTimeout implements FastTimers.Task {

		private Client client;

		public ReadTimeout(Client client) {
			this.client = client;
		}

		@Override
		public void release() {
			client.setReadTimer(null);
		}

		@Override
		public void execute(long now) {
			log.info("Read Timeout on: " + client.getAddress() + ":" + client.getPort());
			deleteSocket(client, null);
		}

	}

	private void addIP(InetAddress ip) {
		// Adds one to the address's count, starting at 1 for an unseen address.
		Integer conn = (Integer) fIPTable.get(ip);

		if (conn == null) {
			conn = new Integer(1);
		}
		else {
			conn = new Integer(conn.intValue() + 1);
		}
		fIPTable.put(ip, conn);
	}

	private int getIP(InetAddress ip) {
		Integer conn = (Integer) fIPTable.get(ip);

		return conn == null ? 0 : conn.intValue();
	}

	private void removeIP(InetAddress ip) {
		// A missing entry is only logged; an existing count is decremented and kept, even when it
		// reaches 0.
		Integer conn = (Integer) fIPTable.get(ip);

		if (conn == null) {
			log.info("Removing inexistant ip: " + ip);
		}
		else {
			conn = new Integer(conn.intValue() - 1);
			fIPTable.put(ip, conn);
		}
	}

	@Override
	public void checkTimeout(long now) {
		try {
			Set<SelectionKey> sks = fAcceptSet.keys();
			for (Iterator<SelectionKey> it = sks.iterator(); it.hasNext();) {
				SelectionKey sk = it.next();
				Channel ch = sk.channel();

				if (ch == null || !sk.isValid()) {
					continue;
				}

				if (!fServerSocketChannels.containsKey(ch)) {
					Client ss = (Client) sk.attachment();
					long lp = ss == null ? 0 : ss.lastPing();
					log.debug(">>>>testing : " + ss + " diff: " + (lp - now) + " lp: " + lp + " now: " + now);
					if (ss != null) {
						if (lp > 0 && (now - lp) > PING_TIMEOUT) {
							log.info("client {} on {} is inactive, let's disconnect it", ss, ch);
							sk.cancel();
							deleteSocket(ss, null);
						}
					}
				}
			}
		}
		catch (Exception e) {
			log.debug("ex: {}", e);
		}
	}

	/**
	 * Sends the length-prefixed server-full reply and closes the socket; if the write fails, the
	 * socket is still closed.
	 */
	private void weAreFull(SocketChannel channel) {
		try {
			// connection not admitted- inform the client first
			ByteBuffer buf = ByteBuffer.wrap(fullMessage);
			ByteBuffer size = ByteBuffer.allocate(4);
			size.asIntBuffer().put(fullMessage.length).flip();
			channel.write(new ByteBuffer[] { size, buf });
			channel.close();
		}
		catch (IOException ioe) {
			log.error("ex:", ioe);
			try {
				channel.close();
			}
			catch (IOException e) {
			}
		}
	}

	public int getMaxClients() {
		return fMaxClient;
	}

	/**
	 * Applies from the next accept event; lowering it does not disconnect existing clients.
	 */
	public void setMaxClients(int max) {
		fMaxClient = max;
	}
}
