/*
 * Opens TCP sockets to the server with Nagle's delay off and keep-alive on.
 */
package com.ralretia.applet;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens the client's connections to the game server.
 */
public class NetworkLayer {

	/**
	 * In milliseconds: 15 seconds.
	 */
	private static final int CONNECT_TIMEOUT = 15000;

	public Socket connect(String server, int port) throws IOException {
		Socket socket = new Socket();
		socket.setTcpNoDelay(true);
		socket.setKeepAlive(true);
		socket.connect(new InetSocketAddress(server, port), CONNECT_TIMEOUT);
		return socket;
	}
}
