/*
 * Wraps another terrain and adds cave rules on top of it. Only infantry may enter, take ground in
 * or retreat into the hex; other unit types are refused at once. Every other question goes to the
 * wrapped terrain through TerrainDelegator. A null-edge entry or exit by ImperialJapaneseArmy
 * infantry skips the wrapped terrain's check. Serialization keeps the wrapped terrain's data but
 * stamps the cave name on it.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Nation;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Arrays;
import java.util.List;

public class Caves extends TerrainDelegator implements DynamicItem {
	
	public Caves(Terrain underlyingTerrain) {
		super(underlyingTerrain);
	}
	
	@Override
	public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target) {
		// When the target is ImperialJapaneseArmy, the wrapped terrain's modifier is replaced, not
		// added to: an artillery attacker gets 0 and any other attacker gets 2. Targets of every
		// other nation fall through to the wrapped terrain.
		return (target.nation() == Nation.ImperialJapaneseArmy ? (attacker.getUnitType() == UnitType.ARTILLERY ? 0 : 2) : super.getTargetAttackModifiers(board, attacker, target));
	}
	
	@Override
	public boolean isCave() {
		return true;
	}
	
	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge) {
		if (u.getUnitType() == UnitType.INFANTRY) {
            // With a null edge, ImperialJapaneseArmy infantry gets noEffect and the wrapped
            // terrain is never asked. Infantry from other nations, or any entry across a real
            // edge, is decided by the wrapped terrain.
            return (edge == null && u.getUnitType() == UnitType.INFANTRY && u.nation() == Nation.ImperialJapaneseArmy ? BooleanAggregator.Aggregation.noEffect : super.canEnter(u, source, edge));
		} else {
			// Non-infantry is vetoed with forceFalse whatever the wrapped terrain would allow.
			return  BooleanAggregator.Aggregation.forceFalse;
		}
	}
	
	@Override
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex source, HexDirection edge) {
		if (u.getUnitType() == UnitType.INFANTRY) {
		return super.canEnterForTakeGround(u, source, edge);
		} else {
			return BooleanAggregator.Aggregation.forceFalse;
		}
	}
	
	@Override
    public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge) {
        // Unlike entering, leaving has no infantry-only block. Only the null-edge
        // ImperialJapaneseArmy infantry case bypasses the wrapped terrain.
        return (edge == null && u.getUnitType() == UnitType.INFANTRY && u.nation() == Nation.ImperialJapaneseArmy ? BooleanAggregator.Aggregation.noEffect : super.canLeave(u, dest, edge));
    }	
		
	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
		if (retreater != UnitType.INFANTRY) return false;
		return super.canRetreatInto(retreater, from);
	}
	
	@Override
	public Trilean canTakeGround(Unit attacker, Hex hex) {
		if (attacker.getUnitType() != UnitType.INFANTRY) {
			return Trilean.FALSE;
		} else {
			return super.canTakeGround(attacker, hex);
		}
	}
	
	@Override
	public boolean enter(Unit u, HexDirection edge) {
		if (u.getUnitType() != UnitType.INFANTRY) {
			return false;
		} else {
			// A null-edge entry makes the unit stop in this hex before the wrapped terrain's enter
			// runs.
			if (edge == null) u.stopThere();
			return super.enter(u, edge);
		}
	}
	
	@Override
	public Protobuf.Terrain toPBTerrain() {
	    // The builder starts from the wrapped terrain's message, so every field except the terrain
	    // name comes from the underlying terrain.
	    Protobuf.Terrain.Builder builder = super.toPBTerrain().toBuilder();
        builder.setTerrainName(terrainName().toPBTerrainName());
        return builder.build();
	}
	
	public List<String> getAllImages() {
		// Returns this object's image ID, which a subclass may override, followed by the image
		// TerrainDelegator reports.
		return Arrays.asList(getImageID(), super.getImageID());
	}	
}
