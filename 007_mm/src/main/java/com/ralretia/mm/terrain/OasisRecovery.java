/*
 * Each time the round enters the activation phase, this terrain checks the unit standing on it
 * and, if that unit is an activated infantry unit with casualties, belonging to the side currently
 * playing and with no unit of another side in any adjacent hex, asks the rules engine to fire an
 * oasis recovery at this coordinate. Phase events reach it only after registerAsListener has run.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.PhaseChangeEvent;
import com.ralretia.mm.event.PhaseChangeListener;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.unit.Unit;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class OasisRecovery extends oasis implements PhaseChangeListener {

	protected OasisRecovery(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}
	
	@Override
	public void registerAsListener(RulesListener re) {
		super.registerAsListener(re);
		// The superclass registration is kept first so the inherited listeners stay active, and
		// this adds phase-change events on top.
		re.addPhaseChangeListener(this);
	}

	@Override
	public void phaseChanged(PhaseChangeEvent e) {
		if (e.getPhase() == RoundPhase.ACTIVATION) {
			MMGameContext gameContext = e.gameContext();
			CoreBoard board = gameContext.getBoard();
			BoardCoord pos = getCoord();
			Unit unit = board.getUnit(pos);
			if (unit != null && unit.getUnitType() == UnitType.INFANTRY && unit.activated()) {
				// An undamaged unit has nothing to recover, and a unit of the side not playing
				// must wait for its own turn.
				if (unit.getCasualties() == 0) return;
				if (unit.getSide() != gameContext.getCurrentSide()) return;
				final BoardType boardType = board.getBoardType();
				final Side side = unit.getSide();
				// Any single adjacent unit of another side is enough to cancel recovery, while
				// adjacent friendly units do not block it.
				for (BoardCoord adjacentPos : boardType.adjacentSet(pos)) {
					Unit adjacentUnit = board.getUnit(adjacentPos);
					if (adjacentUnit != null && adjacentUnit.getSide() != side) {
						// enemy is in the way, no recovery
						return;
					}
				}
				// Reached only when every adjacent hex is empty or friendly, and it fires at most
				// once per phase change.
				e.rulesEngine().fireOasisRecovery(pos);
			}
		}
	}

	
	@Override
	public List<String> getInspectorItems() {
		// The inherited inspector items come first and this terrain's own pattern is appended,
		// with its %s placeholder left for the caller to fill.
		return new ImmutableList.Builder<String>().addAll(super.getInspectorItems()).add("inspector/mediterranean/oasis_recovery-%s.png").build();
	}
}
