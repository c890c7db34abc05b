/*
 * Declares what the bot asks of a strategy: a value per unit category and square, immediate attack
 * damage, a board-wide estimate map, a protobuf export, strategies for other scenarios, and its
 * side and aggressivity.
 */
package com.ralretia.mm.bot.strategy;

import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.Side;
import com.ralretia.mm.bot.aggressivity.Aggressivity;
import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.coord.BoardCoord;

public interface Strategy {
	
	int strategicValue(UnitCategory unitKey, BoardCoord position);
	int attackHereAndNowDamage(UnitNameAndSide unitKey, BoardCoord mapPos);

	Boardmap strategicEstimate();
	PBSed.SedBoardMap toPBBoard();
	Strategy getCachedStrategy(Protobuf.Scenario pbScenario);
	
	Side mySide();
	Aggressivity myAggressivity();
}
