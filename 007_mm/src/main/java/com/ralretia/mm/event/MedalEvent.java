/*
 * Describes a medal gained or lost by a player side, plus a mutable consumed flag that a listener
 * sets to mark the event as handled.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.Side;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.medal.Medal;

public class MedalEvent extends MMEvent {

	private final Medal	medal;
	private final Side	fPlayerSide;
	private boolean fConsumed;

	public MedalEvent(CoreRules re, Medal m, Side side) {
		super(re);
		medal = m;
		fPlayerSide = side;
		fConsumed = false;
	}
	public Medal medal(){ return medal; }
	public Side getPlayerSide() { return fPlayerSide; }
	/**
	 * The assert rejects a second consume only when assertions are enabled; otherwise a repeat
	 * call just leaves the flag true.
	 */
	public void consume(){ assert !fConsumed; fConsumed = true; }
	public boolean isConsumed(){ return fConsumed; }
}
