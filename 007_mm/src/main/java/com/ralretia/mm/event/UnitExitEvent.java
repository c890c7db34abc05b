/*
 * Reports a unit exit, recording only the board coordinate it left from.
 */
package com.ralretia.mm.event;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;

public class UnitExitEvent extends MMEvent{
	
	private final BoardCoord from;
	
	public UnitExitEvent(CoreRules rules, BoardCoord from){
		super(rules);
		this.from= from;
	}
	public BoardCoord from(){ return from; }
}
