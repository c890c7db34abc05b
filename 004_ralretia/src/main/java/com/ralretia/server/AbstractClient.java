/*
 * Holds one connection's request pipeline and activity state. readRequest fills a pending read
 * request from a stream, and getNextReadRequest hands it off and installs a fresh one; for legacy
 * clients a completed request is converted to protobuf on arrival. Outgoing requests pass through
 * writeRequest, which converts them to legacy form when needed, into a FIFO queue. The writer
 * takes the head with getCurrentWriteRequest and calls resetWriteRequest when done. shutdown
 * releases every held request and makes later writes release instead of queue, and separate locks
 * guard the write side, the read side and the activity fields.
 */
package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.game.NullUserAgent;
import com.ralretia.game.UserAgent;
import com.ralretia.game.pb.PBGame;
import com.ralretia.req.LegacyRequest;
import com.ralretia.req.LegacyRequestClassifier;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.util.FastTimers;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract client.
 * <br></br>
 * This abstract class implements the request processing logic
 * for server and client support.
 *
 * <br></br>
 * This class also deals with the activity tracking for send
 * and receive data.
 *
 */
public abstract class AbstractClient implements Client
{
	private static final Logger log = LoggerFactory.getLogger(AbstractClient.class);

	private Object fSocket;
	/**
	 * Outgoing requests waiting behind fWriteRequest, in send order; guarded by fWriteLock.
	 */
	private LinkedList<Request> fWriteQueue = new LinkedList<Request>();
	/**
	 * Request being filled by readRequest, swapped under fReadLock. It is created while legacy is
	 * still false, so setLegacy(true) replaces it.
	 */
	private Request fReadRequest = createRequest();
	/**
	 * Request being written now, taken from the queue head; null when no write is in progress.
	 */
	private Request fWriteRequest;
	private Object fController;
	private long fReceived, fQueued, fDequeued, fProcessed, fRead;
	private int fNbRequest;
	private FastTimers.SubTimer fReadTimer;
	private boolean fServerFull;
	private Server fServer;
	private int fRequestID;
  private long fConnectionTime;
  private long fLastActivity;
  private boolean fLastActivityTypeIsChat;
  protected long fLastPing;
  protected InetAddress fAddress;
  protected int fPort;
  protected Object fReadLock = new Object();
  protected Object fWriteLock = new Object();
  /**
   * Guards fLastActivity, fLastActivityTypeIsChat and fLastPing, apart from the read and write
   * locks.
   */
  protected Object fLastActivityLock = new Object();
  /**
   * fShutdowned is read and written under fWriteLock; once true, no write request is handed out or
   * kept.
   */
  private boolean fShutdowned;	private boolean legacy;
  protected UserAgent fUserAgent = NullUserAgent.nullUA;

	/**
	 * Leaves socket, server and address unset and connection time at 0; doWriteRequest then queues
	 * without notifying any server.
	 */
	public AbstractClient( )
	{
	}

	/**
	 * Creates a new <code>AbstractClient</code>
	 * @param address host address
	 * @param port port number
	 * @param sock socket
	 * @param server server
	 */
	public AbstractClient(InetAddress address, int port, Object sock, Server server)
	{
		fSocket = sock;
		fServer = server;
		fAddress = address;
    // Connection time comes from the wall clock at construction.
    fConnectionTime = System.currentTimeMillis();
    fPort = port;
	}

	/**
	 * Gets socket
	 * @return socket
	 */
	@Override
	public Object getSocket( )
	{
		return fSocket;
	}

	/**
	 * Gets client host address
	 * @return host address
	 */
	@Override
	public InetAddress getAddress( )
	{
		return fAddress;
	}

	/**
	 * Gets client port number
	 * @return port number
	 */
	@Override
	public int getPort( )
	{
		return fPort;
	}

  /**
   * Gets time of connection
   * @return time of connection, in milli seconds
   */
	@Override
  public long getConnectionTime()
  {
    return fConnectionTime;
  }

	@Override
	public Request getCurrentWriteRequest( )
	{
	  synchronized (fWriteLock) {
	    // After shutdown no request is handed out.
	    if (fShutdowned)
	      return null;
	    log.trace("{} getting current write req: {}", this.toString(),
              (fWriteRequest!=null ?fWriteRequest.toString():"none"));
      log.trace("getCurrentWriteRequest {}", fWriteRequest);
      log.trace("getCurrentWriteRequest Queue size: {}", fWriteQueue.size());
      // A request is taken and prepared only when none is current, so repeated calls return the
      // same one until resetWriteRequest clears it, letting a partial write resume.
      if (fWriteRequest == null && fWriteQueue.size() > 0) {
        fWriteRequest = fWriteQueue.removeFirst();
        fWriteRequest.prepareToWrite();
        log.trace("{} getting NEW current write req: {} ", this.toString(), fWriteRequest);
      }
      return fWriteRequest;
    }
	}

	@Override
	public boolean resetWriteRequest( )
	{
	  synchronized (fWriteLock) {
      log.trace(" reset current write req :" + (fWriteRequest!=null ?fWriteRequest.toString():"none"));
      log.trace("resetWriteRequest was " + fWriteRequest);
      if (fWriteRequest != null) {
        // The finished request is released and its content reset before the slot is cleared for
        // the next queue entry.
        fWriteRequest.release();
        fWriteRequest.resetContent();
        fWriteRequest = null;
      }
      // True means nothing is left to send: no current request and an empty queue.
      return (fWriteQueue.size() == 0);
    }
	}

	@Override
	public Request getNextReadRequest( )
	{
	  Request r = null;
	  synchronized (fReadLock) {
      // Swapped under fReadLock, so the request handed out is never the one that readRequest,
      // setLegacy or shutdown touch afterwards.
      r = fReadRequest;
      fReadRequest = createRequest();
    }
		return r;
	}


	protected Request createRequest( )
	{
		// The request type follows the legacy flag at call time.
		return isLegacy() ? new LegacyRequest() : new ProtobufRequest();
	}

	@Override
	public int readRequest(Object stream) throws IOException
	{
		// The stream code is returned unchanged; conversion only replaces the pending request.
		int code = fReadRequest.readFromStream(stream);

		// a complete legacy request is converted to its protobuf form
		if (isLegacy() && code == -2) {
			if (getLegacyClassifier() != null) {
				synchronized(fReadLock) {
					LegacyRequest r = (LegacyRequest) fReadRequest;
						// The legacy request is still needed for conversion, so it is released
						// only after its protobuf form replaces it. With the default null
						// classifier no conversion happens and the legacy request stays pending.
						fReadRequest = getLegacyClassifier().classify(r).toProtobufRequest(r);
						r.release();
				}
			}
		}

		return code;
	}

	/**
	 * Returns null here; subclasses supply the classifier that legacy conversion in readRequest
	 * and writeRequest relies on.
	 */
	protected LegacyRequestClassifier getLegacyClassifier() {
		return null;
	}
	/**
	 * Gets the server side controllor associated to this client
	 * @return controller
	 */
	@Override
	public Object getController( )
	{
		return fController;
	}

  /**
   * Sets client controller
   * @param controller the controller to set
   */
  @Override
	public void setController(Object controller)
  {
    fController = controller;
  }

	protected void doWriteRequest(Request r) {
	  // A null request is rejected at once rather than queued.
	  if (r == null)
      throw new NullPointerException();
    synchronized (fWriteLock) {
      // Checked under the lock that shutdown uses, so a request arriving after shutdown is
      // released here rather than queued.
      if (fShutdowned) {
        r.release();
        return;
      }
      fWriteQueue.addLast(r);
    }
    log.trace(r + " notifying writer wQ size "+fWriteQueue.size());
    // The server is notified outside the lock; without a server the request just waits in the
    // queue.
    if (fServer != null) {
      fServer.hasSomethingToWrite(fSocket);
    }
	}

	@Override
	public void writeRequest(Request r)
	{
		log.trace(r + " added to write Q " + this.toString());
		// For legacy clients a non-null classifier is required here. On IOException the original
		// protobuf request is released and not queued.
		if (isLegacy() && !(r instanceof LegacyRequest)) {
			try {
				ProtobufRequest rp = (ProtobufRequest) r;
				r = getLegacyClassifier().classify(r).toLegacyRequest(fUserAgent, rp);
				// Once converted, the protobuf original is released and only the legacy form is
				// queued.
				rp.release();
			} catch (IOException e) {
				log.error("exception", e);
				// TODO deal with communication error
				r.release();
				return;
			}
		}
		doWriteRequest(r);
	}

	/** {@inheritDoc} */
	@Override
	public void leave(boolean tryHotSwap) {
		// nothing to do by default.
	}
	/** {@inheritDoc} */
	public void leave() {
	    // Defaults to leaving without hot swap.
	    leave(false);
	}

  @Override
  public boolean isShutdown()
  {
    synchronized (fWriteLock) {
      return fShutdowned;
    }
  }

  @Override
	public void shutdown() {
	  log.trace("client is shutdowned: " + this.fAddress +":"+ this.fPort);
    int b = 0;
    synchronized (fWriteLock) {
      // The flag is set first, under fWriteLock, so any doWriteRequest after this point releases
      // its request instead of queuing it; then the current and every queued request is released.
      fShutdowned = true;
      if (fWriteRequest != null) {
        log.trace("realase backend wr: "+this.fAddress +":"+ this.fPort + " for "+ fWriteRequest);
        fWriteRequest.release();
        fWriteRequest = null;
      }
      while (fWriteQueue.size() > 0){
        Request r = fWriteQueue.removeFirst();
        log.trace("realase backend subs wr: "+this.fAddress +":"+ this.fPort + " for "+ r);
        r.release();
      }
    }
    // The read side is released under its own lock, leaving fReadRequest null.
    synchronized (fReadLock) {
      if (fReadRequest!=null) {
        log.trace("realase backend read : "+this.fAddress +":"+ this.fPort + " for "+ fReadRequest);
        fReadRequest.release();
        fReadRequest = null;
      }
    }
	}

  /**
   * Counts as non-chat activity; Java monitors are reentrant, so the nested call taking
   * fLastActivityLock again does not block.
   */
  public void setLastActivity(long act)
  {
    synchronized(fLastActivityLock)
    {
      setLastActivity(act, false);
    }
  }

  public void setLastPing(long ping)
  {
    synchronized(fLastActivityLock)
    {
      fLastPing = ping;
    }
  }

  public long lastPing()
  {
    synchronized(fLastActivityLock)
    {
      return fLastPing;
    }
  }


  public void setLastActivity(long act, boolean chat)
  {
    synchronized(fLastActivityLock)
    {
      // Any non-chat activity updates the time, while chat updates it only when the previous
      // activity was not chat. Example: chat at 100 stores 100; chat at 200 keeps 100; non-chat at
      // 300 stores 300.
      if (fLastActivityTypeIsChat && !chat || (!fLastActivityTypeIsChat && !chat))
      {
        fLastActivityTypeIsChat = false;
        fLastActivity = act;
      }
      else if (!fLastActivityTypeIsChat && chat)
      {
        fLastActivityTypeIsChat = true;
        fLastActivity = act;
      }
    }
  }

  public long getLastActivity()
  {
    synchronized(fLastActivityLock)
    {
      return fLastActivity;
    }
  }

  public boolean getLastActivityTypeIsChat()
  {
    synchronized(fLastActivityLock)
    {
      return fLastActivityTypeIsChat;
    }
  }


  public abstract PBGame.Client toPBClient();


	public long getRead( )
	{
		return fRead;
	}

	public FastTimers.SubTimer getReadTimer( )
	{
		return fReadTimer;
	}

	public void setNbRequest(int request)
	{
		fNbRequest = request;
	}

	public void setProcessed(long time)
	{
		fProcessed = time;
	}

	public void setQueued(long time)
	{
		fQueued = time;
	}

	public void setRead(long read)
	{
		fRead = read;
	}

	public void setReadTimer(FastTimers.SubTimer readTimer)
	{
		fReadTimer = readTimer;
	}

	public void setReceived(long time)
	{
		fReceived = time;
	}

	public boolean isLegacy() {
		return legacy;
	}

	public void setLegacy(boolean legacy) {
		// Locks fReadLock. Turning legacy on releases and replaces the
		// pending request with a LegacyRequest. Turning it off keeps the current one.
		synchronized(fReadLock) {
			this.legacy = legacy;
			if (legacy) {
				fReadRequest.release();
				fReadRequest = createRequest();
			}
		}
	}

}
