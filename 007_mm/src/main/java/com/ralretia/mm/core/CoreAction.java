/*
 * Declares the callbacks through which game actions are reported, grouped by kind. One group
 * covers what a player commits or chooses, one covers chance outcomes such as dice counts and
 * drawn cards, and one covers rule consequences such as casualties, medals, turns and victory.
 * Action joins the three groups and adds air-drop results, so a single receiver can take every
 * kind. DiceResultImpl.appendToAction is one caller: it feeds RandomAction.diceResult with its
 * five face counts.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.victory.Condition;

import java.util.Collection;

public interface CoreAction {

	/**
	 * Calls that carry a player's own decisions: commits, moves, attacks, card plays and answers
	 * to prompts.
	 */
	interface UserAction {

		void commitActivate();
		void commitMove();
		void commitAttack();
		void commitMoveNADR();
		void commitMoveBEL();
		void commitOverrun();
		void playCard(CardName playedCard, boolean disclosed);
		void activate(BoardCoord boardCoord);
		void move(BoardCoord boardCoord, BoardCoord boardCoord2);
		void moveNADR(BoardCoord from, BoardCoord to);
		void moveBEL(BoardCoord from, BoardCoord to);
		/**
		 * The ambush, armor-overrun and stiff-upper-lip flags are fixed when the attack is sent.
		 */
		void attack(BoardCoord from, BoardCoord to, boolean ambush, boolean armorOverrun, boolean stiffUpperLip);
		void respondToFlag(boolean ignore);
		void retreat(BoardCoord from, BoardCoord to);
		void takeGround(BoardCoord from, BoardCoord to);
		void clipWire(BoardCoord from);
		void chooseCardItem(CardName cardName);
		void respondToStiffUpperLip(boolean useAction);
		void moveCardUnderChip(CardName cardName);
		void sealCave(BoardCoord boardCoord);

	}

	/**
	 * Outcomes decided by chance rather than by a player or by the rules.
	 */
	interface RandomAction {

		/**
		 * A roll arrives as per-face counts, not as a die list, so the order of the dice is lost.
		 * DiceResultImpl.appendToAction passes infantry, armor, grenade, flag and star in this
		 * parameter order, and the two must stay in step.
		 */
		void diceResult(PBMMSed.RandomAction.DiceResult.DicePurpose dicePurpose, int nbrInfantry, int nbrArmor, int nbrGrenade, int nbrFlag, int nbrStar, BoardCoord coord);
		void cardResult(Iterable<CardName> cards);
		void chooseFrom(int nbrCards, Iterable<CardName> cards);
		void removeCardFrom(Side side, CardName card);
	}

	/**
	 * Effects the rules apply on their own, with no player input.
	 */
	interface RulesAction {

		void attackResult(BoardCoord coord, int nbrCasualties, int nbrRetreats);
		void digIn(BoardCoord coord);
		void heal(BoardCoord coord, int nbrHeals);
		void death(BoardCoord coord);
		void receiveCard(CardName cardName, Side side);
		void unitInfo(BoardCoord unitCoord, int nbrMembers);
		void crushWire(BoardCoord coord);
		void looseSanbags(BoardCoord coord);
		void victory(int axisScore, int alliesScore, Condition condition);
		void addMedal(Side side, BoardCoord coord);
		void removeMedal(Side side, BoardCoord coord);
		void newTurn(Side side, int turnNumber, CardName disclosedCard, BoardSection sectionCoveredWithCards);
		void steppingOnMine(BoardCoord unitCoord, int nbrDice, int nbrHit);
		void frozenRiver(PBMMSed.RulesAction.FrozenRiver frozenRiver);
		void defuseMine(BoardCoord coord);
		void nightVisibility(PBMMSed.NightVisibilityLevel level);

	}

	/**
	 * One listener type for user, random and rules actions, plus the air-drop result, which
	 * belongs to none of the three groups.
	 */
	interface Action extends UserAction, RandomAction, RulesAction {
		void airDropResult(PBMMSed.AirDrop type, Collection<BoardCoord> drops, Collection<Protobuf.Unit> units);
	}

}
