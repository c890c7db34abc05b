/*
 * Client whose static block registers all MM request types once, when the class is initialized, so
 * both pass-through constructors run after that registration.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.NetworkLayer;
import com.ralretia.client.OnlineClient;
import com.ralretia.mm.req.MMRequestToClientType;
import com.ralretia.req.RequestLayer;

public class MMOnlineClient extends OnlineClient {

	static
	{
		MMRequestToClientType.registerAllRequests();
	}

	public MMOnlineClient(RequestLayer network) {
		super(network);
	}

	public MMOnlineClient(NetworkLayer netLayer, String server, int port) {
		super(netLayer, server, port);
	}

}
