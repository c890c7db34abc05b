/*
 * Result of a roll: a test for flags, the dice as a list, protobuf conversions, and forwarding to
 * a RandomAction with a purpose and a board position.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;

import java.util.List;

public interface DiceResult {
	boolean containsFlag();
	List<Dice> getDices();
	Protobuf.DiceResult toProtocolBuffer();
	void appendToAction(PBMMSed.RandomAction.DiceResult.DicePurpose dicePurpose, CoreAction.RandomAction diceRolling, BoardCoord coord);
	PBMMSed.RandomAction.DiceResult toRandomAction(PBMMSed.RandomAction.DiceResult.DicePurpose dicePurpose);
}
