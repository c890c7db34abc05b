/*
 * A terrain wrapper that passes each Terrain call to one wrapped terrain and hands back its result
 * unchanged, so a subclass can override selected calls and inherit the rest. State such as the
 * root hex, the coordinate and the listener registrations lives in the wrapped terrain.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMRulesEngine;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;

import java.util.Random;

/**
 * Wrapper to a terrain, forwarding every call to the wrapped terrain
 *
 */
public class TerrainDelegator implements Terrain {
	
	/**
	 * The wrapped terrain is set once in the constructor; a null value is accepted there and only
	 * fails, with a NullPointerException, on the first forwarded call.
	 */
	private final Terrain delegate;

	public TerrainDelegator(Terrain delegate) {
		this.delegate = delegate;
	}

	@Override
	public boolean canLaunchAttack(UnitTypeInterface unitType) {
		return delegate.canLaunchAttack(unitType);
	}

	@Override
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge) {
		return delegate.getMovementCost(u, from, fromEdge);
	}

	@Override
	public int getAltitude() {
		return delegate.getAltitude();
	}
	
	@Override
	public boolean isRoad(HexDirectionInterface edge) {
		return delegate.isRoad(edge);
	}

	@Override
	public boolean isCave() {
		return delegate.isCave();
	}

	@Override
	public boolean isFrozenRiver() {
		return delegate.isFrozenRiver();
	}

	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
		return delegate.canRetreatInto(retreater, from);
	}

	@Override
	public boolean canRetreatFrom(UnitType retreater, BoardCoord to) {
		return delegate.canRetreatFrom(retreater, to);
	}

	@Override
	public Trilean canTakeGround(Unit attacker, Hex hex) {
		return delegate.canTakeGround(attacker, hex);
	}

	/**
	 * The delegate's aggregation is returned as is, and the wrapper adds no conditions of its own.
	 */
	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge) {
		return delegate.canEnter(u, source, edge);
	}

	@Override
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex source, HexDirection edge) {
		return delegate.canEnterForTakeGround(u, source, edge);
	}

	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge) {
		return delegate.canLeave(u, dest, edge);
	}

	@Override
	public BooleanAggregator.Aggregation canLeaveForTakeGround(Unit u, Hex dest, HexDirection edge) {
		return delegate.canLeaveForTakeGround(u, dest, edge);
	}

	/**
	 * Any changes to the unit, such as stopping it, come from the delegate's own rules.
	 */
	@Override
	public void justEntered(Unit unit, CoreBoard board) {
		delegate.justEntered(unit, board);
	}

	@Override
	public void justLeft(Unit unit, CoreBoard board) {
		delegate.justLeft(unit, board);
	}

	@Override
	public boolean leave(Unit u, HexDirection edge) {
		return delegate.leave(u, edge);
	}

	@Override
	public boolean enter(Unit u, HexDirection edge) {
		return delegate.enter(u, edge);
	}

	@Override
	public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
		return delegate.flagProtection(targetSide, targetUnitType);
	}

	@Override
	public boolean canRetreat(UnitType target) {
		return delegate.canRetreat(target);
	}

	/**
	 * The dice count passes through unchanged unless the delegate changes it.
	 */
	@Override
	public int applySourceAttackModifiers(Unit attacker, Unit target, int dicenb) {
		return delegate.applySourceAttackModifiers(attacker, target, dicenb);
	}

	@Override
	public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target) {
		return delegate.getTargetAttackModifiers(board, attacker, target);
	}

	@Override
	public Trilean isWater() {
		return delegate.isWater();
	}

	/**
	 * This wrapper does not register itself, so events reach only what the delegate registers, and
	 * the unregister call below must go to the same delegate to undo it.
	 */
	@Override
	public void registerAsListener(RulesListener re) {
		delegate.registerAsListener(re);
	}

	@Override
	public void unregisterAsListener(RulesListener re) {
		delegate.unregisterAsListener(re);
	}

	@Override
	public boolean isHill() {
		return delegate.isHill();
	}

	@Override
	public boolean blocksLineOfSight(UnitType unitType) {
		return delegate.blocksLineOfSight(unitType);
	}

	@Override
	public int getDefenseBonus(UnitType type, Side attackingSide) {
		return delegate.getDefenseBonus(type, attackingSide);
	}

	@Override
	public Hex getRootHex() {
		return delegate.getRootHex();
	}

	/**
	 * The root hex is stored in the delegate, which is why getRootHex reads it back from there.
	 */
	@Override
	public void setRootHex(Hex hex) {
		delegate.setRootHex(hex);
	}

	/**
	 * The same random source is passed down, so any placement randomness stays with the delegate.
	 */
	@Override
	public void onBoard(MMRulesEngine re, Random random) {
		delegate.onBoard(re, random);	
	}

	@Override
	public void offBoard(MMRulesEngine re) {
		delegate.offBoard(re);
	}

	/**
	 * The wrapper and the wrapped terrain report the same coordinate and the same UUID, so both
	 * stand for one position on the board.
	 */
	@Override
	public BoardCoord getCoord() {
		return delegate.getCoord();
	}

	@Override
	public String getUUID() {
		return delegate.getUUID();
	}

	@Override
	public String getImageID() {
		return delegate.getImageID();
	}

	/**
	 * Serialization is done by the delegate, so whatever a subclass of this wrapper overrides is
	 * not recorded in the result.
	 */
	@Override
	public Protobuf.Terrain toPBTerrain() {
		return delegate.toPBTerrain();
	}

	@Override
	public TerrainName terrainName() {
		return delegate.terrainName();
	}

	/**
	 * Unlike the other methods, this returns the delegate itself rather than forwarding the call,
	 * so it unwraps only one level; if the delegate is also a wrapper, a caller has to call again
	 * to reach the innermost terrain.
	 */
	@Override
	public Terrain underlyingTerrain() {
		return delegate;
	}

	@Override
	public boolean isMultipleElementItem() {
		return delegate.isMultipleElementItem();
	}
}
