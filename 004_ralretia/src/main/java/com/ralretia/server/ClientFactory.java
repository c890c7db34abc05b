/*
 * Builds a Client for a connection from its address, port and socket.
 */
package com.ralretia.server;

import com.ralretia.game.Client;

import java.net.InetAddress;

public interface ClientFactory {

	Client create(InetAddress clientAddress, int port, Object socket, Server server);

}
