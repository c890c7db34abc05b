package com.ralretia.util.pbjson;

/**
 * JSON text that cannot be read into the protobuf message asked for.
 */
public class PBJSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public PBJSONException(String message) {
		super(message);
	}

	public PBJSONException(String message, Throwable cause) {
		super(message, cause);
	}
}
