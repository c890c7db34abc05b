/*
 * For one unit name and side, places a fresh unit on each empty hex of the given board and asks
 * the rules engine where it can move. It caches the destinations, the subset after which a battle
 * is still possible, and each hex's adjacent retreat hexes. Both caches are filled in the
 * constructor, so later queries are map lookups. buildRetreatMap scores hexes by how few retreats
 * they and their retreat neighbours offer, and buildDistanceMap expands outward from origin hexes
 * over the cached moves.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.bot.boardmap.BoardmapBuilder;
import com.ralretia.mm.bot.boardmap.BoardmapBuilderImpl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;
import com.ralretia.mm.unit.UnitName;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class scan the board to discover all the movements possible from each position on the board.
 * With this data, it is able to answer some basics questions about moves, retreats and distances
 *
 */
public class BoardTopologyImpl implements BoardTopology {

	// We keep some Read only data in the fields of the class rather than passing it to each methods
	private final CoreBoard fBoard;
	private final BoardType fBoardType;
	private final UnitName fUnitName;
	private final Side fUnitSide;
	/**
	 * Rules engine created once per topology and used only while building the move cache.
	 */
	private final CoreRules fRules;
	
	// Cache for some recurrent queries
	private final Map<BoardCoord, Map<BoardCoord, CoreRules.Move>> fMoveTopology;
	/**
	 * First-level retreat hexes for every hex of the board type.
	 */
	private final Map<BoardCoord, Collection<BoardCoord>> fRetreatTopology;
	/**
	 * Destination sets per hex. They include the hex itself and are empty for hexes holding a
	 * unit.
	 */
	private final Map<BoardCoord,Set<BoardCoord>> fCanMoveSet;
	/**
	 * Subset of fCanMoveSet after which the unit can still battle.
	 */
	private final Map<BoardCoord,Set<BoardCoord>> fCanMoveAndBattleSet;

	private final PBMMSed.ScenarioOptions options;

	
	public static BoardTopology newBoardTopology(CoreBoard board, UnitName unitName, Side unitSide,
			PBMMSed.ScenarioOptions options) {
		return new BoardTopologyImpl(board, unitName, unitSide, options);
	}

	private BoardTopologyImpl(CoreBoard board, UnitName unitName, Side unitSide,
			PBMMSed.ScenarioOptions options) {
		
		this.options = options;
		fBoard = board;
		fBoardType = board.getBoardType();
		fUnitName = unitName;
		fUnitSide = unitSide;
		fRules = MMRulesEngineImpl.newMMRulesEngine();
		
		fMoveTopology = new HashMap<BoardCoord, Map<BoardCoord,CoreRules.Move>>();
		fRetreatTopology = new HashMap<BoardCoord, Collection<BoardCoord>>();
		fCanMoveSet = new HashMap<BoardCoord, Set<BoardCoord>>();
		fCanMoveAndBattleSet = new HashMap<BoardCoord, Set<BoardCoord>>();
		
		// Cache building for some often used queries
		buildMoveTopology();
		// Retreats are read on fBoard after buildMoveTopology has removed each unit it placed, so
		// only the board's own units affect them.
		buildRetreatTopology();
	}

	// Caches the adjacent retreat hexes of each position
	private void buildRetreatTopology() {
		for (BoardCoord pos : fBoardType.getAllBoardCoord()) {
			List<BoardCoord> level1Retreats = fBoard.getAdjacentHexForRetreat(pos,fUnitName.getUnitType(), fUnitSide);
			fRetreatTopology.put(pos, level1Retreats);
		}
	}
	
	/*
	 * Computes, for each empty position, the moves the unit can make from there and which of them still allow a battle.
	 * Positions which contain a unit get no moves.
	 */
	private void buildMoveTopology() {
		
		for (BoardCoord pos : fBoardType.getAllBoardCoord()) {

			Unit otherUnit = fBoard.getUnit(pos);

			Set<BoardCoord> canMove = EnumSet.noneOf(BoardCoord.class);
			Set<BoardCoord> canMoveAndBattle = EnumSet.noneOf(BoardCoord.class);
			
			// Only empty hexes are explored; a unit already there would block placing the test
			// unit.
			if (otherUnit == null) {

				Unit unit = fUnitName.newUnit();
				unit.setCoord(pos);
				// newTurn gives the test unit a fresh turn, so computeMovement returns the unit's
				// full movement.
				unit.newTurn();
				
				fBoard.addUnit(unit.toPBUnit(), options);
				
				// The keys of this map are the destinations; the starting hex is added separately
				// below.
				Map<BoardCoord, CoreRules.Move> moves = fRules.computeMovement(fBoard,unit);
				fMoveTopology.put(pos, moves);

				for (Map.Entry<BoardCoord, CoreRules.Move> entry : moves.entrySet()) {
					CoreRules.Move move = entry.getValue();
										
					canMove.add(entry.getKey());
					
					if (move.getCanBattle()) {
						canMoveAndBattle.add(entry.getKey());
					}
				
				}
				
				// Staying put is always a move, but it counts as battle-capable only when
				// canAttack holds.
				canMove.add(pos);
				
				if (unit.canAttack()) {
					canMoveAndBattle.add(pos);
				}
				
				// Removing the test unit restores the board before the next hex is tried.
				fBoard.removeUnit(pos);
				
			} else {
				// An occupied hex gets an empty move map, which buildDistanceMap treats as a hex
				// with no moves and values -1.
				Map<BoardCoord, CoreRules.Move> emptyMap = Collections.emptyMap();
				fMoveTopology.put(pos, emptyMap);	
			}

			fCanMoveSet.put(pos, canMove);
			fCanMoveAndBattleSet.put(pos, canMoveAndBattle);
		}
	}

	public Iterable<BoardCoord> moves(BoardCoord from) {
		return fCanMoveSet.get(from);
	}

	@Override
	public Iterable<BoardCoord> movesWhichCanBattles(BoardCoord from) {
		return fCanMoveAndBattleSet.get(from);
	}
	
	/**
	 * from must be one of the board type's hexes; for any other key, get returns null.
	 */
	public boolean canMove(BoardCoord from, BoardCoord to) { 
		return fCanMoveSet.get(from).contains(to);
	}
	
	public boolean canMoveAndBattle(BoardCoord from, BoardCoord to) {
		return fCanMoveAndBattleSet.get(from).contains(to);
	}

	/**
	 * Scores hexes by retreat scarcity. No retreat gives 100. One retreat gives 10, plus 10 if
	 * that neighbour has none or 2 if it has one. With several retreats, each neighbour adds 3 if
	 * it has none or 1 if it has one. Example: three retreats, one neighbour with none and one
	 * with a single retreat, gives 3 + 1 = 4.
	 */
	public Boardmap buildRetreatMap() {
		
		BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();

		for (BoardCoord pos : fBoardType.getAllBoardCoord()) {

			Collection<BoardCoord> level1Retreats = fRetreatTopology.get(pos);
			
			int nbrLevel1Retreats = level1Retreats.size();
			
			int value = 0;
			
			if (nbrLevel1Retreats == 0) {
				
				value = 100;
			
			} else if (nbrLevel1Retreats == 1) {

				value = 10;
				
				for (BoardCoord subPos : level1Retreats) {

					Collection<BoardCoord> level2Retreats = fRetreatTopology.get(subPos);
					int nbrLevel2Retreats = level2Retreats.size();
					
					if (nbrLevel2Retreats == 0) {
						value += 10;
					} else if (nbrLevel2Retreats == 1) {
						value += 2;
					}				
				}
			} else {
				for (BoardCoord subPos : level1Retreats) {

					Collection<BoardCoord> level2Retreats = fRetreatTopology.get(subPos);
					int nbrLevel2Retreats = level2Retreats.size();
					
					if (nbrLevel2Retreats == 0) {
						value += 3;
					} else if (nbrLevel2Retreats == 1) {
						value += 1;
					}				
				}

			}

			builder.setValue(pos, value);
		}

		return builder.build();
	}
	

	/**
	 * Origins start at 0. Each pass gives the current distance to every unvalued hex that has a
	 * move into an already valued hex, and the distance grows by one after each pass that values
	 * new hexes. Example: a hex with a move onto an origin gets 1.
	 */
	@Override
	public Boardmap buildDistanceMap(BoardCoord... origin) {

		BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();

		for (BoardCoord pos : origin) {
			builder.setValue(pos, 0);
		}

		int distance = 1;

		// Hexes valued -1 have no moves, so no hex may reach the origin through them.
		Set<BoardCoord> noMoveSet = EnumSet.noneOf(BoardCoord.class);

		while (true) {

			Set<BoardCoord> targetSet = builder.positionsWithValues();
			
			for (BoardCoord fromPos : fBoardType.getAllBoardCoord()) {

				if (targetSet.contains(fromPos)) 
					continue;
				
				Map<BoardCoord, CoreRules.Move> moves = fMoveTopology.get(fromPos);

				if (moves.size() == 0) {
					// Hexes with no moves get -1 and go into noMoveSet. Even though they then
					// count as valued, no hex can reach an origin through them.
					builder.setValue(fromPos, -1);
					noMoveSet.add(fromPos);
				}

				for (BoardCoord toPos : moves.keySet()) {
					if (targetSet.contains(toPos) && !noMoveSet.contains(toPos)) {
						builder.setValue(fromPos, distance);
						break;
					}
				}
			}

			// The loop stops at the first pass that values no new hex. A pass that only marks
			// no-move hexes still counts as progress.
			if (builder.positionsWithValues().size() != targetSet.size()) {
				distance++;
			} else {
				
				// Fill all the others position which do not appears in the map
				for (BoardCoord pos : fBoardType.getAllBoardCoord()) {
					if (!builder.hasValue(pos)) {
						// -2 marks hexes from which no chain of moves reaches an origin.
						builder.setValue(pos, -2);
					}
				}

				return builder.build();				
			}
		}
	}


}
