/*
 * Implements the Move Out tactic card, which activates only infantry of the current side, up to
 * four units or five under Gung Ho. canBePlayed requires at least one infantry unit, and
 * activationHelper proposes a preselection of units.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MoveOutTacticCard extends AbstractTacticCardWithFallback {

	@Override
	public CardName cardName() {
		return CardName.move_out;
	}

	private int maxNbrUnits(MMGameContext ctx) {
		// Gung Ho! upgrades Move Out!
		return isGungHo(ctx) ? 5 : 4;
	}

	@Override
	public boolean canActivateAsMainCard(MMGameContext ctx, BoardCoord pos) {
		// You can activate up to four of your Infantry units
		final CoreBoard board = ctx.getBoard();
		final CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
		boolean result = true;

		result = u.isInfantry();
		result = result && u.getSide() == currentPlayer.getSide();
		// The +1 includes the candidate, so without Gung Ho a fifth infantry unit is refused once
		// four are activated.
		result = result && (board.getActivatedUnitNb() + 1 <= maxNbrUnits(ctx));

		return result;
	}

	@Override
	public boolean canBePlayed(CoreScenario scenario, CoreBoard board, Side currentSide) {
		List<Unit> units = board.getUnits(currentSide);
		for (Unit unit : units) {
			// Null entries in the side's unit list are skipped.
			if (unit != null && unit.isInfantry()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Collection<BoardCoord> activationHelper(MMGameContext ctx) {
		CoreBoard board = ctx.getBoard();
		Side currentSide = ctx.getCurrentSide();
		List<BoardCoord> units = new ArrayList<BoardCoord>();
		List<Unit> infantry = new ArrayList<Unit>();
		List<Unit> boardUnits = board.getUnits(currentSide);
		for (Unit unit : boardUnits) {
			if (unit != null && unit.isInfantry()) {
				infantry.add(unit);
			}
		}
		// Coordinates are returned only when every infantry unit fits the limit. With 3 infantry
		// and a limit of 4, all three are proposed; with 6 the list comes back empty.
		if (infantry.size() <= maxNbrUnits(ctx)) {
			for (Unit unit : infantry) {
				units.add(unit.getCoord());
			}
		}
		return units;
	}
}
