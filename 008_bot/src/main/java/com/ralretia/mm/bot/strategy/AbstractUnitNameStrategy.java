/*
 * Builds and caches, per unit name and side, a movement topology and four board maps: damage dealt
 * when attacking without moving, attraction toward that side's medaloid groups, a retreat penalty,
 * and a map from the distance to hexes that can launch an attack. The subclass supplies the board
 * type, the units, the attractors, an empty board copy and the damage estimate. Each getter calls
 * checkDataForUnitName first, so data are built on the first request and reused after. toPBBoard
 * exports all cached maps.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.bot.boardmap.BoardmapBuilder;
import com.ralretia.mm.bot.boardmap.BoardmapBuilderImpl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractUnitNameStrategy {

	/**
	 * Keys whose topology and maps are all stored; checkDataForUnitName tests this set and
	 * toPBBoard iterates it.
	 */
	private final Set<UnitNameAndSide> fCachedUnitNames;
	private final Map<UnitNameAndSide, BoardTopology> fTopologyMap;
	private final Map<UnitNameAndSide, Boardmap> fAttackNowMap;
	private final Map<UnitNameAndSide, Boardmap> fMedalMap;
	private final Map<UnitNameAndSide, Boardmap> fRetreatMap;
	private final Map<UnitNameAndSide, Boardmap> fOutOfSeaMap;
	
	/**
	 * Scenario options handed to every unit creation, addUnit call and topology.
	 */
	protected final PBMMSed.ScenarioOptions options;
	
	protected AbstractUnitNameStrategy(PBMMSed.ScenarioOptions options) {
		this.options = options;
		fCachedUnitNames = new HashSet<UnitNameAndSide>();
		fTopologyMap = new HashMap<UnitNameAndSide, BoardTopology>();
		fAttackNowMap = new HashMap<UnitNameAndSide, Boardmap>();
		fMedalMap = new HashMap<UnitNameAndSide, Boardmap>();
		fRetreatMap = new HashMap<UnitNameAndSide, Boardmap>();
		fOutOfSeaMap = new HashMap<UnitNameAndSide, Boardmap>();
	}
	
	/**
	 * @return the boardType of the scenario.
	 */
	protected abstract BoardType boardType();

	/**
	 * @return an iterable on unit from the specified side
	 */
	protected abstract Iterable<Unit> units(Side side);
	
	/**
	 * @return the current medaloid attractors on the board.
	 */
	protected abstract Iterable<TagItem> medaloidAttractors();
	
	/**
	 * @return a working board of the real board on which we can add some unit for evaluation purpose without affecting the real board
	 */
	protected abstract CoreBoard noUnitBoardCopy();
	
	/**
	 * Estimate the damages attacker can do vs target
	 */
	protected abstract void estimateDamage(CoreBoard board, Unit attacker, Unit target, BoardCoord attackerPos, BoardmapBuilder result);
	
	
	/**
	 * The topology is built first because the medal, retreat and out-of-sea maps are derived from
	 * it, and the key is marked cached last. Nothing in this class clears the caches, so the maps
	 * reflect the board and units at the time of the first request.
	 */
	protected void checkDataForUnitName(UnitNameAndSide unitKey) {
		if (!fCachedUnitNames.contains(unitKey)) {
			BoardTopology topo = BoardTopologyImpl.newBoardTopology(noUnitBoardCopy(), unitKey.unitName(), unitKey.side(), options);
			fTopologyMap.put(unitKey, topo);
			fMedalMap.put(unitKey, buildMedalsMap(unitKey, topo));
			fRetreatMap.put(unitKey, topo.buildRetreatMap());
			fOutOfSeaMap.put(unitKey, buildOutOfSeaMap(topo));
			fAttackNowMap.put(unitKey, buildNoMoveAttackNowMap(unitKey));
			fCachedUnitNames.add(unitKey);
		}
	}
	
	protected BoardTopology getTopology(UnitNameAndSide unitKey) {
		checkDataForUnitName(unitKey);
		return fTopologyMap.get(unitKey);
	}
	
	protected Boardmap getAttackNow(UnitNameAndSide unitKey) {
		checkDataForUnitName(unitKey);
		return fAttackNowMap.get(unitKey);
	}
	
	protected Boardmap getMedalMap(UnitNameAndSide unitKey) {
		checkDataForUnitName(unitKey);
		return fMedalMap.get(unitKey);
	}

	protected Boardmap getRetreatMap(UnitNameAndSide unitKey) {
		checkDataForUnitName(unitKey);
		return fRetreatMap.get(unitKey);
	}

	protected Boardmap getOutOfSeaMap(UnitNameAndSide unitKey) {
		checkDataForUnitName(unitKey);
		return fOutOfSeaMap.get(unitKey);
	}

	/**
	 * Only attractors of the unit's own side count. Each one gives a distance map from its hex
	 * group, passed through exponentialTranform(40, 1000), and the results are summed. With no
	 * matching attractor, the map is built from an untouched builder.
	 */
	private Boardmap buildMedalsMap(UnitNameAndSide unitKey, BoardTopology topo) {
	
		BoardmapBuilder medalsBuilder = BoardmapBuilderImpl.newBuilder();
		
		for (TagItem medal : medaloidAttractors()) {
			if (medal.getSide() == unitKey.side()) {
				Collection<BoardCoord> group = medal.getGroup();
				Boardmap distanceMap = topo.buildDistanceMap(group.toArray(new BoardCoord[1]));
				BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder(distanceMap);
				builder.exponentialTranform(40, 1000);
				medalsBuilder.addMap(builder.build(), 1);
			}
		}
		
		return medalsBuilder.build();
	}
	
	/**
	 * Collects every hex whose terrain can launch an attack, tested on an empty board copy. It
	 * then builds the topology distance map from those hexes and applies scaleTranform(-200) to
	 * it.
	 */
	private Boardmap buildOutOfSeaMap(BoardTopology topo) {
		CoreBoard noUnitBoard = noUnitBoardCopy();
		List<BoardCoord> canLaunchAttack = new ArrayList<BoardCoord>();
		
		BoardType boardType = boardType();
		
		for (BoardCoord pos : boardType.getAllBoardCoord()) {
			Hex hex = noUnitBoard.getHex(pos);
			if (hex.canLaunchAttack(null)) {
				canLaunchAttack.add(pos);
			}
		}
	
		Boardmap distanceMap = topo.buildDistanceMap(canLaunchAttack.toArray(new BoardCoord[1]));
		BoardmapBuilder outOfSeaBuilder = BoardmapBuilderImpl.newBuilder(distanceMap);
		outOfSeaBuilder.scaleTranform(-200);
	
		return outOfSeaBuilder.build();
	}

	/**
	 * For each opponent unit, builds the damage map of a unit of this name attacking without
	 * moving, weights it by 10, and keeps the hex-wise maximum over all opponents.
	 */
	private Boardmap buildNoMoveAttackNowMap(UnitNameAndSide unitKey) {

		BoardmapBuilder mapBuilder = BoardmapBuilderImpl.newBuilder();

		for (Unit target : units(unitKey.side().opponent())) {

			BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();

			Boardmap attackerMap = buildAttackUnitNow(unitKey.unitName(), target, unitKey.side());

			builder.addMap(attackerMap, 10);
			
			mapBuilder.maxMap(builder.build());

		}

		return mapBuilder.build();
	}

	/**
	 * The attacker is placed on every hex except the target's with a fresh turn, its damage is
	 * recorded at that hex, and it is removed again, so only the target copy stays on the board
	 * between iterations.
	 */
	private Boardmap buildAttackUnitNow(UnitName unitName, Unit target, Side attackerSide) {
		BoardmapBuilder result = BoardmapBuilderImpl.newBuilder();
		CoreBoard workingBoard = noUnitBoardCopy();

		Unit workingTarget = UnitName.newUnit(target.toPBUnit(), options);
		workingBoard.addUnit(workingTarget.toPBUnit(), options);

		BoardCoord targetPos = target.getCoord();

		for (BoardCoord unitPos : boardType().getAllBoardCoord()) {

			if (unitPos == targetPos)
				continue;

			Unit workingAttacker = unitName.newUnit(attackerSide);
			workingAttacker.setCoord(unitPos);
			workingAttacker.newTurn();

			workingBoard.addUnit(workingAttacker.toPBUnit(), options);

			estimateDamage(workingBoard, workingAttacker, target, unitPos, result);

			workingBoard.removeUnit(unitPos);

		}

		return result.build();
	}

	/**
	 * The board description is set to the COUNTRY face and STANDARD type regardless of
	 * boardType(). It is followed by four groups of maps in HashSet order.
	 */
	public PBSed.SedBoardMap toPBBoard() {
		PBSed.SedBoardMap.Builder builder = PBSed.SedBoardMap.newBuilder();

		builder.setBoard(PBSed.SedBoard.newBuilder().setFace(PBSed.SedBoard.Face.COUNTRY).setType(PBSed.SedBoard.Type.STANDARD));

		for (UnitNameAndSide unitKey : fCachedUnitNames) {
			builder.addMap(fAttackNowMap.get(unitKey).toPBSedMap("attackNow "+unitKey));
		}
		
		for (UnitNameAndSide unitKey : fCachedUnitNames) {
			builder.addMap(fMedalMap.get(unitKey).toPBSedMap("medal "+unitKey));
		}
		
		for (UnitNameAndSide unitKey : fCachedUnitNames) {
			builder.addMap(fRetreatMap.get(unitKey).toPBSedMap("retreat "+unitKey));
		}

		for (UnitNameAndSide unitKey : fCachedUnitNames) {
			builder.addMap(fOutOfSeaMap.get(unitKey).toPBSedMap("outOfSea "+unitKey));
		}

		return builder.build();

	}
}
