/*
 * A tagged medal that goes to getSide() once that side has units on at least nbrHex() hexes of the
 * group. onBoard registers for deaths and group events and checks control immediately. Entering
 * the group always rechecks, while deaths and exits recheck only for temporary medals. The medal
 * is awarded when not held and removed only if it is temporary.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.unit.Unit;

import java.util.Collection;
import java.util.Random;

public class HexMajorityMedal extends AbstractMedal implements UnitDeathListener, GroupEventListener {

	private HexMajorityMedal(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new HexMajorityMedal(pbTag);
	}

	public void onBoard(MMRulesEngine re, Random random) {
		re.addDeathListener(this);
		re.addGroupEventListener(this, group());
		checkControl(re);
	}

	public void unitDied(UnitDeathEvent e) {
		if (isTemporary()) {
			checkControl(e.rulesEngine());
		}
	}

	public void groupEntered(GroupEvent e) {
		checkControl(e.rulesEngine());
	}

	public void groupExited(GroupEvent e) {
		if (isTemporary()) {
			checkControl(e.rulesEngine());
		}
	}

	/**
	 * For example, with a five-hex group, nbrHexes 3 and three units of the side inside, the
	 * result is true. Units of the other side are ignored.
	 */
	private static boolean doesMedalTrigger(CoreBoard board, Collection<BoardCoord> group, int nbrHexes, Side side) {
		int nbrPositions = 0;

		for (BoardCoord pos : group) {
			Unit unit = board.getUnit(pos);
			if (unit != null) {

				if (unit.getSide() == side) {
					nbrPositions++;
				}

			}
		}
		return nbrPositions >= nbrHexes;
	}

	private void checkControl(CoreRules re) {
		MMGameContext gameContext = re.getGameContext();
		boolean controlled = doesMedalTrigger(gameContext.getBoard(), getGroup(), nbrHex(), getSide());
		Side medalSide = getSide();
		if (controlled) {
			if (!hasMedal(gameContext.getPlayer(medalSide))) {
				re.fireMedalAwarded(medalSide, this);
			}
		} else if (isTemporary() && hasMedal(gameContext.getPlayer(medalSide))) {
			re.fireMedalUnawarded(medalSide, this);
		}
	}
}
