/*
 * Holds a scenario's win conditions, built from the serialized form and written back in the same
 * order. setup must run before play so that event-driven conditions can register their listeners.
 * isVictory then polls the conditions in list order and returns the first one whose winning side
 * matches a player, paired with that player.
 */
package com.ralretia.mm.victory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.RulesListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VictoryCondition {

	private static final Logger log = LoggerFactory.getLogger(VictoryCondition.class);
	
	private final List<Condition> fConditions = new ArrayList<Condition>();
	
	public VictoryCondition(PBMMSed.VictoryCondition pbVictoryCondition) {
		for ( PBMMSed.VictoryCondition.Condition pbCondition: pbVictoryCondition.getConditionList()) {
			
			// These are separate ifs, so an entry carrying several kinds adds one condition per
			// kind, and an entry with none is dropped.
			if ( pbCondition.hasStandard()) {
				fConditions.add(new Standard(pbCondition.getStandard()));
			}
			if ( pbCondition.hasDeckSuddenDeath() ) {
				fConditions.add(new DeckSuddenDeath(pbCondition.getDeckSuddenDeath()));
			}
			if ( pbCondition.hasGroupSuddenDeath() ) {
				fConditions.add(new GroupSuddenDeath(pbCondition.getGroupSuddenDeath()));
			}
		}
	}

	public PBMMSed.VictoryCondition toPBVictoryCondition() {
		PBMMSed.VictoryCondition.Builder builder = PBMMSed.VictoryCondition.newBuilder();
			
		for ( Condition mmCondition: fConditions ) {
			builder.addCondition(mmCondition.toPBCondition());
		}
			
		return builder.build();
	}
	
	public void setup(RulesListener re) {
		for ( Condition condition: fConditions ) {
			log.trace("setting condition {}", condition);
			condition.setup(this, re);
		}
	}
	
	public static class VictoryInfo {
		public final CorePlayer fPlayer;
		public final Condition fCondition;
		
		VictoryInfo(CorePlayer player, Condition condition) {
			fPlayer = player;
			fCondition = condition;
		}
	}
	
	public VictoryInfo isVictory(CoreBoard b, List<? extends CorePlayer> players) {

		log.trace("in is victory");
		for ( Condition condition: fConditions ) {
			
			log.trace("testing {}", condition);

			Side side = condition.isVictory(b, players);

			CorePlayer p = null;
			// No break, so if several players share the winning side the last one in the list is
			// kept. A null side matches only a player whose side is null.
			for ( CorePlayer mmPlayer: players ) {
				if ( mmPlayer.getSide() == side) {
					p = mmPlayer;
				}
			}

			log.trace("testing {} gave {}", condition, p);
			
			if ( p != null ) {
				return new VictoryInfo(p, condition);
			}
		}

		// Null means no condition has a matching winner yet.
		return null;
	}

}
