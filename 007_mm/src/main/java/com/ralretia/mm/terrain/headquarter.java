/*
 * Capturable terrain that listens for unit moves. When a unit enters this hex, it adjusts card
 * counts if the hex changes hands and reports the entry to the board. It also blocks line of sight
 * for every type except artillery, null included, and lists two inspector images.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.event.UnitMoveEvent;
import com.ralretia.mm.event.UnitMoveListener;
import com.ralretia.mm.unit.Unit;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class headquarter extends AbstractTerrain implements InspectorElement, UnitMoveListener {

	protected headquarter(Protobuf.Terrain pbTerrain) {
		super(pbTerrain);
	}

	@Override
	public String getImageID() {
		return "pacific/h_pheadquarter.png";
	}


	@Override
	public List<String> getInspectorItems() {
		return ImmutableList.of("inspector/pacific/headquarter-%s.png", "inspector/pacific/capture_hq-%s.png");
	}

	@Override
	public boolean blocksLineOfSight(UnitType unitType) {
		return unitType != UnitType.ARTILLERY;
	}
	
	@Override
	public void unitMoved(UnitMoveEvent event) {
		Side ownerSide = originalOwner();
		// A headquarter with no original owner never changes card counts or reports entries.
		if(ownerSide != null) {
			BoardCoord pos = getCoord();
			// The coordinates are compared by reference, so the event must carry the same
			// BoardCoord instance that getCoord() returns.
			if(event.getPos() == pos) {
				CoreBoard board = event.board();
				Unit unit = board.getUnit(event.getPos());
				Side unitSide = unit.getSide();
				Side opponentSide = ownerSide.opponent();
				// Read before the enteredCapturableHex call below, so it reflects who held the hex
				// before this entry is reported.
				Side capturedSide = board.getCapturingSide(pos);
				// Owner retaking its headquarter regains a card; the opponent capturing it costs the owner one
				if(capturedSide == opponentSide && unitSide == ownerSide) {
					event.rulesEngine().adjustNbrCards(unitSide, 1);
				} else if(capturedSide != opponentSide && unitSide == opponentSide) {
					// The loss is charged to the entering unit's opponent, who is the owner. For
					// example, with owner A and opponent B, B entering a hex not held by B costs A
					// one card, while B re-entering a hex it already holds costs nothing.
					event.rulesEngine().adjustNbrCards(unitSide.opponent(), -1);					
				}
				// Runs for every entering unit, even one whose entry changed no card count.
				board.enteredCapturableHex(pos, unitSide);
			}
		}
	}

}
