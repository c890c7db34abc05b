/*
 * A medal awarded at the start of a turn. After the inherited onBoard setup it registers for
 * turn-start events. On each axis turn it checks the medal's own hex and awards the medal to the
 * axis when an axis unit stands there.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.StartTurnEvent;
import com.ralretia.mm.event.StartTurnListener;
import com.ralretia.mm.unit.Unit;

import java.util.Random;

public class DelayedMedal extends AbstractMedal implements StartTurnListener {

	private DelayedMedal(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new DelayedMedal(pbTag);
	}

	@Override
	public void onBoard(MMRulesEngine r, Random random) {
		// The inherited onBoard runs first, then the turn listener is added.
		super.onBoard(r, random);
		
		r.addStartTurnListener(this);
	}

	public void turnStarted(StartTurnEvent startTurnEvent) {
		MMGameContext gameContext = startTurnEvent.gameContext();

		Side curSide = gameContext.getCurrentSide();
		// Only axis turns are checked; on allied turns nothing happens, even with an allied unit
		// on the hex.
		if (curSide == Side.AXIS) {
			CoreBoard board = gameContext.getBoard();
			BoardCoord medalPos = this.getCoord();
			Unit unit = board.getUnit(medalPos);
			// Check if there is a friendly unit here
			if (unit != null) {
				// The current side is AXIS at this point, so only an axis unit earns the medal.
				if (unit.getSide() == curSide) {
					startTurnEvent.rulesEngine().fireMedalAwarded(curSide, this);
				}
			}
		}
	}

	@Override
	public boolean awarded(CorePlayer p) {
		return false;
	}
	
	@Override
	public boolean isTemporary() {
		return false;
	}
}
