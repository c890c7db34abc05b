/*
 * Declares the questions a game puts to a bot during a turn: choosing and playing cards,
 * activating and moving units, attacks, retreats, taking ground and flags. Each call gets a query
 * context and a BotProgress through which the bot can send chat keys while it works, and
 * multi-step answers come back as PBBot.SubActions.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;

import java.util.Collection;
import java.util.List;

public interface BotQuery {
    public interface BotProgress {
        public void chat(String key);
    }

    /**
     * choices is varargs, so the caller can list the allowed cards directly.
     */
    public CardName chooseCard(
            PBBot.QueryContext query,
            BotProgress botProgress,
            CardName... choices);

    public PBBot.SubActions activateUnits(
            PBBot.QueryContext queryContext,
            BotProgress botProgress
            );

    /**
     * @param botProgress
     * @param from
     * @param to 
     * @return true =>ok, false=> don't go
     */
    public boolean takeGround(
            PBBot.QueryContext queryContext,
            BotProgress botProgress,
            BoardCoord from,
            BoardCoord to
            );
    
    /**
     * Same kind of choice as chooseCard but over a collection of candidates.
     */
    public CardName playCard(
            PBBot.QueryContext queryContext,
            BotProgress botProgress,
            Collection<CardName> choices);
    
    /**
     * 
     * @param queryContext
     * @param botProgress
     * @param from
     * @param to
     * @param candidates
     * @return null when units don't retreat
     */
    public BoardCoord retreat(
            PBBot.QueryContext queryContext,
            BotProgress botProgress,
            BoardCoord from,
            BoardCoord to,
            Iterable<BoardCoord> candidates
            );
    
    public PBBot.SubActions moveUnits(PBBot.QueryContext queryContext, BotProgress botProgress);

    public PBBot.SubActions getNextAttack(PBBot.QueryContext queryContext, BotProgress botProgress, BoardCoord lastAttacker);

    public BoardCoord nadrMove(PBBot.QueryContext queryContext, BotProgress botProgress, BoardCoord attackerPos);

    /**
     * Receives both positions and the dice result, so the answer can depend on the roll.
     */
    public boolean ignoreFlag(PBBot.QueryContext queryContext, BotProgress botProgress, BoardCoord attacker, BoardCoord target, Protobuf.DiceResult diceResult);

    /**
     * Takes no query context or progress, unlike the other methods.
     */
    public List<PBSed.SedBoardMap> getStrategy();
}
