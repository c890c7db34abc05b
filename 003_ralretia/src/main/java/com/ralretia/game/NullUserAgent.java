/*
 * Provides one shared UserAgent, nullUA, that is not a pad and is named "n/a". The private
 * constructor keeps it the only instance.
 */
package com.ralretia.game;

public class NullUserAgent implements UserAgent {

public static final UserAgent nullUA = new NullUserAgent();

private NullUserAgent() {
	
}

@Override
public boolean isPad() {
	return false;
}

@Override
public String toString() {
	return "n/a";
}

@Override
public String name() {
	return toString();
}

}
