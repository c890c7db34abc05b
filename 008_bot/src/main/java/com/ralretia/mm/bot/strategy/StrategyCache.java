/*
 * Declares a store that returns a strategy per scenario, can be emptied or exported as board maps,
 * and reports its side and aggressivity.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.bot.aggressivity.AggressivityName;

import java.util.List;

public interface StrategyCache {
	Strategy getStrategy(Protobuf.Scenario scenario);
	void clear();
	List<PBSed.SedBoardMap> toPBBoards();
	
	Side mySide();
	AggressivityName myAggressivity();
}
