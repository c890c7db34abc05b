package com.ralretia.client;

import com.ralretia.applet.NetworkLayer;
import com.ralretia.req.BlockingByteArrayPacket;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Packet;
import com.ralretia.req.ProtobufRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;
import com.ralretia.req.RequestLayer;
import com.ralretia.req.RequestReader;
import com.ralretia.req.RequestWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The requests of a client on its socket to the server, framed as the project's packets: a
 * writer thread sends the posted requests in order, a reader thread queues the requests read.
 * When the connection ends the layer is disconnected and the reader queues GameRequest.POISON_PILL.
 */
public class SocketRequestLayer implements RequestLayer {

	private static final Logger log = LoggerFactory.getLogger(SocketRequestLayer.class);

	static {
		// the framework's requests, and so their extensions, are registered before anything is read
		RequestFactory.getTypes();
	}

	private final BlockingQueue<GameRequest> fIncoming = new LinkedBlockingQueue<GameRequest>();
	private Socket fSocket;
	private Reader fReader;
	private Writer fWriter;
	private volatile boolean fDisconnected;
	private volatile boolean fAborted;
	private volatile boolean fShutdown;

	/**
	 * Connects to server:port. When the connection cannot be made, the layer is disconnected from
	 * the start.
	 */
	public SocketRequestLayer(NetworkLayer netLayer, String server, int port) {
		try {
			fSocket = netLayer.connect(server, port);
			fWriter = new Writer(new BufferedOutputStream(fSocket.getOutputStream()));
			fReader = new Reader(fSocket.getInputStream());
		} catch (IOException e) {
			log.error("cannot connect to {}:{}: {}", server, port, e.toString());
			close();
			setDisconnected();
			fIncoming.add(GameRequest.POISON_PILL);
			return;
		}
		fWriter.start();
		fReader.start();
	}

	public GameRequest dequeue() throws InterruptedException {
		return fIncoming.take();
	}

	public GameRequest dequeue(long timeOut) throws InterruptedException {
		return fIncoming.poll(timeOut, TimeUnit.MILLISECONDS);
	}

	public List<GameRequest> dequeueAll() throws InterruptedException {
		List<GameRequest> all = new ArrayList<GameRequest>();
		all.add(fIncoming.take());
		fIncoming.drainTo(all);
		return all;
	}

	/**
	 * Posts a request to the server; it is dropped once the layer is disconnected.
	 */
	public void enqueue(GameRequest request) throws InterruptedException {
		if (fWriter == null || fDisconnected) {
			log.debug("disconnected, not sent: {}", request);
			return;
		}
		fWriter.send(request);
	}

	public void flush() {
		if (fWriter != null)
			fWriter.flush();
	}

	public RequestWriter getWriter() {
		return fWriter;
	}

	public RequestReader getReader() {
		return fReader;
	}

	public void abort() {
		fAborted = true;
		shutdown();
	}

	public boolean isAborted() {
		return fAborted;
	}

	/**
	 * Closes the socket: both threads end, and the reader queues the poison pill.
	 */
	public void shutdown() {
		fShutdown = true;
		if (fWriter != null)
			fWriter.shutdown();
		if (fReader != null)
			fReader.shutdown();
		close();
	}

	public boolean isShutdown() {
		return fShutdown;
	}

	public boolean isDisconnected() {
		return fDisconnected;
	}

	public void incoming(GameRequest request) throws IOException {
		fIncoming.add(request);
	}

	public void setDisconnected() {
		fDisconnected = true;
		if (fWriter != null)
			fWriter.release();
	}

	private void close() {
		try {
			if (fSocket != null)
				fSocket.close();
		} catch (IOException e) {
			log.debug("close: {}", e.toString());
		}
	}

	/**
	 * Reads the server's requests. Being a RequestReader, its requests get blocking packets, which
	 * return only once a whole packet has been read.
	 */
	private class Reader extends Thread implements RequestReader {

		private final InputStream fIn;
		private volatile boolean fStopped;

		Reader(InputStream in) {
			super("Request reader");
			setDaemon(true);
			fIn = in;
		}

		@Override
		public void run() {
			try {
				while (!fStopped) {
					ProtobufRequest raw = new ProtobufRequest();
					if (raw.readFromStream(fIn) != -2)
						break;
					Request r;
					try {
						r = RequestFactory.makeRequest(raw);
					} catch (IOException e) {
						log.warn("request skipped: {}", e.getMessage());
						continue;
					}
					incoming((GameRequest) r);
				}
			} catch (IOException e) {
				if (!fStopped)
					log.info("connection lost: {}", e.toString());
			}
			log.debug("connection closed");
			setDisconnected();
			fIncoming.add(GameRequest.POISON_PILL);
		}

		public void shutdown() {
			fStopped = true;
		}

		public boolean isShutdowned() {
			return fStopped;
		}
	}

	/**
	 * Sends the posted requests in order, each flushed as it is written.
	 */
	private class Writer extends Thread implements RequestWriter {

		private final BlockingQueue<GameRequest> fOutgoing = new LinkedBlockingQueue<GameRequest>();
		private final OutputStream fOut;
		private int fPending;
		private volatile boolean fStopped;

		Writer(OutputStream out) {
			super("Request writer");
			setDaemon(true);
			fOut = out;
		}

		@Override
		public void run() {
			try {
				while (!fStopped) {
					GameRequest r = fOutgoing.take();
					try {
						write(r);
					} catch (IOException e) {
						if (!fStopped)
							log.info("cannot write: {}", e.toString());
						break;
					} finally {
						synchronized (this) {
							if (fPending > 0)
								fPending--;
							notifyAll();
						}
					}
				}
			} catch (InterruptedException e) {
				// stopped
			}
			release();
		}

		/**
		 * The request goes out in a packet of its own: its payload framed as the packets of the
		 * project are, whatever packet the request holds.
		 */
		private void write(GameRequest r) throws IOException {
			Packet p = new BlockingByteArrayPacket(false);
			p.prepareToWrite(r.getPBMessage());
			p.writeToStream(fOut);
			r.setWritten();
		}

		public synchronized void send(GameRequest request) {
			if (fStopped)
				return;
			fPending++;
			fOutgoing.add(request);
		}

		/**
		 * Waits until the requests posted so far have been written, or the connection has ended.
		 */
		synchronized void flush() {
			try {
				while (fPending > 0 && !fStopped)
					wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void wait(GameRequest request) {
			synchronized (request) {
				try {
					while (!request.written() && !fStopped)
						request.wait(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}

		/**
		 * Every request is flushed as it is written: there is nothing left to acknowledge.
		 */
		public void ack() {
		}

		/**
		 * Stops writing; the requests still posted are dropped and the waits for them end.
		 */
		public synchronized void release() {
			fStopped = true;
			fOutgoing.clear();
			fPending = 0;
			notifyAll();
		}

		public void shutdown() {
			release();
			interrupt();
		}
	}
}
