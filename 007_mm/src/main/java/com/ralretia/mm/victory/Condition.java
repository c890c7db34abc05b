/*
 * A single win rule that can subscribe to rule events, be polled for a winning side, and be
 * written back to its serialized form.
 */
package com.ralretia.mm.victory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.RulesListener;

import java.util.List;

public interface Condition {
	
	public void setup(VictoryCondition root, RulesListener re);
	
	/**
	 * Returns the winning side, or null while this rule has produced no winner.
	 */
	public Side isVictory(CoreBoard b, List<? extends CorePlayer> players);
	
	public PBMMSed.VictoryCondition.Condition toPBCondition();
}
