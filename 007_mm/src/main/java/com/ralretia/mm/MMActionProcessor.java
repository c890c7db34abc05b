/*
 * Accepts protobuf actions through handleAction and exposes, through getters, the bot query
 * context and query type. The getters also expose attacker, target and take-ground positions, a
 * dice result, the cards to choose from and the retreat options.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;
import java.util.List;

public interface MMActionProcessor {

    void handleAction(PBMMSed.Action action);

    PBBot.QueryContext getQueryContext();

    PBSed.BotQueryRequest.QueryType getQueryType();

    BoardCoord getAttackerPos();

    BoardCoord getTargetOriginalPos();

    BoardCoord getTakeGroundPos();

    Protobuf.DiceResult getDiceResult();

    List<CardName> getCardsToChooseFrom();

    Collection<BoardCoord> getRetreats();

}
