/*
 * Declares the network side of a connected client, on top of the request-writing path it inherits
 * from RequestClient. It covers the socket, address, port and connection time, and a current write
 * request that can be reset. Reads go through readRequest on a socket object, and queued requests
 * come out of getNextReadRequest. It also holds timing marks, a read timer, a controller object,
 * and bot and legacy flags.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;
import com.ralretia.req.Request;
import com.ralretia.util.FastTimers;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Network part common to all clients.
 */

public interface Client extends RequestClient {

	String getPlayerString();

	Object getSocket();

	InetAddress getAddress();

	int getPort();

	long getConnectionTime();

	Request getCurrentWriteRequest();

	boolean resetWriteRequest();

	boolean isShutdown();

	Request getNextReadRequest();

	int readRequest(Object socket) throws IOException;

	Object getController();

	void setController(Object controller);

	void leave(boolean forced);

	void shutdown();

	void setLastActivity(long date);

	void setLastPing(long date);

	long lastPing();

	/**
	 * This overload adds a flag for whether the activity was a chat. The one-argument form carries
	 * no such flag.
	 */
	void setLastActivity(long date, boolean chat);

	PBGame.Client toPBClient();

	void setProcessed(long time);

	void setReceived(long time);

	long getRead();

	void setRead(long read);

	void setQueued(long queued);

	void setNbRequest(int nbRequest);

	void setReadTimer(FastTimers.SubTimer readTimer);

	FastTimers.SubTimer getReadTimer();

	boolean isBot();

	void setLegacy(boolean legacy);

	boolean isLegacy();

}
