/*
 * Evaluates a board for the bot by pairing the full board with a unit-free version of it and
 * leaving scoring choices to an aggressivity object. It supplies the parent class with a unit-free
 * working board, units per side, terrain scores, medal and exit attractors and damage estimates.
 * It reads per-category maps back from the parent and adds memoized unit values to them to get
 * position values and a board-wide estimate. The shared cache supplies the side and other
 * scenarios' strategies.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMRulesEngineImpl;
import com.ralretia.mm.SedFormat;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.Board;
import com.ralretia.mm.board.BoardImpl;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.board.CoreBoardImpl;
import com.ralretia.mm.bot.aggressivity.Aggressivity;
import com.ralretia.mm.bot.aggressivity.AggressivityName;
import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.bot.boardmap.BoardmapBuilder;
import com.ralretia.mm.bot.boardmap.BoardmapBuilderImpl;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.tags.ExitMarker;
import com.ralretia.mm.tags.TagItem;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrategyImpl extends AbstractCategoryStrategy implements Strategy {
	private static final Logger log = LoggerFactory.getLogger(StrategyImpl.class);
	private final CoreBoard fOrigBoard;
	private final CoreBoard fNoUnitBoard;
	private final CoreRules fRules;
	private final Map<UnitCategory, Integer> fUnitValueMap;
	private final StrategyCache cache;
	private final Aggressivity aggressivity;

	/**
	 * The board built from the scenario is exported back to protobuf and stripped of units, so the
	 * unit-free board comes from that board's own protobuf form and not from the raw input.
	 */
	static Strategy newStrategy(Protobuf.Scenario pbScenario, StrategyCache cache) {
		assert cache != null;
		Board myBoard = BoardImpl.newBoard(pbScenario.getBoard(), pbScenario.getOptions());
		Protobuf.Board pbBoard = myBoard.toPBBoard();
		Protobuf.Board.Builder builder = Protobuf.Board.newBuilder(pbBoard);
	    builder.clearUnit();
		Board noUnitBoard  = BoardImpl.newBoard(builder.build(), pbScenario.getOptions());
		return new StrategyImpl(myBoard, noUnitBoard, cache.myAggressivity(), cache, pbScenario.getOptions());
	}
	
	protected BoardType boardType() {
		return fOrigBoard.getBoardType();
	}

	private StrategyImpl(CoreBoard origBoard, CoreBoard noUnitBoard, AggressivityName aggressivity, StrategyCache cache, PBMMSed.ScenarioOptions options) {
		super(options);
		this.cache = cache;
		this.aggressivity = aggressivity.newAggressivity();
		fOrigBoard = origBoard;
		fNoUnitBoard = noUnitBoard;
		fRules = MMRulesEngineImpl.newMMRulesEngine();
		fUnitValueMap = new HashMap<UnitCategory, Integer>();
	}

	/**
	 * Each call wraps the shared unit-free board in a new board object via
	 * CoreBoardImpl.newCOWBoard.
	 */
	@Override
	protected CoreBoard noUnitBoardCopy() {
		return CoreBoardImpl.newCOWBoard(fNoUnitBoard);
	}

	@Override
	protected Iterable<Unit> units(Side side) {
		return fOrigBoard.getUnits(side);
	}

	@Override
	protected int evaluateTerrainPosition(UnitCategory category, BoardCoord pos) {
		BoardType boardType = fOrigBoard.getBoardType();
		Hex hex =  fOrigBoard.getHex(pos);
		return aggressivity.evaluateTerrainPosition(category, boardType, pos, hex);
	}
		

	/**
	 * Medals and exit markers are both returned as attractors, and every other tag item is left
	 * out.
	 */
	protected Iterable<TagItem> medaloidAttractors() {
		Collection<TagItem> tagItems = fOrigBoard.getGizmoList();
		List<TagItem> medals = new ArrayList<TagItem>();
		for(TagItem tagItem:tagItems) {
			if(tagItem instanceof MedalItem) {
				medals.add(tagItem);
			} else if(tagItem instanceof ExitMarker) {
				medals.add(tagItem);
			}
		}
		return medals;
	}


	/**
	 * Marks the attacker active before asking the rules whether it can attack. When it can, the
	 * aggressivity turns the dice count into a damage value, which is offered to the builder at
	 * mapPos through maxValue.
	 */
	protected void estimateDamage(CoreBoard board, Unit attacker, Unit target, BoardCoord mapPos, BoardmapBuilder mapBuilder) {
		attacker.activate(true);
		if(fRules.canAttack(board, attacker, target)) {
			int nbrDice = fRules.computeDiceNb(board, attacker, target);
			int damage = aggressivity.evaluateDamage(nbrDice, attacker, target);
			
			mapBuilder.maxValue(mapPos, damage);
		}
	}

	public Strategy getCachedStrategy(Protobuf.Scenario pbScenario) {
		assert cache != null;
		return cache.getStrategy(pbScenario);
	}

	public Side mySide() {
		return cache.mySide();
	}

	public Aggressivity myAggressivity() {
		return aggressivity;
	}

	/**
	 * Memoizes the aggressivity's unit value per category, so evaluateUnitAlgo runs once per
	 * category for the life of this strategy.
	 */
	private int evaluateUnit(UnitCategory category) {
		int result = 0;
		Integer unitValue = fUnitValueMap.get(category);
		if(unitValue == null) {
			result = aggressivity.evaluateUnitAlgo(category);
			fUnitValueMap.put(category, result);
		} else {
			result = unitValue;
		}
		return result;
	}


	/**
	 * Scores each unit at its own square and skips units at BoardCoord.EXTRA. Axis values are
	 * negated, so the two sides carry opposite signs in the map.
	 */
	public Boardmap strategicEstimate() {
		BoardmapBuilder builder = BoardmapBuilderImpl.newBuilder();
		Collection<? extends Unit> units = fOrigBoard.getUnits();
		for(Unit unit:units) {
			UnitCategory category = UnitCategory.newCategory(unit);
			BoardCoord pos = unit.getCoord();
			if(pos == BoardCoord.EXTRA) continue;
			int unitValue = strategicValue(category, pos);
			if(unit.getSide() == Side.AXIS) unitValue = - unitValue;
			builder.setValue(pos, unitValue);
		}
		return builder.build();
	}


	public int attackHereAndNowDamage(UnitNameAndSide unitKey, BoardCoord pos) {
		Boardmap boardMap = getAttackNow(unitKey);
		assert boardMap != null;
		return boardMap.getValue(pos);
	}




	/**
	 * Reads the category's map through the parent's getStrategy, floors the value at minus three
	 * quarters of the medal value, then adds the memoized unit value.
	 */
	public int strategicValue(UnitCategory category, BoardCoord pos) {
		Boardmap boardMap = getStrategy(category);
		assert boardMap != null;
		int strategy = boardMap.getValue(pos);
		{
			// Example: a medalValue of 100 gives -300/4 = -75, so a map value of -90 is logged and
			// raised to -75, and a unit value of 20 then makes -55. Integer division truncates
			// toward zero, so a medalValue of 10 gives -7.
			int minStrategyValue = - 3 * aggressivity.medalValue() / 4;
			if(strategy < minStrategyValue) {
				log.error("strategy below  min value: {} < {}", strategy, minStrategyValue);
				strategy = minStrategyValue;
			}
		}
		int unitValue = evaluateUnit(category);
		return strategy + unitValue;
	}


	@Override
	public PBSed.SedBoardMap toPBBoard() {
		// Starts from the parent's export, then appends the strategicEstimate map and the full
		// board in exported form.
		PBSed.SedBoardMap.Builder builder = PBSed.SedBoardMap.newBuilder(super.toPBBoard());
		builder.addMap(strategicEstimate().toPBSedMap("strategicEstimate"));
		builder.setBoard(SedFormat.exportBoardToPB(fOrigBoard.toPBBoard()));
		return builder.build();
	}


	

}
