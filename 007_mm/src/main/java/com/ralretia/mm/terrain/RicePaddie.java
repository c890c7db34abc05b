/*
 * Rice paddy terrain: a unit entering or leaving it must stop there unless it ignores terrain
 * movement restrictions, and entering also blocks taking ground. Armor moving in or out cannot
 * battle, and artillery cannot pass at all.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class RicePaddie extends AbstractTerrain implements InspectorElement {

	protected RicePaddie(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "pacific/h_price.png";
	}
	
	@Override
	public List<String> getInspectorItems() {
		// Builds an immutable list with exactly one pattern.
		return Collections.nCopies(1, "inspector/pacific/rice-%s.png");
	}
	
	@Override 
	public void justEntered(Unit unit, CoreBoard b) {
		if (!unit.ignoreTerrainMovementRestriction()) {
			unit.stopThere();
			unit.preventTakeGround();
		}
		// This is checked apart from the restriction test above, so armor loses its battle even
		// when it ignores terrain movement restrictions.
		if (unit.getUnitType() == UnitType.ARMOR) {
			unit.cannotBattle();
		}
	}
	
	@Override 
	public void justLeft(Unit unit, CoreBoard b) {
		if (!unit.ignoreTerrainMovementRestriction()) {
			unit.stopThere();
		}
		if (unit.getUnitType() == UnitType.ARMOR) {
			unit.cannotBattle();
		}
	}
	
	@Override
	protected boolean impassableTo(UnitType unitType) {
		return unitType == UnitType.ARTILLERY;
	}
}
