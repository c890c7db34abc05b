/*
 * Builds four board maps for each unit category and caches them the first time getStrategy asks
 * for that category. The maps are the damage the category can suffer from opponent units, the
 * damage it can deal to them, a terrain score, and a strategy map that combines these with maps
 * from the parent class. checkDataForCategory first makes sure the parent's per-unit-name data
 * exist, then builds the maps in an order the strategy map depends on. Damage maps are made by
 * placing working units on an empty board copy and letting the subclass's estimateDamage write
 * into a builder. toPBBoard appends every cached map, labelled by kind and category, to the
 * parent's export.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.bot.boardmap.BoardmapBuilder;
import com.ralretia.mm.bot.boardmap.BoardmapBuilderImpl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Many calculations are done on unitCategory. This class precalculates and caches the data for the various
 * unitCategory.
 *
 */
public abstract class AbstractCategoryStrategy extends AbstractUnitNameStrategy {

	/**
	 * Keyed by category and filled only in checkDataForCategory, so a category in
	 * fCachedCategories has an entry in each of the four maps.
	 */
	private final Map<UnitCategory, Boardmap> fTargetDamageMap;
	private final Map<UnitCategory, Boardmap> fAttackerDamageMap;
	private final Map<UnitCategory, Boardmap> fTerrainMap;
	private final Map<UnitCategory, Boardmap> fStrategyMap;
	
	/**
	 * Categories whose four maps are complete; toPBBoard exports exactly these.
	 */
	private final Set<UnitCategory> fCachedCategories;
	
	protected AbstractCategoryStrategy(PBMMSed.ScenarioOptions options) {
		super(options);
		fCachedCategories = new HashSet<UnitCategory>();
		fTargetDamageMap = new HashMap<UnitCategory, Boardmap>();
		fAttackerDamageMap = new HashMap<UnitCategory, Boardmap>();
		fTerrainMap = new HashMap<UnitCategory, Boardmap>();
		fStrategyMap = new HashMap<UnitCategory, Boardmap>();
	}
	
	/**
	 * return an evaluation of the position on the board for this unit category. 
	 * 
	 * @param category category of the units whose are going to be tested on all the boardpositions
	 * 
	 * @param pos position on the board to evaluate
	 * 
	 * @return the evaluation of this position. Higher is better, lower is worst
	 */
	protected abstract int evaluateTerrainPosition(UnitCategory category, BoardCoord pos);
	
	/**
	 * The strategy map reads the attacker, target and terrain maps from their caches, so those
	 * three must be stored before it is built. The category is marked cached only after all four
	 * puts.
	 */
	private void checkDataForCategory(UnitCategory category) {

		// The topology, out-of-sea, medal and retreat maps of the unit name and side are read by
		// the builders below, so they are ensured first.
		checkDataForUnitName(category.unitNameAndSide());
		
		if (!fCachedCategories.contains(category)) {
			fTargetDamageMap.put(category, buildTargetDamageMapForCategory(category));
			fAttackerDamageMap.put(category, buildAttackerDamageMapForCategory(category));
			fTerrainMap.put(category, buildTerrainMapForCategory(category));
			fStrategyMap.put(category, buildStrategyMapForCategory(category));
			fCachedCategories.add(category);
		}
	}
	
	/**
	 * Sums, hex by hex, the damage each opponent unit could deal to a unit of this category. A hex
	 * threatened by two attackers scores the total of both.
	 */
	private Boardmap buildTargetDamageMapForCategory(UnitCategory targetCategory) {
		
		BoardmapBuilder damageCategoryMap = BoardmapBuilderImpl.newBuilder();
		
		for (Unit attacker : units(targetCategory.getSide().opponent())) {
						
			// Units located at BoardCoord.EXTRA add nothing to the threat map.
			if (attacker.getCoord() == BoardCoord.EXTRA)
				continue;
			
			Boardmap attackerMap = buildTargetUnitDamageRange(attacker, targetCategory);
								
			damageCategoryMap.addMap(attackerMap, 1);
		}
		
				
		return damageCategoryMap.build();
		
	}
	
	/**
	 * Keeps, hex by hex, the maximum over all opponent units rather than a sum, so each hex
	 * reflects the best single target reachable from it.
	 */
	private Boardmap buildAttackerDamageMapForCategory(UnitCategory attackingCategory) {
		
		BoardmapBuilder mapBuilder = BoardmapBuilderImpl.newBuilder();
		
		for (Unit target : units(attackingCategory.getSide().opponent())) {
			
			Boardmap attackerMap = buildAttackerUnitDamageRange(attackingCategory, target);
			
			mapBuilder.maxMap(attackerMap);
			
		}
						
		return mapBuilder.build();

	}

	/**
	 * Each hex first gets the subclass's evaluateTerrainPosition score, then the parent's
	 * out-of-sea map for the same unit name and side is added with weight 1.
	 */
	private Boardmap buildTerrainMapForCategory(UnitCategory category) {
		
		BoardType boardType = boardType();
		BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();
				
		for (BoardCoord pos : boardType.getAllBoardCoord()) {
			builder.setValue(pos, evaluateTerrainPosition(category,pos));
		}
		
		Boardmap outOfSeaBoardMap = getOutOfSeaMap(category.unitNameAndSide());
		
		builder.addMap(outOfSeaBoardMap, 1);
								
		
		return builder.build();
	}

	
	/**
	 * For one attacker, tries every move after which it can still battle, and from each such hex
	 * every target position in attack range, with a target of the given category placed there.
	 * Each target and each attacker copy is removed after use, so the working board holds at most
	 * one of each at a time.
	 */
	private Boardmap buildTargetUnitDamageRange(Unit attackingUnit, UnitCategory targetCategory) {
		BoardmapBuilder result = BoardmapBuilderImpl.newBuilder();
		CoreBoard workingBoard = noUnitBoardCopy();
		
		// newTurn is called on the real unit before it is copied, so the working copies built from
		// toPBUnit start from that state.
		attackingUnit.newTurn();
		
		UnitCategory attackerCategory = UnitCategory.newCategory(attackingUnit);
		
		for (BoardCoord attackerPos : getTopology(attackerCategory.unitNameAndSide()).movesWhichCanBattles(attackingUnit.getCoord())) {

			Unit workingAttacker = UnitName.newUnit(attackingUnit.toPBUnit(), options);
			workingAttacker.setCoord(attackerPos);
			
			workingBoard.addUnit(workingAttacker.toPBUnit(), options);

			for (BoardCoord targetPos : workingBoard.getBoardType().diskWithHole(attackerPos, workingAttacker.getMaxAttackRange())) {

				Unit workingTarget = targetCategory.getUnitName().newUnit();
				// A new unit starts at full strength, and hits bring it down to the category's
				// member count. Example: a new unit with 4 members and a category of 2 gives
				// toKill = 2 and applyHit(2). When toKill is zero or less, no hit is applied.
				int toKill = workingTarget.getRemainingUnitMembers() - targetCategory.getNbrMembers();
				if (toKill > 0) {
					workingTarget.applyHit(toKill);
				}
				workingTarget.setCoord(targetPos);
								
				workingBoard.addUnit(workingTarget.toPBUnit(), options);

				// The target's own hex is passed as the position argument, so the result records
				// the damage the category suffers while standing on that hex.
				estimateDamage(workingBoard, workingAttacker, workingTarget, workingTarget.getCoord(), result);
							
				workingBoard.removeUnit(targetPos);				
			}

			workingBoard.removeUnit(attackerPos);
		}

		return result.build();
	}
	
	
	/**
	 * Tries each empty starting hex for a unit of this category and every battle-capable move from
	 * it, except onto the target's hex. Damage is recorded at the starting hex, so the map shows
	 * from where the target can be reached and struck within one turn.
	 */
	private Boardmap buildAttackerUnitDamageRange(UnitCategory attackingCategory, Unit target) {
		BoardmapBuilder result = BoardmapBuilderImpl.newBuilder();
		CoreBoard workingBoard = noUnitBoardCopy();
		
		Unit workingTarget = UnitName.newUnit(target.toPBUnit(), options);
		workingBoard.addUnit(workingTarget.toPBUnit(), options);
		
		BoardCoord targetPos = target.getCoord();
		
		for (BoardCoord beforeMovePos : boardType().getAllBoardCoord()) {

			// Only the target's copy is on the board, so this skips just the target's hex.
			if (workingBoard.getUnit(beforeMovePos) != null)
				continue;
			
			Unit workingAttacker = attackingCategory.getUnitName().newUnit(attackingCategory.getSide());
			workingAttacker.setCoord(beforeMovePos);
			workingAttacker.newTurn();

			Iterable<BoardCoord> canBattleMoves = getTopology(attackingCategory.unitNameAndSide()).movesWhichCanBattles(beforeMovePos);
			
			for (BoardCoord afterMovePos : canBattleMoves) {

				// BoardCoord is an enum, as the EnumSet use in BoardTopologyImpl shows, so ==
				// compares positions.
				if (afterMovePos != targetPos) {

					workingAttacker.setCoord(afterMovePos);
					workingBoard.addUnit(workingAttacker.toPBUnit(), options);

					estimateDamage(workingBoard, workingAttacker, target, beforeMovePos, result);
					
					workingBoard.removeUnit(afterMovePos);
					
				}
			}			
		}

		return result.build();
	}


	/**
	 * Adds the five maps with signs. Example: a hex with attacker 30, target 50, terrain 10, medal
	 * 5 and retreat 10 scores 30 - 50 + 10 + 5 - 10 = -15.
	 */
	private Boardmap buildStrategyMapForCategory(UnitCategory category) {
		BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();

		// Adds attacker map as positive so as to favor situation where we can attempt an attack
		builder.addMap(fAttackerDamageMap.get(category),1);

		// Adds target map as negative so as to avoid situation where we could be attacked
		builder.addMap(fTargetDamageMap.get(category),-1);

		// Adds terrain information as positive.
		builder.addMap(fTerrainMap.get(category),1);

		// Adds Medaloid proximity as positive
		builder.addMap(getMedalMap(category.unitNameAndSide()),1);

		// Adds number of retreats as negative
		builder.addMap(getRetreatMap(category.unitNameAndSide()),-1);


		return builder.build();

	}
	
	/**
	 * The first call for a category builds everything. Later calls return the same cached
	 * Boardmap.
	 */
	protected Boardmap getStrategy(UnitCategory category) {
		checkDataForCategory(category);
		return fStrategyMap.get(category);
	}
	
	@Override
	public PBSed.SedBoardMap toPBBoard() {
		// Starts from the parent's export, so unit-name maps come first. Categories then follow
		// HashSet iteration order, which has no fixed sequence.
		PBSed.SedBoardMap.Builder builder = PBSed.SedBoardMap.newBuilder(super.toPBBoard());
		
		for (UnitCategory category :fCachedCategories) {
			builder.addMap(fTargetDamageMap.get(category).toPBSedMap("targetDamage "+category));
		}
		
		for (UnitCategory category :fCachedCategories) {
			builder.addMap(fAttackerDamageMap.get(category).toPBSedMap("attackerDamage "+category));
		}

		for (UnitCategory category :fCachedCategories) {
			builder.addMap(fTerrainMap.get(category).toPBSedMap("terrain "+category));
		}

		for (UnitCategory category :fCachedCategories) {
			builder.addMap(fStrategyMap.get(category).toPBSedMap("strategy "+category));
		}
		
		return builder.build();
		
	}
}
