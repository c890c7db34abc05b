/*
 * Holds one board hex as a terrain plus an ordered list of obstacles, and answers rule queries by
 * asking each element and combining the answers. StackIterator always yields the terrain first,
 * then the obstacles, and most overrides loop over it with their own rule: an aggregator, a
 * maximum, a minimum, AND, or the last decisive answer. The stack cannot change after
 * construction. An edit goes through MutableStack: fBefore is serialized to protobuf, the protobuf
 * is changed, and the result is rebuilt into fAfter. A Country terrain is left out of the protobuf
 * and restored as the default when it is read back.
 */
package com.ralretia.mm.terrain;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.DynamicItem;
import com.ralretia.mm.GameItem;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.RemoveOption;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexDirection;
import com.ralretia.mm.coord.HexDirectionInterface;
import com.ralretia.mm.core.UnitType;
import com.ralretia.mm.core.UnitTypeInterface;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.obstacles.Obstacle;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.mm.obstacles.TerrainOrObstacle;
import com.ralretia.mm.obstacles.Trilean;
import com.ralretia.mm.unit.MultipleElementItem;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.BooleanAggregator;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HexStack extends AbstractHex {
	/**
	 * Never null once the constructor has run, because a missing terrain becomes country.
	 */
	private final Terrain fTerrain;
	/**
	 * Unmodifiable copy whose order is the order in which the obstacles are iterated and
	 * serialized.
	 */
	private final List<Obstacle> fObstacles;

	/**
	 * Builds a stack with no obstacles and a hex size of 10.0 around a freshly made terrain of the
	 * given name.
	 */
	public static HexStack newStack(BoardCoord pos, TerrainName terrainName) {
		assert pos != null;
		assert terrainName != null;
		return new HexStack(pos, terrainName.newTerrainWithPB(null), Collections.<Obstacle>emptyList(), 10.0);
	}
	
	/**
	 * A protobuf without a terrain passes null, which the constructor turns into country; this
	 * mirrors toPBHexStack, which leaves Country out.
	 */
	public static HexStack newWithPB(Protobuf.HexStack pbHexStack) {
		BoardCoord pos = BoardCoord.fromPBBoardPos(pbHexStack.getPos());
		double size = pbHexStack.getHexSize();
		Terrain terrain = null;
		if (pbHexStack.hasTerrain())
			terrain = TerrainName.newTerrain(pbHexStack.getTerrain());

		List<Obstacle> obstacles = new ArrayList<Obstacle>();
		for (Protobuf.Obstacle pbObstacle : pbHexStack.getObstacleList())
			obstacles.add(ObstacleName.newObstacle(pbObstacle));
		return new HexStack(pos, terrain, obstacles, size);
	}
	
	/**
	 * Every element gets this stack as its root hex, and the obstacles are copied into a new list,
	 * so later changes to the caller's list do not reach this stack.
	 */
	private HexStack(BoardCoord pos, Terrain terrain, List<Obstacle> obstacles, double size) {
		super(pos, size);
		if (terrain==null)
			terrain = TerrainName.country.newTerrainWithPB(null);
		terrain.setRootHex(this);
		this.fTerrain = terrain;
		List<Obstacle> myObstacles = new ArrayList<Obstacle>();

		for (Obstacle o : obstacles) {
			myObstacles.add(o);
			o.setRootHex(this);
		}
		this.fObstacles = Collections.unmodifiableList(myObstacles);
	}
	/**
	 * Yields the terrain first, then the obstacles in order.
	 */
	static class StackIterator implements Iterator<TerrainOrObstacle>, Iterable<TerrainOrObstacle> {
		private final HexStack fHexStack;
		/**
		 * Null until next() has first been called; until then the terrain is still pending.
		 */
		private Iterator<? extends TerrainOrObstacle> fIterator;

		private StackIterator(HexStack hexStack) {
			fHexStack = hexStack;
		}
		/**
		 * Before the first next() the answer is true, because a terrain is always present.
		 */
		public boolean hasNext() {
			if (fIterator == null)
				return true;
			return fIterator.hasNext();
		}
		@Override
		public TerrainOrObstacle next() {
			if (fIterator == null) {
				fIterator = fHexStack.fObstacles.iterator();
				return fHexStack.fTerrain;
			}
			return fIterator.next();
		}
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		@Override
		public Iterator<TerrainOrObstacle> iterator() {
			return this;
		}
	}
	private Iterable<TerrainOrObstacle> stackItems() {
		return new StackIterator(this);
	}
	public TerrainName terrainName() {
		return fTerrain.terrainName();
	}
	/**
	 * Matches by comparing protobuf enum values; the upper-cased name must exist as a
	 * PBMMSed.ObstacleName constant.
	 */
	public boolean hasObstacle(ObstacleName obstacleName) {
		boolean result = false;
		PBMMSed.ObstacleName pbObstacleName = PBMMSed.ObstacleName.valueOf(obstacleName.name().toUpperCase());
		for (Obstacle obstacle : fObstacles) {
			if (obstacle.toPBObstacle().getObstacleName()==pbObstacleName) {
				result = true;
				break;
			}
		}
		return result;
	}
	/**
	 * Returns a new list of protobuf snapshots, so edits to it do not change the stack.
	 */
	public List<Protobuf.Obstacle> getObstacles() {
		List<Protobuf.Obstacle> result = new ArrayList<Protobuf.Obstacle>();
		for (Obstacle obstacle : fObstacles)
			result.add(obstacle.toPBObstacle());
		return result;
	}
	/**
	 * fAfter stays null until one of the static edit methods below has filled it from fBefore.
	 */
	public static class MutableStack {
		public final HexStack fBefore;
		private HexStack fAfter;
		public MutableStack(HexStack before) {
			this.fBefore = before;
		}
		public HexStack after() {
			return fAfter;
		}
	}
	/**
	 * The new obstacle is appended after the existing ones, so it is iterated last.
	 */
	public static void addObstacleToStack(MutableStack stacks, Protobuf.Obstacle pbObstacle) {
		Protobuf.HexStack pbStack = stacks.fBefore.toPBHexStack();
		Protobuf.HexStack.Builder builder = Protobuf.HexStack.newBuilder(pbStack);
		builder.addObstacle(pbObstacle);
		stacks.fAfter = HexStack.newWithPB(builder.build());
	}
	/**
	 * Only the first obstacle with the name is removed and returned. For example, [wire, sandbag,
	 * wire] minus wire gives [sandbag, wire]. With no match the method returns null and fAfter
	 * holds an equal copy.
	 */
	public static Protobuf.Obstacle removeObstacleFromStack(MutableStack stacks, ObstacleName obstacleName) {
		Protobuf.Obstacle pbFoundObstacle = null;
		Protobuf.HexStack pbStack = stacks.fBefore.toPBHexStack();
		Protobuf.HexStack.Builder builder = Protobuf.HexStack.newBuilder(pbStack);
		builder.clearObstacle();
		for (Obstacle obstacle : stacks.fBefore.fObstacles) {
			Protobuf.Obstacle pbObstacle = obstacle.toPBObstacle();
			if (pbFoundObstacle==null && pbObstacle.getObstacleName()==obstacleName.toPBObstacleName())
				pbFoundObstacle = pbObstacle;
			else
				builder.addObstacle(pbObstacle);
		}
		stacks.fAfter = HexStack.newWithPB(builder.build());
		return pbFoundObstacle;
	}
	/**
	 * Swaps the terrain for its underlying terrain and keeps the obstacles; if the underlying
	 * terrain is null, fAfter is an unchanged copy.
	 */
	public static void sealCaveInStack(MutableStack stacks) {
		Protobuf.HexStack.Builder builder = stacks.fBefore.toPBHexStack().toBuilder();
		Terrain underLyingTerrain = stacks.fBefore.fTerrain.underlyingTerrain();
		assert underLyingTerrain != null;
		if (underLyingTerrain != null)
			builder.setTerrain(underLyingTerrain.toPBTerrain());
		stacks.fAfter = newWithPB(builder.build());
	}

	public Protobuf.HexStack toPBHexStack() {
		Protobuf.HexStack.Builder builder = Protobuf.HexStack.newBuilder();
		builder.setPos(getCoord().toPBBoardPos());
		builder.setHexSize(getSize());
		// Leaving out Country keeps the protobuf minimal; newWithPB restores it.
		if (!(fTerrain instanceof Country))
			builder.setTerrain(fTerrain.toPBTerrain());
		for (Obstacle obstacle : fObstacles) {
			builder.addObstacle(obstacle.toPBObstacle());
		}
		return builder.build();
	}
	@Override
	public void registerAsListener(RulesListener re) {
		for (TerrainOrObstacle hex : stackItems()) {
			hex.registerAsListener(re);
		}
	}
	@Override
	public void unregisterAsListener(RulesListener re) {
		for (TerrainOrObstacle hex : stackItems()) {
			hex.unregisterAsListener(re);
		}
	}
	@Override
	public BooleanAggregator.Aggregation canEnter(Unit u, Hex source, HexDirection edge) {
		BooleanAggregator aggregator = new BooleanAggregator();
		for (TerrainOrObstacle h : stackItems()) {
			aggregator.aggregate(h.canEnter(u, source, edge));
		}
		return aggregator.getAggregation();
	}
	@Override
	public BooleanAggregator.Aggregation canEnterForTakeGround(Unit u, Hex source, HexDirection edge) {
		BooleanAggregator aggregator = new BooleanAggregator();
		for (TerrainOrObstacle h : stackItems()) {
			aggregator.aggregate(h.canEnterForTakeGround(u, source, edge));
		}
		return aggregator.getAggregation();
	}
	public int getAltitude() {
		return fTerrain.getAltitude();
	}
	@Override
	public int getTargetAttackModifiers(CoreBoard board, Unit attacker, Unit target) {
		int result = 0;
		for (TerrainOrObstacle h : stackItems()) {
			int reduction = h.getTargetAttackModifiers(board, attacker, target);
			if (reduction > result) result = reduction;
		}
		return result;	}
	@Override
	public int getDefenseBonus(UnitType type, Side side) {
		int result = 0;
		for (TerrainOrObstacle h : stackItems()) {
			int bonus = 0;
			bonus = h.getDefenseBonus(type, side);
			if (bonus > result) result = bonus;
		}
		return result;
	}
	@Override
	public int applySourceAttackModifiers(Unit attacker, Unit target, int dicenb) {
		int mindice = dicenb;
		for (TerrainOrObstacle h : stackItems()) {
			int dice = 0;
			dice = h.applySourceAttackModifiers(attacker, target, dicenb);
			if (dice <= mindice) mindice = dice;
		}
		return mindice;	
	}
	@Override
	public TerrainOrObstacle.FlagProtection flagProtection(Side targetSide, UnitType targetUnitType) {
		for (TerrainOrObstacle h : stackItems()) {
			switch (h.flagProtection(targetSide, targetUnitType)) {
			case mayIgnoreFirstFlag:
				return TerrainOrObstacle.FlagProtection.mayIgnoreFirstFlag;
			case mayIgnoreAllFlags:
				return TerrainOrObstacle.FlagProtection.mayIgnoreAllFlags;
			}
		}
		return TerrainOrObstacle.FlagProtection.noProtection;	
	}
	@Override
	public boolean canRetreat(UnitType target) {
		boolean result = true;
		for (TerrainOrObstacle h : stackItems()) {
			result &= h.canRetreat(target);
		}
		return result;	}
	@Override
	public boolean canRetreatInto(UnitType retreater, BoardCoord from) {
		// A bridge makes dry ground over water: the water terrain's refusal then no longer counts.
		boolean out = fTerrain.canRetreatInto(retreater, from)
				|| (fTerrain.isWater() == Trilean.TRUE && isWater() == Trilean.FALSE);
		// Obstacles can still refuse even when the terrain or the bridge rule allowed entry.
		for (Obstacle o : fObstacles) {
			out &= o.canRetreatInto(retreater, from);
		}
		return out;	
	}
	@Override
	public boolean enter(Unit u, HexDirection edge) {
		boolean out = true;
		for (TerrainOrObstacle h : stackItems()) {
			out = h.enter(u, edge);
		}
		return out;	
	}
	
	@Override
	public void justEntered(Unit unit, CoreBoard board) {
		for (TerrainOrObstacle h : stackItems()) {
			h.justEntered(unit, board);
		}
	}
	
	@Override
	public void justLeft(Unit unit, CoreBoard board) {
		for (TerrainOrObstacle h : stackItems()) {
			h.justLeft(unit, board);
		}
	}

	@Override
	public boolean leave(Unit u, HexDirection edge) {
		boolean out = true;
		for (TerrainOrObstacle h : stackItems()) {
			out = h.leave(u, edge);
		}
		return out;	
	}
	@Override
	public BooleanAggregator.Aggregation canLeave(Unit u, Hex dest, HexDirection edge) {
		BooleanAggregator aggregator = new BooleanAggregator();
		for (TerrainOrObstacle h : stackItems()) {
			aggregator.aggregate(h.canLeave(u, dest, edge));
		}
		return aggregator.getAggregation();
	}

	public boolean canLaunchAttack(UnitTypeInterface unitType) {
		return fTerrain.canLaunchAttack(unitType);
	}
	/**
	 * The last answer that is not DUNNO wins, and all-DUNNO becomes FALSE. Example: terrain TRUE
	 * then obstacle FALSE gives FALSE; terrain TRUE then obstacle DUNNO gives TRUE.
	 */
	@Override
	public Trilean canTakeGround(Unit attacker, Hex from) {
		Trilean out = Trilean.DUNNO;
		for (TerrainOrObstacle h : stackItems()) {
			Trilean result = h.canTakeGround(attacker, from);
			out = (result == Trilean.DUNNO) ? out : result;
		}
		return (out==Trilean.DUNNO) ? Trilean.FALSE : out;	
	}
	@Override
	public boolean canRetreatFrom(UnitType retreater, BoardCoord to) {
		boolean out = true;
		for (TerrainOrObstacle h : stackItems()) {
			out &= h.canRetreatFrom(retreater, to);
		}
		return out;	
	}
	@Override
	public BooleanAggregator.Aggregation canLeaveForTakeGround(Unit u, Hex dest, HexDirection edge) {
		BooleanAggregator aggregator = new BooleanAggregator();
		for (TerrainOrObstacle h : stackItems()) {
			aggregator.aggregate(h.canLeaveForTakeGround(u, dest, edge));
		}
		return aggregator.getAggregation();
	}
	@Override
	public Trilean isWater() {
		Trilean out = Trilean.DUNNO;
		for (TerrainOrObstacle h : stackItems()) {
			out = (h.isWater() == Trilean.DUNNO) ? out : h.isWater();
		}
		return (out==Trilean.DUNNO) ? Trilean.FALSE : out;	
	}
	/**
	 * Only wire obstacles are considered; the unit's first option that is not CANT_REMOVE is
	 * returned.
	 */
	public RemoveOption canBeRemoved(Unit unit) {
		for (Obstacle obstacle : fObstacles) {
			switch (obstacle.obstacleName()) {
			case wire:
				RemoveOption canRemoveWire = unit.canRemoveWire();
				if (canRemoveWire != RemoveOption.CANT_REMOVE)
					return canRemoveWire;
			}
		}
		return RemoveOption.CANT_REMOVE;
	}
	/**
	 * Only MAY_REMOVE counts, and the EnumSet holds WIRE once however many wires the stack has.
	 */
	public Set<PBMMRequest.RemoveItemRequest.RemovableItem> mayRemoveObstacle(Unit unit) {
		Set<PBMMRequest.RemoveItemRequest.RemovableItem> result = EnumSet.noneOf(PBMMRequest.RemoveItemRequest.RemovableItem.class);
		for (Obstacle obstacle : fObstacles) {
			switch (obstacle.obstacleName()) {
			case wire:
				if (unit.canRemoveWire()==RemoveOption.MAY_REMOVE) {
					result.add(PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
				}
				break;
			}
		}
		return result;
	}
	@Override
	public String getImageID() {
		return null;
	}
	/**
	 * Produces text like "Stack:<coord>[<terrain>,<obstacle>,]", with a comma after every item.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Stack:");
		buffer.append(getCoord());
		buffer.append("[");
		for (TerrainOrObstacle item : stackItems()) {
			buffer.append(item);
			buffer.append(",");
		}
		buffer.append("]");
		return buffer.toString();
	}
	/**
	 * Only the terrain sets the movement cost; obstacles are not consulted.
	 */
	public int getMovementCost(Unit u, Hex from, HexDirectionInterface fromEdge) {
		return fTerrain.getMovementCost(u, from, fromEdge);
	}
	/**
	 * @return true if the matcher matches the terrain or any obstacle of the stack
	 */
	public boolean match(Matcher matcher) {
		// The matcher is called on every item, even after a match has been found.
		boolean result = false;
		for (TerrainOrObstacle item : stackItems()) {
			result |= matcher.match(item);
		}
		return result;
	}
	public static interface Matcher {
		boolean match(TerrainOrObstacle item);
	}
	public boolean isRoad(HexDirectionInterface edge) {
		return fTerrain.isRoad(edge);
	}
	@Override
	public boolean isHill() {
		return fTerrain.isHill();
	}
	@Override
	public boolean blocksLineOfSight(UnitType unitType) {
		for (TerrainOrObstacle terrainOrObstacle : stackItems()) {
			if (terrainOrObstacle.blocksLineOfSight(unitType)) return true;
		}
		return false;
	}
	
	public boolean isCave() {
		return fTerrain.isCave();
	}
	
	public boolean isFrozenRiver() {
		return fTerrain.isFrozenRiver();
	}
	/**
	 * Wraps a terrain or obstacle so that callers see all four interfaces; an optional one is
	 * delegated only if the wrapped item implements it, and otherwise an empty list is returned.
	 */
	private static class GameItemImpl implements GameItem, InspectorElement, DynamicItem, MultipleElementItem {
		private final GameItem gameItem;
		private GameItemImpl(GameItem gameItem) {
			this.gameItem = gameItem;
		}
		@Override
		public String getUUID() {
			return gameItem.getUUID();
		}
		@Override
		public String getImageID() {
			return gameItem.getImageID();
		}
		@Override
		public List<String> getInspectorItems() {
			if (gameItem instanceof InspectorElement)
				return ((InspectorElement)gameItem).getInspectorItems();
			return Collections.emptyList();
		}
		@Override
		public List<String> getAllImages() {
			if (gameItem instanceof DynamicItem)
				return ((DynamicItem)gameItem).getAllImages();
			return Collections.emptyList();
		}
		@Override
		public List<String> getItems(Protobuf.ScenarioPosition position) {
			if (isMultipleElementItem())
				return ((MultipleElementItem)gameItem).getItems(position);
			return Collections.emptyList();
		}
		@Override
		public List<String> getFullItems(Protobuf.ScenarioPosition position) {
			if (isMultipleElementItem())
				return ((MultipleElementItem)gameItem).getFullItems(position);
			return Collections.emptyList();
		}
		@Override
		public boolean isMultipleElementItem() {
			return gameItem instanceof MultipleElementItem;
		}
	}
	/**
	 * Each call returns a new wrapper around the terrain.
	 */
	public GameItem terrainItem() {
		return new GameItemImpl(fTerrain);
	}
	public Iterable<GameItem> obstacleItems() {
		List<GameItem> result = new ArrayList<GameItem>();
		for (Obstacle obstacle : fObstacles) {
			result.add(new GameItemImpl(obstacle));
		}
		return result;
	}
	/**
	 *  Maps the inspectable terrain (under Hex) and the last inspectable obstacle (under Obstacle).
	 */
	public Map<Class<?>, InspectorElement> getInspectorStack(BoardCoord pos) {
		HashMap<Class<?>, InspectorElement> map = Maps.newHashMap();
		if(fTerrain instanceof InspectorElement)
			map.put(Hex.class, (InspectorElement)fTerrain);
		// Each inspectable obstacle overwrites the previous entry, so the last one in the list
		// remains.
		for (Obstacle obstacle : fObstacles) {
			if(obstacle instanceof InspectorElement)
				map.put(Obstacle.class, (InspectorElement)obstacle);
		}
		return map;
	}
}
