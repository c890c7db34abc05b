/*
 * Hospital tents terrain that lets a friendly unit recover. It blocks the line of sight for every
 * unit type except artillery. When registered, it also adds itself as a phase listener. On each
 * ACTIVATION phase, it checks the unit on its own hex: if that unit is activated infantry of the
 * current side and no enemy is adjacent, the rules engine fires a hospital recovery for that
 * position.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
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

public class HospitalTents extends AbstractTerrain implements InspectorElement, PhaseChangeListener  {
	protected HospitalTents(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	public String getImageID() {
		return "pacific/h_phospital.png";
	}
	public List<String> getInspectorItems() {
		return ImmutableList.of("inspector/pacific/hospital-%s.png",
							    "inspector/pacific/hospital_recovery-%s.png");
	}

    @Override
    public boolean blocksLineOfSight(UnitType unitType) {
    	return unitType != UnitType.ARTILLERY;
    }
    
	@Override
	public void registerAsListener(RulesListener re) {
		super.registerAsListener(re);
		// Without this registration phaseChanged is never called and no recovery happens.
		re.addPhaseChangeListener(this);
	}

	@Override
	public void phaseChanged(PhaseChangeEvent e) {
		if (e.getPhase()==RoundPhase.ACTIVATION) {
			MMGameContext gameContext = e.gameContext();
			CoreBoard board = gameContext.getBoard();
			BoardCoord pos = getCoord();
			Unit unit = board.getUnit(pos);
			// Units of other types, inactive units, and an empty hex are skipped.
			if (unit != null && unit.getUnitType()==UnitType.INFANTRY && unit.activated()) {
				// Infantry belonging to the side not currently playing does not recover.
				if (unit.getSide()!=gameContext.getCurrentSide())
					return;
				BoardType boardType = board.getBoardType();
				Side side = unit.getSide();
				// no recovery while an enemy unit is adjacent
				for (BoardCoord adjacentPos : boardType.adjacentSet(pos)) {
					Unit adjacentUnit = board.getUnit(adjacentPos);
					if (adjacentUnit != null && adjacentUnit.getSide() != side)
						return;
					
				}
				e.rulesEngine().fireHospitalRecovery(pos);
			}
		}
	}
}
