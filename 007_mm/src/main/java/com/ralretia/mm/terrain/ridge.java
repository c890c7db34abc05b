/*
 * Hill-type ridge terrain with fixed image and inspector paths that halts units on entry.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.unit.Unit;

import java.util.Collections;
import java.util.List;

public class ridge extends AbstractHills implements InspectorElement
{
	
	protected ridge(Protobuf.Terrain pbTerrain)
	{
		super(pbTerrain);
	}

	@Override
	public void justEntered(Unit unit, CoreBoard b) {
		// Units flagged to ignore terrain movement limits skip both effects; others must stop here
		// and cannot take ground.
		if(!unit.ignoreTerrainMovementRestriction())
		{
			unit.stopThere();
			unit.preventTakeGround();
		}
	}
	
	public String getImageID()
	{
		return "mediterranean/h_dridge.png";
	}

	public List<String> getInspectorItems()
	{
		return Collections.nCopies(1, "inspector/mediterranean/ridge-%s.png");
	}
}
