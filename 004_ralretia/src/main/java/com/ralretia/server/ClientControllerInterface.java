/*
 * Declares the entry point that accepts a client's request for processing.
 */
package com.ralretia.server;

import com.ralretia.game.Client;
import com.ralretia.req.Request;

public interface ClientControllerInterface {

	void queue(Request r, Client c);

}
