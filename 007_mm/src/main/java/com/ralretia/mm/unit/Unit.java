package com.ralretia.mm.unit;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.medal.Medal;

/**
 * A playable piece on or off the board. UnitName builds instances from protobuf data, and toPBUnit
 * writes one back out.
 */
public interface Unit extends MultipleElementItem, InspectorElement {
	Medal asMedal();

	void newTurn();

	void entering(CoreBoard board, BoardCoord coord, HexDirection fromDir);

	void left(CoreBoard board, BoardCoord coord, HexDirection toDir);

	void setMovementPoints(int value);
	int getMovementPoints();

	int getDefaultActionPoints();
	int battleCost();

	boolean activated();
	void activate(boolean b);

	boolean onBoard();

	void setCoord(BoardCoord coord);
	BoardCoord getCoord();

	boolean hasMovedInTurn();
	boolean consumeActionPoint(int i);
	int getMaxAttackRange();
	Side getSide();

	boolean canAttack();

	/** 
	 * Return the number of dice used in a battle.
	 */
	int getNbBattleDice(int distance);
	boolean applyHit(int nbHits);
	int getRemainingUnitMembers();

	boolean isDead();
	boolean isLethal(Dice dice);
	boolean isRetreat(Dice dice);

	boolean hasBattledInTurn();
	void setHasBattledInTurn();
	boolean canBattleAgainInTurn();
	boolean isBEL();
	boolean canBattleIfMovedInTurn();
	void stopThere();
	boolean stopped();
	void cannotBattle();
	boolean battlePrevented();

	boolean isTakeGroundPrevented();

	boolean canAttackCloseUnit();

	void preventTakeGround();

	int getCasualties();
	int getOriginalMembers();
	void heal(int i);
	void resetMovement();

	void setHasMovedInTurn();
	boolean canMove();
	
	boolean ignoreSourceTerrainReduction();
	/**
	 * Whether the attack is a close assault is passed in, so the answer may differ for close assaults.
	 */
	DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault);
	boolean matchSpecialHit(Unit defender, Dice dice);

	/**
	 * This method returns the movement start position since the beginning of the turn
	 * if it starts on the board (if it was already on board at the start of the turn
	 * and moved during this turn).
	 * This position could be different from the real start position if the unit
	 * started out of the board (and moved on the board in this turn).
	 */
	BoardCoord getMovementStart();

	/**
	 * Retreat is capped per unit, not fixed board-wide.
	 */
	int maxRetreatDistance();

	String getBadgeImage();
	boolean ignoreTerrainMovementRestriction();
	boolean ignoreTerrainAttackRestriction();
	boolean canTakeGround();
	boolean canArmorOverrun();
	
	UnitType getUnitType();
	boolean isInfantry();
	boolean isArmor();
	boolean isArtillery();

	Protobuf.Unit toPBUnit();

	int getMovements();
	void recordMovement(BoardCoord coord);

	int getBattleNb();
	void incBattleNb();

	boolean isSpecial();

	boolean hasArmorOverrunInTurn();
	void setArmorOverrunInTurn();

	boolean hasTakenGroundInTurn();
	void setTakenGroundInTurn();

	Nation nation();
	boolean stayedOnRoad();
	RemoveOption canRemoveWire();
	boolean mustRemoveMine();
	boolean detonateMines();
	boolean mustAnswerYesWhenOthersAreAskedWetherToIgnoreFlag();
	FlagProtection flagProtection();

	/**
	 * Returned by restrictTargetTerrainReduction: no limit, ignore the target terrain reduction,
	 * or allow at most one.
	 */
	enum DiceReductionRestriction {
		noRestriction,
		ignore,
		maximumOne
	}

	/**
	 * Returned by flagProtection.
	 */
	enum FlagProtection {
		noProtection,
		mustIgnoreOneExtraFlag
	}
	
	/**
	 * Lets a unit refuse whole unit types as targets, on top of canAttack.
	 */
	boolean canAttackUnitType(UnitType type);
}
