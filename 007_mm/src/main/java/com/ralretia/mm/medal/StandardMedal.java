/*
 * A tagged medal awarded to getSide() when one of that side's units is in the medal's group.
 * onBoard first checks only the unit on getCoord() and awards the medal if it belongs to the
 * medal's side and is not yet held. After that it registers for deaths and group events. Entering
 * the group awards the medal to a unit of the matching side. For temporary medals, deaths and
 * exits inside the group remove it once no unit of that side is counted on the group's hexes.
 */
package com.ralretia.mm.medal;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.event.GroupEvent;
import com.ralretia.mm.event.GroupEventListener;
import com.ralretia.mm.event.UnitDeathEvent;
import com.ralretia.mm.event.UnitDeathListener;
import com.ralretia.mm.unit.Unit;

import java.util.Random;

public class StandardMedal extends AbstractMedal implements UnitDeathListener,
		GroupEventListener {

	private StandardMedal(Protobuf.Tag pbTag) {
		super(pbTag);
	}

	public static MedalItem newMedalItem(Protobuf.Tag pbTag) {
		return new StandardMedal(pbTag);
	}

	public void onBoard(MMRulesEngine re, Random random) {
		MMGameContext gameContext = re.getGameContext();

		CoreBoard board = gameContext.getBoard();
		BoardCoord pos = getCoord();
		// At placement only the tag's own coordinate is checked, not the rest of the group.
		Unit unit = board.getUnit(pos);

		if (unit != null) {
			Side unitSide = unit.getSide();
			if (unitSide == getSide()) {

				CorePlayer unitPlayer = gameContext.getPlayer(unitSide);

				boolean hasMedal = hasMedal(unitPlayer);

				if (!hasMedal) {
					re.fireMedalAwarded(unitSide, this);
				}
			}
		}

		re.addDeathListener(this);
		re.addGroupEventListener(this, group());
	}

	@Override
	public void unitDied(UnitDeathEvent e) {
		if (isTemporary()) {
			Side unitSide = e.getUnit().getSide();
			BoardCoord unitPos = e.getUnit().getCoord();
			CorePlayer unitPlayer = e.gameContext().getPlayer(unitSide);
			// Only deaths on a hex of this group count, and only when the dead unit's player holds
			// the medal.
			if (group().contains(unitPos) && hasMedal(unitPlayer)) {
				CoreBoard board = e.board();
				int nbrUnits = 0;
				for (BoardCoord pos : group()) {
					Unit unit = board.getUnit(pos);
					if (unit != null && unit.getSide() == getSide()) {
						nbrUnits++;
					}
				}
				// A zero count means no unit of the medal's side is found on the group's hexes, so
				// the medal is removed.
				if (nbrUnits == 0) {
					e.rulesEngine().fireMedalUnawarded(unitSide, this);
				}
			}
		}

	}

	@Override
	public void groupEntered(GroupEvent e) {
		Side unitSide = e.getUnit().getSide();
		CorePlayer unitPlayer = e.gameContext().getPlayer(unitSide);

		boolean hasMedal = hasMedal(unitPlayer);

		// The group ids are compared so that events for other groups are ignored, and only a unit
		// of the medal's side can earn the medal.
		if (!hasMedal && e.getGroup().getID().equals(group().getID())
				&& e.getUnit().getSide() == getSide()) {
			e.rulesEngine().fireMedalAwarded(unitSide, this);
		}
	}

	@Override
	public void groupExited(GroupEvent e) {
		if (isTemporary()) {
			Side unitSide = e.getUnit().getSide();
			CorePlayer unitPlayer = e.gameContext().getPlayer(unitSide);
			boolean hasMedal = hasMedal(unitPlayer);

			CoreBoard board = e.board();

			if (hasMedal && e.getGroup().getID().equals(group().getID())
					&& e.getUnit().getSide() == getSide()) {
				// With two matching units in the group and one leaving, the count is 1 and the
				// medal is kept.
				int nbrUnits = 0;
				for (BoardCoord pos : group()) {
					Unit unit = board.getUnit(pos);
					if (unit != null && unit.getSide() == getSide()) {
						nbrUnits++;
					}
				}
				if (nbrUnits == 0) {
					e.rulesEngine().fireMedalUnawarded(unitSide, this);
				}
			}
		}
	}

}
