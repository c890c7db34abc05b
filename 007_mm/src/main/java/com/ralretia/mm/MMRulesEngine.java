/*
 * Extends the core rules and rules-listener contracts with checks for close combat, armor overrun
 * and movement, dice creation, deck refilling and dice-count computation. Rule events go out
 * through the fire methods to listeners registered with the add listener methods, and
 * blockNotifications takes a flag that turns notifications on or off. For dice, deck refills and
 * night visibility, the caller supplies the Random.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.AttackStep;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.event.AdjustNbrCardsListener;
import com.ralretia.mm.event.FrozenRiverListener;
import com.ralretia.mm.event.MedalAwardEventListener;
import com.ralretia.mm.event.MineExplosionListener;
import com.ralretia.mm.event.RecoveryListener;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.event.UnitExitListener;
import com.ralretia.mm.unit.Unit;

import java.util.List;
import java.util.Map;
import java.util.Random;

public interface MMRulesEngine extends CoreRules, RulesListener {
	boolean isCloseCombat(Board board, Unit source, Unit dest);
	// if there is any CC unit in collection, only list CC units
	List<Unit> armorOverrunCloseCombat(CoreBoard board, Unit attacker);

	boolean canArmorOverrun(BoardCoord coord);

	Dice createDice(Random random);

	void blockNotifications(boolean b);

	/**
	 * Overload needs the board and a card, while unoverload takes only the board, so undoing it
	 * does not need the card.
	 */
	void overloadActivated(CoreBoard board, CardName card);

	void unoverload(CoreBoard board);

	void firePhaseChanged(RoundPhase newPhase);

	/**
	 * fireAttackLaunched and fireMemberDeath take the same dice result, hits, death flag and
	 * member count before the attack; only the launch event also carries the AttackStep.
	 */
	void fireAttackLaunched(Unit target, Unit attacker, DiceResult dr,
			Hits reachedHits, boolean death, int beforeMembers,
			AttackStep attackStep);

	void firePlayedCard(CardName cardToPlay);

	void fireMemberDeath(Unit target, Unit attacker, DiceResult dr,
			Hits reachedHits, boolean death, int beforeMembers);

	/**
	 * Can fail with the checked ExhaustedException, which every caller must catch or declare.
	 */
	void refillDeck(Scenario scenario, MMDeck deck, Random rd) throws ExhaustedException;

	boolean canArmorOverrunAfterTakeGround(Scenario scenario, Unit unit, BoardCoord newPos);

	void addMineExplosionListener(MineExplosionListener mineExplosionListener);

	void addUnitExitListener(UnitExitListener unitExitListener);

	boolean canMoveSomewhere(CoreBoard board, Unit u);

	void addMedalEventListener(MedalAwardEventListener listener);

	/**
	 * Returns void; the caller passes in diceList, an Integer per board coordinate, to receive the
	 * result.
	 */
	void computeDiceNbList(CoreBoard board, Unit from, Map<BoardCoord, Integer> diceList, boolean forTogether);

	void fireStartTurn();

	void addAdjustNbrCardsListener(AdjustNbrCardsListener adjustNbrCardsListener);

	/**
	 * Builds a NightVisibilityChangedRequest from the given Random and board.
	 */
	PBMMRequest.NightVisibilityChangedRequest adjustVisibility(Random rd, CoreBoard board);

	void addOasisRecoveryListener(RecoveryListener recoveryListener);

	void addFrozenRiverListener(FrozenRiverListener frozenRiverListener);

    /**
     * Passes both target and firstTarget, so a listener can tell when the unit that died is
     * not the one first attacked.
     */
    void fireServerDeath(Unit target, Unit attacker, Unit firstTarget, DiceResult dr,
                         Hits reachedHits, int beforeMembers, AttackStep attackStep);
}
