package com.ralretia.req;

import java.io.IOException;

/**
 * Used to handle serialization and deserialization of requests, plugging into request Factory 
 * This is basically a POJO builder interface; just to answer with the right object.
 */
public interface RequestBuilder {
	public Request makeRequest(Request req) throws IOException;
}
