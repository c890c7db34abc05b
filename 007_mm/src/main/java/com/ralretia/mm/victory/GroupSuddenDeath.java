/*
 * Awards the game to a side that has at least a set number of its units inside a fixed group of
 * hexes when a turn ends. The side, the group coordinates and the threshold come from the
 * serialized condition. setup subscribes to phase changes, and phaseChanged recounts the group
 * only at END_TURN. Once the threshold is reached the win flag latches, so isVictory keeps
 * returning the side even if units later leave.
 */
package com.ralretia.mm.victory;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.HexGroup;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.unit.Unit;

import java.util.List;
import java.util.Properties;

public class GroupSuddenDeath implements Condition, PhaseChangeListener {
	
	private boolean winner = false;
	
	private Side side; 
	
	private HexGroup group;
	private int number;
	
	public GroupSuddenDeath(PBMMSed.VictoryCondition.GroupSuddenDeath pbCondition) {
		side = Side.fromPBSide(pbCondition.getSide());
		group = new HexGroup("sudden_death_group");
		for ( PBMMSed.BoardPos pbPos: pbCondition.getGroupList()) {
			group.add(BoardCoord.fromPBBoardPos(pbPos));
		}
		number = pbCondition.getNumber();
	}
	
	public PBMMSed.VictoryCondition.Condition toPBCondition() {
		PBMMSed.VictoryCondition.GroupSuddenDeath.Builder builder = PBMMSed.VictoryCondition.GroupSuddenDeath.newBuilder();
		
		builder.setSide(side.toPBSide());
		for ( BoardCoord pos: group ) {
			builder.addGroup(pos.toPBBoardPos());
		}
		builder.setNumber(number);
		
		return PBMMSed.VictoryCondition.Condition.newBuilder().setGroupSuddenDeath(builder).build();
	}

	public void setup(VictoryCondition root, RulesListener re) {
		re.addPhaseChangeListener(this);
	}

	public Side isVictory(CoreBoard b, List<? extends CorePlayer> players) {
		if ( winner )
			return side;
		else
			return null;
	}
	
	/**
	 * Replaces the side and the threshold but leaves the group as it was built from the serialized
	 * condition.
	 */
	public void setProperties(Properties prop) {
		side = Side.valueOf(prop.getProperty("side").toUpperCase());
		number = Integer.parseInt(prop.getProperty("number"));
	}
	
	/**
	 * Counts hexes in the group that hold a unit of this side; empty hexes and units of other
	 * sides are skipped. For example, with number 2 and own units on 3 of 5 hexes the result is
	 * true. With number 0 it is true at the first END_TURN.
	 */
	private boolean hasEnoughUnitsInGroup(CoreRules re) {
		CoreBoard board = re.getGameContext().getBoard();
		int nbrUnits = 0;
		for ( BoardCoord pos: group ) {
			Unit unit = board.getUnit(pos);
			if ( unit != null && unit.getSide() == side)
				nbrUnits++;
		}
		return nbrUnits >= number;
	}

	public void phaseChanged(PhaseChangeEvent e) {
		// Checking only at END_TURN means units passing through the group in mid-turn do not
		// count.
		if ( e.getPhase() == RoundPhase.END_TURN && hasEnoughUnitsInGroup(e.rulesEngine())) {
			winner = true;
		}
	}
}
