package com.ralretia.req;

/**
 * This is a top level interface helper allowing to define common things for requests,
 * preserving interfaces rather than implementation.
 */
public class RequestHelper
{
	
	/** Build a response to a request; the reply is returned as is */
	public static Request respond(Request src, Request reply) {
		return reply;
	}
	
	
}
