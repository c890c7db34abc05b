/*
 * Contract for a loaded scenario: its board, victory and medal conditions, per-side player setups,
 * options and protobuf export with or without text. setupSecretServerInfo takes a Random from the
 * caller. getMineDeck yields a Deck of integers that is drawn through Deck.get.
 */
package com.ralretia.mm.core;

import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayerSetup;
import com.ralretia.mm.Side;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.event.RulesListener;
import com.ralretia.mm.medal.MedalCondition;
import com.ralretia.mm.victory.VictoryCondition;

import java.util.Collection;
import java.util.Random;
import java.util.Set;

public interface CoreScenario {
	CoreBoard getBoard();
	VictoryCondition getVictoryCondition();
	Set<BoardCoord> hill317();
    Protobuf.Scenario toPBScenario();
    Protobuf.Scenario toPBScenarioWithoutText();
	void bindVictoryAndMedalConditions(RulesListener rulesListener);
	MMPlayerSetup getPlayerSetup(Side side);
	/**
	 * The caller supplies the Random, so runs seeded alike can give the same setup.
	 */
	void setupSecretServerInfo(Random random);
	PBMMSed.ScenarioOptions options();
	Side getRussianCommissarSide();
	Deck<Integer>  getMineDeck();
	Collection<MedalCondition> getMedalConditions();
}
