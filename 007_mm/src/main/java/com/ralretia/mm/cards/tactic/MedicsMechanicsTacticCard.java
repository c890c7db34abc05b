/*
 * Implements the Medics tactic card. canActivate lets the current side pick its own injured units,
 * one at a time up to one or two depending on Gung Ho. actionPreActivation then rolls dice for
 * each activated injured unit. resurrectUnit turns matching and star faces into healed members,
 * capped at the unit's original strength. The roll and the heal count are recorded in the rules
 * engine actions and broadcast to all players.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.unit.Unit;

import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MedicsMechanicsTacticCard extends AbstractTacticCard {
	private static final Logger log = LoggerFactory.getLogger(MedicsMechanicsTacticCard.class);

	@Override
	public CardName cardName() {
		return CardName.medics;
	}

	private int maxNbrUnits(MMGameContext ctx) {
		// Gung Ho! upgrades Medics
		return isGungHo(ctx) ? 2 : 1;
	}

	@Override
	public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
		// You can activate up to one of your injured units
		final CoreBoard board = ctx.getBoard();
		final CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
		// The +1 counts the candidate itself, so with a limit of 1 a second unit is refused once
		// one is already activated.
		if (u.getSide() == currentPlayer.getSide() && u.getCasualties() > 0
				&& (board.getActivatedUnitNb() + 1 <= maxNbrUnits(ctx)))
			return true;

		return false;
	}

	@Override
	public void actionPreActivation(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re) {
		// Rolling and healing happen only when a broadcaster is given; with null this method does
		// nothing.
		if (broadcaster != null) {
			// Roll the dice and heal each activated injured unit
			List<Unit> units = ctx.getBoard().getActivatedUnits();
			for (Unit unit : units) {
				if (unit.getCasualties() > 0) {
					// Each injured unit gets its own roll of one die more than the current card
					// count.
					DiceResult diceResult = re.throwDice(random, ctx.getCurrentNbrCards() + 1);
					diceResult.appendToAction(PBMMSed.RandomAction.DiceResult.DicePurpose.MEDICS, re.actions(), unit.getCoord());
					int nbr_heals = resurrectUnit(unit, diceResult.getDices());
					log.info("medics heal {} by {}", unit, nbr_heals);
					if (nbr_heals > 0) {
						re.actions().heal(unit.getCoord(), nbr_heals);
					} else {
						// If no die healed the unit, it is no longer activated
						unit.activate(false);
					}
					broadcaster.broadcastAll(new MMUnitResurrectRequest(unit.getCoord(), diceResult.getDices(), nbr_heals));
				}
			}
		}
	}

	private static int resurrectUnit(Unit unit, List<Dice> dice) {
		int heal = 0;
		for (Dice die : dice) {
			DiceFace dieFace = die.getFaceUp();
			if (unit.getUnitType().matchDie(dieFace) || dieFace == DiceFace.STAR)
				heal++;
		}
		// Healing is capped at the original size: with 4 original members, 2 remaining and 3
		// matching dice, heal becomes 4 - 2 = 2.
		int maxMembers = unit.getOriginalMembers();
		int remainingMembers = unit.getRemainingUnitMembers();
		int newNbrMembers = remainingMembers + heal;
		if (newNbrMembers > maxMembers)
			heal = maxMembers - unit.getRemainingUnitMembers();

		// Then finally, do the actual healing!
		unit.heal(heal);

		return heal;
	}
}
