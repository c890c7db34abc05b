package com.ralretia.game;

import com.ralretia.req.Request;

/**
 * Something requests can be written to.
 */
public interface RequestClient {

	/**
	 * write a Request.
	 */
	void writeRequest(Request request);

}
