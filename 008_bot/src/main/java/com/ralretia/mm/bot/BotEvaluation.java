/*
 * Contract for scoring a whole position for one side under a strategy, and for giving a single
 * card a numeric value.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.MMGameContext;
import com.ralretia.mm.Side;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.cards.CardName;

public interface BotEvaluation {
    public PBSed.Evaluation evaluate(
            MMGameContext gameContext,
            Side mySide,
            Strategy strategy
            );

    /**
     * Takes only the card name, so the value cannot depend on board state.
     */
    public int evaluateCard(CardName cardName);
}
