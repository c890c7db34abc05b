/*
 * Infantry with three action points and three members that may retreat up to three hexes. It
 * attacks at no cost, reaches only two hexes and ignores the terrain attack restriction.
 */
package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;

import java.util.Collections;
import java.util.List;

public class SkiTroops extends Infantry {

	public SkiTroops(Protobuf.OrigUnit origUnit) {
		super(origUnit);
		
		setDefaultActionPoints(3);
	}

	@Override
	protected int defaultOriginalMembers() {
		return 3;
	}

	@Override
	public int maxRetreatDistance() {
		return 3;
	}

	@Override
	public int battleCost() {
		return 0;
	}

	@Override
	public int getMaxAttackRange() {
		return 2;
	}

	@Override
	public int getNbBattleDice(int distance) {
		// Gives 3 dice at distance 1 and 2 dice at distance 2. Every other distance, including 0
		// and anything beyond range, gives 0.
		if (distance == 1) {
			return 3;
		}
		if (distance == 2) {
			return 2;
		}
		return 0;
	}

	@Override
	public boolean ignoreTerrainAttackRestriction() {
		return true;
	}

    @Override
    public List<String> getInspectorItems() {
        // nCopies with a count of 1 gives an immutable list holding only the ski troops image.
        return Collections.nCopies(1, "inspector/eastern/ski_troops-%s.png");
    }

}
