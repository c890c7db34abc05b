/*
 * Unchecked exception carrying the server's numeric error code alongside its message.
 */
package com.ralretia.mm.application.api;

public class DowConnectException extends RuntimeException {
	public final int error;
	
	public DowConnectException( int error, String message ) {
		super(message);
		this.error = error;
	}
}
