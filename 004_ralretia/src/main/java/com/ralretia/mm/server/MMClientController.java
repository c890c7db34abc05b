package com.ralretia.mm.server;

import com.ralretia.game.Client;
import com.ralretia.game.FrameworkGameClient;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;
import com.ralretia.server.ClientController;
import com.ralretia.server.ClientFactory;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns each request read from a client into its request class and hands it to the client.
 */
public class MMClientController extends ClientController {

	private static final Logger log = LoggerFactory.getLogger(MMClientController.class);

	public MMClientController(ClientFactory clientFactory) {
		super(clientFactory);
	}

	@Override
	protected QueueElement createQueueElement() {
		return new MMQueueElement();
	}

	/**
	 * Requests read from a socket arrive as plain protobuf requests and are released once their
	 * request class holds the message; requests of bots arrive as game requests already.
	 */
	@Override
	public void process(Client c, Request r) {
		GameRequest request;
		try {
			request = (GameRequest) (r instanceof GameRequest ? r : RequestFactory.makeRequest(r));
		} catch (IOException e) {
			log.error("Unknown request from " + c, e);
			r.release();
			return;
		}
		if (request != r)
			r.release();
		((FrameworkGameClient) c).dispatch(request);
	}

	/**
	 * The requests of one client run on one pool thread, in the order they came.
	 */
	private class MMQueueElement extends QueueElement {

		@Override
		public boolean sameClass(Object o) {
			return o instanceof MMQueueElement && ((MMQueueElement) o).c == c;
		}

		@Override
		public String getName() {
			return String.valueOf(c);
		}
	}
}
