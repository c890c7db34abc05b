/*
 * Replays a recorded game up to the point of a bot query and turns the bot's answer into game
 * actions. setScenario must come first because it creates the action processor; applyActions then
 * feeds recorded actions through it, and queryBot uses the forced query type or the processor's
 * own deduction to call the matching BotQuery method with the processor's context. The bot is a
 * testing instance, so getStrategy exposes the strategy boards kept from the last query. The class
 * also acts as its own progress callback and drops chat messages.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.mm.MMActionProcessor;
import com.ralretia.mm.MMActionProcessorImpl;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;

import java.util.ArrayList;
import java.util.List;

public class BotReplayImpl implements BotQuery.BotProgress, BotReplay
{    
  
    /**
     * Null until setScenario; every query and applyActions depend on it.
     */
    private MMActionProcessor processor;
    /**
     * A new list for each queryBot, filled by the query helpers.
     */
    private List<PBMMSed.Action> actions;
    private final BotQuery bot;
    /**
     * Once set it is never cleared, so it overrides the deduced type for every later queryBot.
     */
    private PBSed.BotQueryRequest.QueryType queryType;
    
    
    private BotReplayImpl(SimulationLogger logger)
    {
        super();
        bot = BotQueryImpl.newBotQueryForTesting(logger, BotName.johnny);
    }
    
    public static BotReplay newReplay(SimulationLogger logger)
    {
        return new BotReplayImpl(logger);
    }

    @Override
    public void setScenario(PBSed.SedScenario pbSedScenario)
    {
        processor = MMActionProcessorImpl.newProcessor(pbSedScenario);
    }
    
    @Override
    public void applyActions(Iterable<PBMMSed.Action> pbActions)
    {
        for (PBMMSed.Action pbAction: pbActions)
            processor.handleAction(pbAction);
    }
    
    @Override
    public void setQueryType(PBSed.BotQueryRequest.QueryType queryType)
    {
        this.queryType = queryType;
    }

    @Override
    public PBSed.BotQueryRequest.QueryType getQueryType()
    {
        if(queryType!=null)
        	return queryType;
        else 
        	return processor.getQueryType();
    }
    
    
    
    
    /**
     * A query type with no case, such as one the switch does not list, returns an empty list.
     */
    @Override
    public List<PBMMSed.Action> queryBot()
    {
        actions = new ArrayList<>();
        
        switch (getQueryType()) {
        case PLAY_CARD:
            queryPlayCard();
            break;
        case ACTIVATION:
            queryActivation();
            break;
        case MOVE:
            queryMove();
            break;
        case ATTACK:
            queryAttack();
            break;
        case CHOOSE_CARD:
            queryChooseCard();
            break;
        case RETREAT:
            queryRetreat();
            break;
        case TAKE_GROUND:
            queryTakeGround();
            break;
        case IGNORE_FLAG:
            queryIgnoreFlag();
            break;
        default:
            break;
        }
        
        return actions;
    }
    

    private PBBot.QueryContext getQueryContext()
    {
        return processor.getQueryContext();
    }
   

    
    @Override
    public List<PBSed.SedBoardMap> getStrategy()
    {
        return bot.getStrategy();
    }
    
    
    
  
    private void queryPlayCard()
    {
        // Passing null lets the bot choose from its own hand; a card is expected back, since a
        // null would fail at toPBCardName.
        CardName card = bot.playCard(getQueryContext(), this, null);
        
        PBMMSed.UserAction.PlayCard.Builder builder = PBMMSed.UserAction.PlayCard.newBuilder();
        builder.setCard(card.toPBCardName());
        actions.add(PBMMSed.Action.newBuilder().setPlayCard(builder).build());
    }
    
    private void queryActivation()
    {
        PBBot.SubActions pbSubActions = bot.activateUnits(getQueryContext(), this);
        
        // Only activation sub-actions become actions; any other kind is dropped.
        for (PBBot.SubAction pbSubAction: pbSubActions.getSubActionList()) {
            if (pbSubAction.hasActivate()) {
                PBMMSed.UserAction.Activate pbActivate = pbSubAction.getActivate();
                actions.add(PBMMSed.Action.newBuilder().setActivate(pbActivate).build());
            }
        }
    }
    
    private void queryMove()
    {
        PBBot.SubActions pbSubActions = bot.moveUnits(getQueryContext(), this);
        
        for (PBBot.SubAction pbSubAction: pbSubActions.getSubActionList()) {
            if (pbSubAction.hasMove()) {
                PBMMSed.UserAction.Move pbMove = pbSubAction.getMove();
                actions.add(PBMMSed.Action.newBuilder().setMove(pbMove).build());
            }
        }
    }
    
    private void queryAttack()
    {
        // Always null here, so the bot is never told about a previous attacker.
        BoardCoord lastAttacker = null;
        PBBot.SubActions pbSubActions = bot.getNextAttack(getQueryContext(), this, lastAttacker);
        
        // Each sub-action yields at most one action, checked as attack, then clip-wire, then move;
        // the order of the bot's list is kept.
        for (PBBot.SubAction pbSubAction: pbSubActions.getSubActionList()) {
            if (pbSubAction.hasAttack()) {
                PBMMSed.UserAction.Attack pbAttack = pbSubAction.getAttack();
                actions.add(PBMMSed.Action.newBuilder().setAttack(pbAttack).build());
            } else if (pbSubAction.hasClipWire()) {
                PBMMSed.UserAction.ClipWire pbClipWire = pbSubAction.getClipWire();
                actions.add(PBMMSed.Action.newBuilder().setClipWire(pbClipWire).build());
            } else if (pbSubAction.hasMove()) {
                PBMMSed.UserAction.Move pbMove = pbSubAction.getMove();
                actions.add(PBMMSed.Action.newBuilder().setMove(pbMove).build());
            }
        }
    }
    
    private void queryChooseCard()
    {
        List<CardName> cards = processor.getCardsToChooseFrom();
        
        // The list is turned into an array to fit the varargs parameter.
        CardName card = bot.chooseCard(getQueryContext(), this, cards.toArray(new CardName[cards.size()]));
        
        PBMMSed.UserAction.ChooseCard.Builder builder = PBMMSed.UserAction.ChooseCard.newBuilder();
        builder.setCard(card.toPBCardName());
        actions.add(PBMMSed.Action.newBuilder().setChooseCard(builder).build());
    }
    
    private void queryRetreat()
    {
        // Copied into a list because the bot takes an Iterable of squares.
        List<BoardCoord> retreats = new ArrayList<>(processor.getRetreats());
        
        BoardCoord to =
                bot.retreat(getQueryContext(), this, processor.getAttackerPos(), processor.getTargetOriginalPos(), retreats);
        
        PBMMSed.UserAction.Retreat.Builder builder = PBMMSed.UserAction.Retreat.newBuilder();
        // The retreat starts from the target's original position, the same one given to the bot.
        builder.setFrom(processor.getTargetOriginalPos().toPBBoardPos());
        builder.setTo(to.toPBBoardPos());
        actions.add(PBMMSed.Action.newBuilder().setRetreat(builder).build());
        
        
    }
    
    private void queryTakeGround()
    {
        BoardCoord pos = processor.getTakeGroundPos();
        
        boolean takeGround =
                bot.takeGround(getQueryContext(), this, processor.getAttackerPos(),
                        pos
                        );
              
        PBMMSed.UserAction.TakeGround.Builder builder = PBMMSed.UserAction.TakeGround.newBuilder();
        // Declining adds no action at all, so the list stays empty instead of holding a refusal.
        if (takeGround) {
            builder.setFrom(processor.getAttackerPos().toPBBoardPos());
            builder.setTo(pos.toPBBoardPos());
            actions.add(PBMMSed.Action.newBuilder().setTakeGround(builder).build());
        }
    }
    
    private void queryIgnoreFlag()
    {
        boolean ignore =
                bot.ignoreFlag(getQueryContext(), this, processor.getAttackerPos(),
                        processor.getTargetOriginalPos(), processor.getDiceResult());
        
        PBMMSed.UserAction.RespondToFlag.Builder builder = PBMMSed.UserAction.RespondToFlag.newBuilder();
        builder.setIgnore(ignore);
        // A flag response is always added, whether the bot ignores the flag or not.
        actions.add(PBMMSed.Action.newBuilder().setRespondToFlag(builder).build());
        
    }


    @Override
    public void chat(String message)
    {
    }
}
