/*
 * Decides the game by medal score, with a separate target for each side. No events are needed, so
 * setup does nothing and isVictory works only from the players' current scores.
 */
package com.ralretia.mm.victory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.RulesListener;

import java.util.List;

public class Standard implements Condition {

	private int fAxisMedals;
	private int fAlliedMedals;
	
	public Standard(PBMMSed.VictoryCondition.Standard pbCondition) {
		fAxisMedals = pbCondition.getNbrAxisMedals();
		fAlliedMedals = pbCondition.getNbrAlliedMedals();
	}
	
	public PBMMSed.VictoryCondition.Condition toPBCondition() {
		PBMMSed.VictoryCondition.Standard.Builder builder = PBMMSed.VictoryCondition.Standard.newBuilder();
		
		builder.setNbrAxisMedals(fAxisMedals);
		builder.setNbrAlliedMedals(fAlliedMedals);
		
		return PBMMSed.VictoryCondition.Condition.newBuilder().setStandard(builder).build();
	}

	public Side isVictory(CoreBoard b, List<? extends CorePlayer> players) {

		// Players are checked in list order and the first to reach its side's target wins. If both
		// qualify, the earlier player in the list decides: with targets 6 and 5 and scores 6 and
		// 5, the first listed wins. Players of other sides are ignored.
		for ( CorePlayer player: players ) {
			if ( player.getSide() == Side.AXIS ) {
				if ( player.getScore() >= fAxisMedals ) {
					return Side.AXIS;
				}
			} else {
				if ( player.getSide() == Side.ALLIES ) {
					if ( player.getScore() >= fAlliedMedals ) {
						return Side.ALLIES;
					}
				}
			}
		}
		return null;
	}

	public void setup(VictoryCondition root, RulesListener re) {
	}
}
