/*
 * Keeps strategies keyed by a scenario's board stripped of units, so scenarios with the same
 * terrain and tags reuse one strategy. Each new strategy is built from the requested scenario, but
 * with the units captured when the cache was made. Side and aggressivity are fixed at construction
 * and shared by every strategy it creates.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.bot.aggressivity.AggressivityName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StrategyCacheImpl implements StrategyCache {
	private static final Logger log = LoggerFactory.getLogger(StrategyCacheImpl.class);
	/**
	 * Keys are boards with units, label and hex size cleared, and lookup relies on protobuf
	 * message value equality.
	 */
	private final Map<Protobuf.Board, Strategy> cache = new HashMap<Protobuf.Board, Strategy>();
	private final Protobuf.Scenario pbScenario;
	private final List<Protobuf.Unit> pbUnitList;
	private final AggressivityName aggressivity;
	private final Side side;
	
	private StrategyCacheImpl(Protobuf.Scenario pbScenario, Side side, AggressivityName aggressivity) {
		this.pbScenario = pbScenario;
		pbUnitList = pbScenario.getBoard().getUnitList();
		this.side = side;
		this.aggressivity = aggressivity;
	}
	
	
	public static StrategyCache newStrategyCache(Protobuf.Scenario pbScenario, Side side, AggressivityName aggressivity) {
		return new StrategyCacheImpl(pbScenario, side, aggressivity);
	}

	public Strategy getStrategy(Protobuf.Scenario pbScenario) {
		Protobuf.Board pbBoard = pbScenario.getBoard();
		Protobuf.Board noUnits = Protobuf.Board.newBuilder(pbBoard).clearUnit().clearLabel().clearHexSize().build();
		// The merged scenario keeps the requested scenario's other fields and its stripped board,
		// but swaps in the original unit list. Unit moves in the passed scenario therefore never
		// change which strategy gets built. The merged board also lacks label and hex size.
		Protobuf.Scenario pbMergeScenario = 
				Protobuf.Scenario.newBuilder(pbScenario)
				.setBoard(Protobuf.Board.newBuilder(noUnits).addAllUnit(pbUnitList).build())
				.build();
		Strategy result = cache.get(noUnits);
		if(result == null) {
			result = StrategyImpl.newStrategy(pbMergeScenario, this);
			// When 31 entries are already stored, the next miss clears everything and leaves only
			// the new entry, so the map never holds more than 31 strategies.
			if(cache.size() > 30) {
				log.error("stategy cache nbr: {}", cache.size());
				cache.clear();
			}
			
			cache.put(noUnits, result);
		}
		return result;
	}


	public List<PBSed.SedBoardMap> toPBBoards() {
		List<PBSed.SedBoardMap> result = new ArrayList<PBSed.SedBoardMap>();
		for(Strategy strategy:cache.values()) {
			result.add(strategy.toPBBoard());
		}
		return result;
	}


	public void clear() {
		cache.clear();
	}


	public Side mySide() {
		return side;
	}


	public AggressivityName myAggressivity() {
		return aggressivity;
	}
	
	@Override
	public String toString() {
		return cache.keySet().toString();
	}

}
