/*
 * A tagged medal tied to a hex group that goes to a side once that side has at least nbrHex()
 * units in the group. onBoard registers for deaths and group events and checks control at once.
 * Entering the group always rechecks, while deaths and exits recheck only for temporary medals, so
 * these paths never take a permanent medal back. checkControl picks the controlling side, takes a
 * temporary medal from the other player, and awards it if the medal is unrestricted or restricted
 * to that side.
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

public class GroupMedal extends AbstractMedal implements UnitDeathListener, GroupEventListener {

	private GroupMedal(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new GroupMedal(pbTag);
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
	 * Counts units per side on the group's hexes. Allies are tested first, so with nbrHexes 2 and
	 * two units of each side the result is ALLIES. It returns null if neither side reaches the
	 * threshold.
	 */
	private static Side doesMedalTrigger(CoreBoard board, Collection<BoardCoord> group, int nbrHexes) {
		int nbrAllies = 0;
		int nbrAxis = 0;

		for (BoardCoord pos : group) {
			Unit unit = board.getUnit(pos);
			if (unit != null) {
				switch (unit.getSide()) {
				case AXIS:
					nbrAxis++;
					break;
				case ALLIES:
					nbrAllies++;
					break;
				default:
					break;
				}
			}
		}
		if (nbrAllies >= nbrHexes) {
			return Side.ALLIES;
		}
		if (nbrAxis >= nbrHexes) {
			return Side.AXIS;
		}
		return null;
	}

	private void checkControl(CoreRules re) {
		getCoord();
		MMGameContext gameContext = re.getGameContext();

		Side controllingSide = doesMedalTrigger(gameContext.getBoard(), getGroup(), nbrHex());
		Side medalSide = getSide();
		// When the medal is restricted to one side and the tie rule chose the other side,
		// sideFills rechecks the medal's side. For example, an AXIS medal with both sides at the
		// threshold still counts as Axis-controlled.
		if (medalSide != null && controllingSide != medalSide
				&& sideFills(gameContext.getBoard(), getGroup(), nbrHex(), medalSide)) {
			controllingSide = medalSide;
		}
		// No side controls the group, so a temporary medal is removed from whichever player holds
		// it.
		if (controllingSide == null) {
			if (isTemporary()) {
				if (hasMedal(gameContext.getPlayer(Side.AXIS))) {
					re.fireMedalUnawarded(Side.AXIS, this);
				}
				if (hasMedal(gameContext.getPlayer(Side.ALLIES))) {
					re.fireMedalUnawarded(Side.ALLIES, this);
				}
			}
		} else {
			// With an AXIS medal and Allies in control, Axis loses the medal if it is temporary,
			// but Allies do not gain it because the side check fails.
			Side otherSide = controllingSide == Side.AXIS ? Side.ALLIES : Side.AXIS;
			if (isTemporary() && hasMedal(gameContext.getPlayer(otherSide))) {
				re.fireMedalUnawarded(otherSide, this);
			}
			if ((medalSide == null || medalSide == controllingSide)
					&& !hasMedal(gameContext.getPlayer(controllingSide))) {
				re.fireMedalAwarded(controllingSide, this);
			}
		}
	}

	/**
	 * Counts only units of the given side. Unlike doesMedalTrigger, it has no tie rule.
	 */
	private static boolean sideFills(CoreBoard board, Collection<BoardCoord> group, int nbrHexes, Side side) {
		int count = 0;
		for (BoardCoord pos : group) {
			Unit unit = board.getUnit(pos);
			if (unit != null && unit.getSide() == side) {
				count++;
			}
		}
		return count >= nbrHexes;
	}
}
