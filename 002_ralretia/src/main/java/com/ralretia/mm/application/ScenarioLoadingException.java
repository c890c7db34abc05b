package com.ralretia.mm.application;

/**
 * This exception will be thrown if for some reason the scenario
 * was broken.
 */
public class ScenarioLoadingException extends RuntimeException {

	/**
	 * Unchecked, so callers are not forced to declare or catch it.
	 */
	public ScenarioLoadingException(String msg) {
		super(msg);
	}
	
}
