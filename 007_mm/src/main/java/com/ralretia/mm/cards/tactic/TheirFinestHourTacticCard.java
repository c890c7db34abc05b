/*
 * Implements the Their Finest Hour card. actionPlayCard rolls dice once when the card is played,
 * stores them and broadcasts them in an MMDiceResultRequest, which handle accepts and run stores.
 * setDiceResult keeps the faces and derives a DiceOutcome that canActivate consults for each unit
 * the player tries to activate. The faces also travel in the card context protobuf, so a card
 * restored with newCard carries its roll.
 */
package com.ralretia.mm.cards.tactic;

import com.ralretia.game.Broadcaster;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.CorePlayer;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.req.MMDiceResultRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class TheirFinestHourTacticCard extends AbstractTacticCard {
	/**
	 * Dice rolled when the card was played; they decide which units may be activated.
	 */
	private List<Dice> fDiceResult;

	/**
	 * Face counts derived from fDiceResult; while null, canActivate cannot succeed.
	 */
	private DiceOutcome fDiceOutcome;

	private TheirFinestHourTacticCard() {
	}

	public static TheirFinestHourTacticCard newCard(Protobuf.CardContext pbCardContext) {
		TheirFinestHourTacticCard result = new TheirFinestHourTacticCard();
		// A null context leaves the card with no dice, so no unit can be activated until dice are
		// set.
		if (pbCardContext != null) {
			result.setPBCardContext(pbCardContext);
		}
		return result;
	}

	@Override
	public CardName cardName() {
		return CardName.their_finest_hour;
	}

	@Override
	public Protobuf.CardContext getPBCardContext() {
		final Protobuf.CardContext.Builder builder = Protobuf.CardContext.newBuilder();
		builder.setCard(this.cardName().toPBCardName());
		if (this.fDiceResult != null) {
			for (Dice die : this.fDiceResult) {
				builder.addTFHDiceRoll(die.getFaceUp().toPBDiceFace());
			}
		}
		return builder.build();
	}

	@Override
	public void setPBCardContext(Protobuf.CardContext pbCardContext) {
		List<Dice> diceResult = new ArrayList<Dice>();
		for (PBMMSed.DiceFace pbDiceFace : pbCardContext.getTFHDiceRollList()) {
			diceResult.add(DiceFace.fromPBDiceFace(pbDiceFace));
		}
		this.setDiceResult(diceResult);
	}

	/**
	 * Counts infantry, armor and star faces of a roll together with the probability of that
	 * outcome; compareTo sorts higher odds first.
	 */
	public static class DiceOutcome implements Comparable<DiceOutcome> {
		private final int fNbrI;
		private final int fNbrT;
		private final int fNbrS;
		private final double fOdds;

		@Override
		public String toString() {
			DecimalFormat twoDForm = new DecimalFormat("#.##");
			// Odds are shown as a percentage with at most two decimals, so 0.125 prints as 12.5%.
			return "(I: " + fNbrI + " ,T: " + fNbrT + " ,S: " + fNbrS + ")->" + twoDForm.format(fOdds * 100.0) + "%";
		}

		public DiceOutcome(List<Dice> diceResult) {
			Iterator<Dice> it = diceResult.iterator();
			int nbrI = 0;
			int nbrT = 0;
			int nbrS = 0;
			while (it.hasNext()) {
				Dice dice = it.next();
				DiceFace face = dice.getFaceUp();
				// Faces other than armor, infantry and star add to no count.
				switch (face) {
				case ARMOR:
					nbrT++;
					break;
				case INFANTERY:
					nbrI++;
					break;
				case STAR:
					nbrS++;
					break;
				}
			}
			fNbrI = nbrI;
			fNbrT = nbrT;
			fNbrS = nbrS;
			// A roll that actually happened is certain, so its odds are 1.
			fOdds = 1d;
		}

		public DiceOutcome(double odds, int nbrI, int nbrT, int nbrS) {
			fNbrI = nbrI;
			fNbrT = nbrT;
			fNbrS = nbrS;
			fOdds = odds;
		}

		public int getNbrI() {
			return fNbrI;
		}

		public int getNbrT() {
			return fNbrT;
		}

		public int getNbrS() {
			return fNbrS;
		}

		public double getOdds() {
			return fOdds;
		}

		/**
		 * Given an available collection of infantry, tanks and artillery,
		 * determine if this dieOutcome enables to activate the current collection
		 */
		public boolean canActivate(int nbrI, int nbrT, int nbrA) {
			// Compute nbr of missing infantry and tanks
			nbrI -= Math.min(fNbrI, nbrI);
			// Each infantry face covers one infantry unit and each armor face one tank; uncovered
			// units and all artillery must be paid with stars. For example, faces I=1, T=0, S=1
			// against 2 infantry and 1 artillery leave 1 + 0 + 1 = 2, more than 1 star, so the
			// result is false.
			nbrT -= Math.min(fNbrT, nbrT);
			int remaining = nbrI + nbrT + nbrA;
			return remaining <= fNbrS;
		}

		public int compareTo(DiceOutcome o) {
			if (o.fOdds > fOdds) {
				return 1;
			} else if (o.fOdds < fOdds) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	@Override
	public boolean canActivate(MMGameContext ctx, BoardCoord pos) {
		final CoreBoard board = ctx.getBoard();
		final CorePlayer currentPlayer = ctx.getPlayer(ctx.getCurrentSide());
		Unit u = board.getUnit(pos);
		assert fDiceOutcome != null;

		if (u.getSide() != currentPlayer.getSide())
			return false;

		int nbrI = 0;
		int nbrT = 0;
		int nbrA = 0;
		List<Unit> activated = new ArrayList<Unit>();
		for (Unit unit : board.getActivatedUnits()) {
			if (unit.getSide() == currentPlayer.getSide())
				activated.add(unit);
		}
		// The candidate is counted with the side's already activated units, so the check asks
		// whether the whole set still fits the roll.
		activated.add(u);
		for (Unit unit : activated) {
			UnitType type = unit.getUnitType();
			// Unit types other than armor, infantry and artillery are not counted.
			switch (type) {
			case ARMOR:
				nbrT++;
				break;
			case INFANTRY:
				nbrI++;
				break;
			case ARTILLERY:
				nbrA++;
				break;
			}
		}
		return fDiceOutcome != null && fDiceOutcome.canActivate(nbrI, nbrT, nbrA);
	}

	@Override
	public boolean shufflesDeckAtEndofTurn() {
		return true;
	}

	@Override
	public void actionPlayCard(MMGameContext ctx, Broadcaster broadcaster, Random random, MMRulesEngine re) {
		// Dice are rolled here only when a broadcaster is given.
		if (broadcaster != null) {
			DiceResult diceResult = re.throwDice(random, ctx.getCurrentNbrCards() + 1);
			diceResult.appendToAction(PBMMSed.RandomAction.DiceResult.DicePurpose.TFH, re.actions(), null);
			// Keep the dice result
			this.setDiceResult(diceResult.getDices());
			// Broadcast this result
			broadcaster.broadcastAll(new MMDiceResultRequest(diceResult.getDices()));

		}
	}

	@Override
	public boolean handle(MMGameContext ctx, GameRequest req) {
		return (req instanceof MMDiceResultRequest);
	}

	@Override
	public void run(MMGameContext ctx, GameRequest req) {
		setDiceResult(((MMDiceResultRequest) req).getDiceResult());
	}

	private void setDiceResult(List<Dice> diceResult) {
		fDiceResult = diceResult;
		fDiceOutcome = new DiceOutcome(fDiceResult);
	}

	/**
	 * Replaces only the outcome, leaving fDiceResult and therefore the protobuf context unchanged.
	 */
	void setDiceOutcome(DiceOutcome diceOutcome) {
		fDiceOutcome = diceOutcome;
	}
}
