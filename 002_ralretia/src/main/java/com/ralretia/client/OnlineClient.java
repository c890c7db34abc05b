package com.ralretia.client;

import com.ralretia.applet.NetworkLayer;
import com.ralretia.req.ClientDisconnectRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.RequestLayer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The client's connection to the game server, over a request layer: the requests written go out
 * in order, the requests of the server wait until dequeued.
 */
public class OnlineClient {

	private static final Logger log = LoggerFactory.getLogger(OnlineClient.class);

	private final RequestLayer fNetwork;

	public OnlineClient(RequestLayer network) {
		fNetwork = network;
	}

	/**
	 * Connects to the server at server:port. When it cannot, the client is disconnected from the
	 * start and dequeue gives GameRequest.POISON_PILL.
	 */
	public OnlineClient(NetworkLayer netLayer, String server, int port) {
		this(new SocketRequestLayer(netLayer, server, port));
	}

	/**
	 * Sends a request to the server.
	 */
	public void write(GameRequest request) {
		try {
			fNetwork.enqueue(request);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * The next request of the server, waiting for one: GameRequest.POISON_PILL when the connection
	 * has ended (isDisconnected) or the clients are released, null when the waiting thread is
	 * interrupted.
	 */
	public GameRequest dequeue() {
		try {
			return fNetwork.dequeue();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Waits until the requests written so far are sent.
	 */
	public void flush() {
		fNetwork.flush();
	}

	/**
	 * Asks the server for a ping; it answers with the same NetworkPingRequest.
	 */
	public void ping() {
		write(new NetworkPingRequest(System.currentTimeMillis()));
	}

	/**
	 * Tells the server that this client leaves, then closes the connection.
	 */
	public void disconnect() {
		if (!fNetwork.isDisconnected()) {
			write(new ClientDisconnectRequest());
			fNetwork.flush();
		}
		fNetwork.shutdown();
	}

	public boolean isDisconnected() {
		return fNetwork.isDisconnected();
	}

	public boolean isShutdown() {
		return fNetwork.isShutdown();
	}

	/**
	 * Queues a request as if the server had sent it: the thread reading the server's requests
	 * handles it in its turn.
	 */
	public void received(GameRequest request) {
		try {
			fNetwork.incoming(request);
		} catch (IOException e) {
			log.debug("ex: {}", e);
		}
	}

	/**
	 * Frees the thread waiting for a request of the server: it gets GameRequest.POISON_PILL.
	 */
	public void releaseClients() {
		received(GameRequest.POISON_PILL);
	}
}
