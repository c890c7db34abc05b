/*
 * Implements every Unit method by forwarding it unchanged to one target unit chosen through
 * setDelegator, so subclasses override only the rules they change. BoardUnit points the target at
 * either the plain unit or an OverloadedUnit, and each OverloadedUnit points it at the plain unit,
 * so a call on a board unit passes through at most two layers. Forwarding runs one way only: the
 * target keeps calling its own methods, so an override here is seen only by callers that hold the
 * wrapper.
 */
package com.ralretia.mm.unit.overloaded;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.unit.Nation;
import com.ralretia.mm.unit.Unit;

import java.util.List;

public abstract class UnitDelegator implements Unit {

    /**
     * Stays null until setDelegator runs, and any forwarded call before that throws
     * NullPointerException. Both subclasses shown set it in their constructors.
     */
    private Unit fDelegator;

    /**
     * Leaves the target unset; the subclass must call setDelegator before any Unit method is used.
     */
    protected UnitDelegator() {
    }

    /**
     * Can be called again at any time to change the target; BoardUnit does this in overload and
     * unOverload, and the next forwarded call goes to the new target.
     */
    protected void setDelegator(Unit delegator) {
        this.fDelegator = delegator;
    }

    @Override
    public void activate(boolean act) {
        fDelegator.activate(act);
    }

    @Override
    public boolean activated() {
        return fDelegator.activated();
    }

    @Override
    public boolean applyHit(int nbrCasualties) {
        return fDelegator.applyHit(nbrCasualties);
    }

    /**
     * InfantryAssaultUnit builds its cost on this value through super, while BehindEnemyUnit
     * replaces it with 0.
     */
    @Override
    public int battleCost() {
        return fDelegator.battleCost();
    }

    /**
     * The artillery, infantry-assault and behind-enemy wrappers override this, and each replaces
     * the target's answer instead of combining with it.
     */
    @Override
    public boolean canAttack() {
        return fDelegator.canAttack();
    }

    @Override
    public boolean consumeActionPoint(int points) {
        return fDelegator.consumeActionPoint(points);
    }

    /**
     * BehindEnemyUnit reaches this through super between its canBattle and doNotStop calls, so the
     * target handles the entry before the wrapper forces the unit to keep moving.
     */
    @Override
    public void entering(CoreBoard board, BoardCoord pos, HexDirection edge) {
        fDelegator.entering(board, pos, edge);
    }

    @Override
    public void left(CoreBoard board, BoardCoord pos, HexDirection edge) {
        fDelegator.left(board, pos, edge);
    }

    @Override
    public BoardCoord getCoord() {
        return fDelegator.getCoord();
    }

    /**
     * ArtilleryBombardUnit overrides this with 3, but InfantryAssaultUnit's constructor asks the
     * plain unit directly and adds one to that unit's own default.
     */
    @Override
    public int getDefaultActionPoints() {
        return fDelegator.getDefaultActionPoints();
    }

    /**
     * CloseAssaultUnit uses this value only after the unit has taken ground; before that it
     * returns 1.
     */
    @Override
    public int getMaxAttackRange() {
        return fDelegator.getMaxAttackRange();
    }

    @Override
    public int getMovementPoints() {
        return fDelegator.getMovementPoints();
    }

    /**
     * Five of the seven wrappers override this by calling the plain unit's method and adding to
     * its result; for example, FinestHourUnit turns 2 dice into 3.
     */
    @Override
    public int getNbBattleDice(int distance) {
        return fDelegator.getNbBattleDice(distance);
    }

    @Override
    public int getRemainingUnitMembers() {
        return fDelegator.getRemainingUnitMembers();
    }

    @Override
    public Side getSide() {
        return fDelegator.getSide();
    }

    @Override
    public boolean hasMovedInTurn() {
        return fDelegator.hasMovedInTurn();
    }

    @Override
    public boolean isDead() {
        return fDelegator.isDead();
    }

    @Override
    public boolean isLethal(Dice dice) {
        return fDelegator.isLethal(dice);
    }

    @Override
    public boolean isRetreat(Dice dice) {
        return fDelegator.isRetreat(dice);
    }

    @Override
    public void newTurn() {
        fDelegator.newTurn();
    }

    @Override
    public boolean onBoard() {
        return fDelegator.onBoard();
    }

    @Override
    public void setCoord(BoardCoord hc) {
        fDelegator.setCoord(hc);
    }

    /**
     * The wrapper constructors write movement points through the plain unit, so the value stays on
     * that unit after unOverload.
     */
    @Override
    public void setMovementPoints(int mv) {
        fDelegator.setMovementPoints(mv);
    }

    @Override
    public boolean hasBattledInTurn() {
        return fDelegator.hasBattledInTurn();
    }

    /**
     * ArtilleryBombardUnit raises its battle count before reaching this through super.
     */
    @Override
    public void setHasBattledInTurn() {
        fDelegator.setHasBattledInTurn();
    }

    @Override
    public boolean canBattleAgainInTurn() {
        return fDelegator.canBattleAgainInTurn();
    }

    /**
     * BehindEnemyUnit overrides this and stopThere so that stop requests are ignored and the unit
     * never reports itself stopped.
     */
    @Override
    public boolean stopped() {
        return fDelegator.stopped();
    }

    /**
     * Reaches the target only for wrappers other than BehindEnemyUnit, whose override does
     * nothing.
     */
    @Override
    public void stopThere() {
        fDelegator.stopThere();
    }

    @Override
    public void cannotBattle() {
        fDelegator.cannotBattle();
    }

    @Override
    public int getCasualties() {
        return fDelegator.getCasualties();
    }

    @Override
    public int getOriginalMembers() {
        return fDelegator.getOriginalMembers();
    }

    @Override
    public void heal(int nbrMembers) {
        fDelegator.heal(nbrMembers);
    }

    /**
     * BehindEnemyUnit answers true without asking the target.
     */
    @Override
    public boolean isBEL() {
        return fDelegator.isBEL();
    }

    /**
     * BehindEnemyUnit calls the plain unit's version directly and then sets movement points to the
     * default plus one.
     */
    @Override
    public void resetMovement() {
        fDelegator.resetMovement();
    }

    @Override
    public void setHasMovedInTurn() {
        fDelegator.setHasMovedInTurn();
    }

    @Override
    public boolean canMove() {
        return fDelegator.canMove();
    }

    @Override
    public boolean ignoreSourceTerrainReduction() {
        return fDelegator.ignoreSourceTerrainReduction();
    }

    @Override
    public DiceReductionRestriction restrictTargetTerrainReduction(boolean isCloseAssault) {
        return fDelegator.restrictTargetTerrainReduction(isCloseAssault);
    }

    @Override
    public boolean matchSpecialHit(Unit unit, Dice d) {
        return fDelegator.matchSpecialHit(unit, d);
    }

    @Override
    public int maxRetreatDistance() {
        return fDelegator.maxRetreatDistance();
    }

    @Override
    public List<String> getItems(Protobuf.ScenarioPosition position) {
        return fDelegator.getItems(position);
    }

    @Override
    public BoardCoord getMovementStart() {
        return fDelegator.getMovementStart();
    }

    @Override
    public String getBadgeImage() {
        return fDelegator.getBadgeImage();
    }

    /**
     * Forced to true by BehindEnemyUnit.
     */
    @Override
    public boolean ignoreTerrainMovementRestriction() {
        return fDelegator.ignoreTerrainMovementRestriction();
    }

    @Override
    public boolean ignoreTerrainAttackRestriction() {
        return fDelegator.ignoreTerrainAttackRestriction();
    }

    @Override
    public boolean canArmorOverrun() {
        return fDelegator.canArmorOverrun();
    }

    @Override
    public boolean canTakeGround() {
        return fDelegator.canTakeGround();
    }

    /**
     * Forced to false by FireFightUnit.
     */
    @Override
    public boolean canAttackCloseUnit() {
        return fDelegator.canAttackCloseUnit();
    }

    @Override
    public boolean isTakeGroundPrevented() {
        return fDelegator.isTakeGroundPrevented();
    }

    @Override
    public void preventTakeGround() {
        fDelegator.preventTakeGround();
    }

    @Override
    public UnitType getUnitType() {
        return fDelegator.getUnitType();
    }

    /**
     * OverloadedUnit overrides this to add its name; BoardUnit inherits this version, so saving a
     * board unit yields the overloaded form whenever a wrapper is active.
     */
    @Override
    public Protobuf.Unit toPBUnit() {
        return fDelegator.toPBUnit();
    }

    @Override
    public boolean isArmor() {
        return fDelegator.isArmor();
    }

    @Override
    public boolean isArtillery() {
        return fDelegator.isArtillery();
    }

    @Override
    public boolean isInfantry() {
        return fDelegator.isInfantry();
    }

    /**
     * Forwarded, so an overloaded unit prints the same as the plain unit.
     */
    @Override
    public String toString() {
        return fDelegator.toString();
    }

    /**
     * Throws on every call, including calls made inside collections such as List.contains with a
     * wrapper argument, so units are to be compared with ==.
     */
    @Override
    public boolean equals(Object obj) {
        throw new Error("Do not use equals on Unit interface implementations");
    }

    @Override
    public int getMovements() {
        return fDelegator.getMovements();
    }

    @Override
    public void recordMovement(BoardCoord c) {
        fDelegator.recordMovement(c);
    }

    @Override
    public List<String> getInspectorItems() {
        return fDelegator.getInspectorItems();
    }

    /**
     * Read by ArtilleryBombardUnit to decide whether a second battle is allowed in the turn.
     */
    @Override
    public int getBattleNb() {
        return fDelegator.getBattleNb();
    }

    @Override
    public void incBattleNb() {
        fDelegator.incBattleNb();
    }

    /**
     * Both the infantry-assault and behind-enemy canAttack overrides require this to be false.
     */
    @Override
    public boolean battlePrevented() {
        return fDelegator.battlePrevented();
    }

    @Override
    public boolean isSpecial() {
        return fDelegator.isSpecial();
    }

    @Override
    public boolean hasArmorOverrunInTurn() {
        return fDelegator.hasArmorOverrunInTurn();
    }

    @Override
    public void setArmorOverrunInTurn() {
        fDelegator.setArmorOverrunInTurn();
    }

    /**
     * Decides which of CloseAssaultUnit's two dice and range rules applies.
     */
    @Override
    public boolean hasTakenGroundInTurn() {
        return fDelegator.hasTakenGroundInTurn();
    }

    @Override
    public void setTakenGroundInTurn() {
        fDelegator.setTakenGroundInTurn();
    }

    @Override
    public Nation nation() {
        return fDelegator.nation();
    }

    @Override
    public boolean stayedOnRoad() {
        return fDelegator.stayedOnRoad();
    }

    @Override
    public List<String> getFullItems(Protobuf.ScenarioPosition position) {
        return fDelegator.getFullItems(position);
    }

    @Override
    public RemoveOption canRemoveWire() {
        return fDelegator.canRemoveWire();
    }

    @Override
    public boolean mustRemoveMine() {
        return fDelegator.mustRemoveMine();
    }

    /**
     * BehindEnemyUnit returns false here instead of asking the target.
     */
    @Override
    public boolean detonateMines() {
        return fDelegator.detonateMines();
    }

    /**
     * InfantryAssaultUnit rejects an attack on this basis only when this is false and the unit has
     * also moved this turn.
     */
    @Override
    public boolean canBattleIfMovedInTurn() {
        return fDelegator.canBattleIfMovedInTurn();
    }

    @Override
    public boolean mustAnswerYesWhenOthersAreAskedWetherToIgnoreFlag() {
        return fDelegator.mustAnswerYesWhenOthersAreAskedWetherToIgnoreFlag();
    }

    @Override
    public FlagProtection flagProtection() {
        return fDelegator.flagProtection();
    }

    @Override
    public Medal asMedal() {
        return fDelegator.asMedal();
    }

    /**
     * No wrapper shown overrides this, so any restriction on attacking a unit type comes only from
     * the plain unit.
     */
    @Override
    public boolean canAttackUnitType(UnitType unitType) {
        return fDelegator.canAttackUnitType(unitType);
    }

}
