/*
 * Awards the game to a fixed side once a deck event reports an exhausted deck. The side comes from
 * the serialized condition or from properties. setup subscribes the object to deck events and
 * deckChanged latches the win flag. isVictory reports the side only after that flag is set.
 */
package com.ralretia.mm.victory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.DeckEvent;
import com.ralretia.mm.event.DeckEventListener;
import com.ralretia.mm.event.RulesListener;

import java.util.List;
import java.util.Properties;

public class DeckSuddenDeath implements Condition, DeckEventListener {
		
	/**
	 * Set to true on the first exhaustion and never cleared, so the win holds for the rest of the
	 * game.
	 */
	private boolean winner;
	
	private Side side;
		
	public DeckSuddenDeath (PBMMSed.VictoryCondition.DeckSuddenDeath pbCondition) {
		side = Side.fromPBSide(pbCondition.getSide());
	}
	
	public PBMMSed.VictoryCondition.Condition toPBCondition() {
		PBMMSed.VictoryCondition.DeckSuddenDeath.Builder builder = PBMMSed.VictoryCondition.DeckSuddenDeath.newBuilder();
		builder.setSide(side.toPBSide());
		
		return PBMMSed.VictoryCondition.Condition.newBuilder().setDeckSuddenDeath(builder).build();
	}
	
	public void setup(VictoryCondition root, RulesListener re) {
		re.addDeckEventListener(this);
	}
	
	public Side isVictory(CoreBoard b, List<? extends CorePlayer> players) {
		
		if ( ! winner )
			return null;
		else
			return side;
	}

	public void deckChanged(DeckEvent event) {
		// The event's deck is not checked, so an exhausted deck of either side gives the win to
		// the configured side.
		if ( event.isExhausted()) {
			winner = true;
		}
	}

	public void setProperties(Properties prop) {
		// Upper-casing lets "axis" map to AXIS; a missing property makes toUpperCase throw.
		side = Side.valueOf(prop.getProperty("side").toUpperCase());
	}
}
