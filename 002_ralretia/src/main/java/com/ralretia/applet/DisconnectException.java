package com.ralretia.applet;

/**
 * The connection to the server was lost during a game that can be resumed.
 */
public class DisconnectException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DisconnectException(String message) {
		super(message);
	}
}
