package com.ralretia.applet;

/**
 * The server ended the connection; the alert to show the player goes with it.
 */
public class DisconnectionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int fAlertCode;
	private final Object[] fAlertParams;

	public DisconnectionException(int alertCode, Object[] alertParams) {
		super("disconnected: alert " + alertCode);
		fAlertCode = alertCode;
		fAlertParams = alertParams;
	}

	public int getAlertCode() {
		return fAlertCode;
	}

	public Object[] getAlertParams() {
		return fAlertParams;
	}
}
