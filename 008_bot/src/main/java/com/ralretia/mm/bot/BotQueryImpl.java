/*
 * Answers each kind of bot query by rebuilding a simulation from the query context, running the
 * matching simulator search and reading the decision from the best sub-actions of the resulting
 * top node. Each public query follows the same order: makeSimulation starts the timer, picks an
 * aggressivity and builds a fresh strategy cache; then a SimulatorInfo is created and the
 * simulator runs; concatSimInfo adds its count; clearStrategy records duration and query type and
 * empties the cache. The last node, info, duration, query type and any kept strategy boards stay
 * in fields after a query, so queries on one instance share this state.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.MMPlayerImpl;
import com.ralretia.mm.Scenario;
import com.ralretia.mm.ScenarioImpl;
import com.ralretia.mm.Side;
import com.ralretia.mm.bot.aggressivity.AggressivityName;
import com.ralretia.mm.bot.choice.Income;
import com.ralretia.mm.bot.choice.StandardIgnoreFlag;
import com.ralretia.mm.bot.choice.StandardNADRMove;
import com.ralretia.mm.bot.choice.StandardRetreat;
import com.ralretia.mm.bot.choice.StandardTakeGround;
import com.ralretia.mm.bot.strategy.Strategy;
import com.ralretia.mm.bot.strategy.StrategyCache;
import com.ralretia.mm.bot.strategy.StrategyCacheImpl;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BotQueryImpl implements BotQuery
{
    
    private static final Logger log =
            LoggerFactory.getLogger(BotQueryImpl.class);

    /**
     * Top node of the latest simulation; its best sub-actions hold the answer each query extracts.
     */
    private PBBot.TopSimNode fSimNode;
    private SimulatorInfo fSimInfo;
    /**
     * Running sum of simulator counts over every query on this instance; it is set to zero only in
     * the constructor.
     */
    private int fCount;
    
    private final Simulator fSimulator;
    private Strategy fStrategy;
    /**
     * Snapshot of the strategy cache taken in clearStrategy only when keepStrategy is set;
     * otherwise it stays null or keeps an older snapshot.
     */
    private List<PBSed.SedBoardMap> fStrategyBoards;
    /**
     * Set at the start of makeSimulation and read in clearStrategy to compute fLastDuration.
     */
    private long fBeginTime;
    private long fLastDuration;
    private PBSed.BotQueryRequest.QueryType fLastQueryType;
    /**
     * Replaced by a new cache in every makeSimulation and emptied by clearStrategy, so it only
     * holds data during a query.
     */
    private StrategyCache fStrategyFactory;
    private final PBBot.BotConfig pbBotConfig;
    
    public enum KeepStrategy {
        yes,no
    }
    
    /**
     * In testing mode keepStrategy is forced on, so getStrategy returns boards after each query,
     * and logging is on only when a logger was given.
     */
    private BotQueryImpl(SimulationLogger logger, BotName botName, boolean testing)
    {
        super();
        log.info("creating OKBot");
        fCount = 0;        
        fSimulator = new Simulator(logger);

        PBBot.BotConfig configFromBotName = botNameToBotConfig(botName);
        
        if (testing)
            configFromBotName = configFromBotName.toBuilder().
                setLog(logger != null).setKeepStrategy(true).build();
        
        pbBotConfig = configFromBotName;
    }
    
    static public BotQuery newBotQuery(BotName botName)
    {
        return new BotQueryImpl(null, botName, false);
    }

    static public BotQuery newBotQueryForTesting(SimulationLogger logger, BotName botName)
    {
        return new BotQueryImpl(logger, botName, true);
    }
    
    public PBSed.BotQueryRequest.QueryType lastQueryType()
    {
        return fLastQueryType;
    }
    
    /**
     * Reading the duration resets it to zero, so a second call with no query in between returns 0.
     */
    public long lastDuration()
    {
        long result = fLastDuration;
        fLastDuration = 0;
        return result;
    }
    
    public PBBot.TopSimNode getSimNode()
    {
        return fSimNode;
    }
    public SimulatorInfo getSimInfo()
    {
        return fSimInfo;
    }
    
    /**
     * Must run after the simulator has finished: the board snapshot is taken before the cache is
     * cleared. The duration runs from the start of makeSimulation to this call.
     */
    private void clearStrategy(PBSed.BotQueryRequest.QueryType queryType)
    {
        if (pbBotConfig.getKeepStrategy())
            fStrategyBoards = fStrategyFactory.toPBBoards();
        
        fStrategy = null;
        fLastDuration = System.currentTimeMillis() - fBeginTime;
        fLastQueryType = queryType;
        fStrategyFactory.clear();
    }
    
    public List<PBSed.SedBoardMap> getStrategy()
    {
        return fStrategyBoards;
    }
    
    public int getCount()
    {
        return fCount;
    }
    
    private void concatSimInfo(SimulatorInfo simInfo)
    {
        fCount += simInfo.getCount();
    }
    
    /**
     * Medals still needed per side are the scenario's target minus the medals the player holds;
     * for example a target of 6 with 5 held leaves 1. Both at 1 gives sprint, only this side at 1
     * gives reckless, only the opponent at 1 gives panic, otherwise normal.
     */
    private AggressivityName chooseAggressivity(Side mySide, MMPlayer axisPlayer, MMPlayer alliesPlayer, Protobuf.Scenario pbScenario)
    {
        int myNbrMedalsToVictory = -1;
        int hisNbrMedalsToVictory = -1;
        
        MMPlayer myPlayer = null;
        MMPlayer hisPlayer = null;
        
        switch (mySide) {
        case AXIS:
            myPlayer = axisPlayer;
            hisPlayer = alliesPlayer;
            break;
        case ALLIES:
            myPlayer = alliesPlayer;
            hisPlayer = axisPlayer;
            break;
        // A side other than AXIS or ALLIES leaves both players null, which only the assertions
        // below catch, and only when assertions are enabled.
        default:
            break;
        }
        
        assert(myPlayer != null);
        assert(hisPlayer != null);
        
        // Setups for other sides are skipped; a side with no setup keeps -1, which is again
        // checked only by assertions.
        for (Protobuf.Scenario.PlayerSetup playerSetup: pbScenario.getPlayerSetupList()) {
            if (playerSetup.getSide() == mySide.toPBSide())
            {
                myNbrMedalsToVictory = playerSetup.getMedals() - myPlayer.getMedals().size();
            } else if (playerSetup.getSide() == mySide.opponent().toPBSide()) {
                hisNbrMedalsToVictory = playerSetup.getMedals() - hisPlayer.getMedals().size();
            } 
        }
        
        assert(myNbrMedalsToVictory > 0);
        assert(hisNbrMedalsToVictory > 0);
        
        if (myNbrMedalsToVictory == 1 && hisNbrMedalsToVictory == 1)
            return AggressivityName.sprint;
        if (myNbrMedalsToVictory == 1)
            return AggressivityName.reckless;
        else if (hisNbrMedalsToVictory == 1)
            return AggressivityName.panic;
        else
            return AggressivityName.normal;
    }

    /**
     * myTurn says whether the bot plays the current side; with AXIS to play and myTurn false,
     * mySide becomes ALLIES. A new strategy cache and strategy are built for every call.
     */
    private Simulation makeSimulation(PBBot.QueryContext botContext, boolean myTurn)
    {
        fBeginTime = System.currentTimeMillis();
        
        Scenario scenario = ScenarioImpl.newScenario(botContext.getScenario());
        MMPlayer axisPlayer = MMPlayerImpl.newForRobot(botContext.getAxis());
        MMPlayer alliesPlayer = MMPlayerImpl.newForRobot(botContext.getAllies());
        Protobuf.CardContext pbCardContext = botContext.getPlayedCard();
        Side currentSide = Side.fromPBSide(botContext.getCurrentSide());
        Side mySide = myTurn ? currentSide : currentSide.opponent();
        
        AggressivityName aggressivity = chooseAggressivity(mySide, axisPlayer, alliesPlayer, botContext.getScenario());

        fStrategyFactory = StrategyCacheImpl.newStrategyCache(botContext.getScenario(), mySide, aggressivity);
        fStrategy = fStrategyFactory.getStrategy(botContext.getScenario());
        
        // Stays null if mySide matches neither case, and is passed on to the simulation as it is.
        Collection<CardName> myCards = null;
        
        switch (mySide) {
        case AXIS:
            myCards = axisPlayer.getCards();
            break;
        case ALLIES:
            myCards = alliesPlayer.getCards();
            break;   
        default:
            break;
        }

       // The game context is built around currentSide, the side to play, while the simulation
       // below is told which side the bot plays.
       BotMachine  botGameContext = BotMachine.newWithParams(scenario, currentSide,
                       axisPlayer, alliesPlayer, pbCardContext);
        
        Simulation result  =
                SimulationImpl.newSimulation(
                           botGameContext.gameContext(), 
                           mySide, fStrategy, myCards, pbBotConfig);
                          
        return result;
    }

    @Override
    public CardName playCard(PBBot.QueryContext botContext, BotProgress progress, Collection<CardName> cards)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        fSimInfo = SimulatorInfoImpl.newPlayCard();
        
        // A null card list means the bot considers the whole hand held by its simulation.
        if (cards == null)
            cards = baseSimulation.myCards();
        
        fSimNode = fSimulator.simulatePlayCard(baseSimulation, cards, pbBotConfig, fSimInfo, progress);
        
        CardName result = null;
        
        // If several best sub-actions carry a card, the last one wins; with none the result is
        // null.
        for (PBBot.SubAction pbSubAction: fSimNode.getBestSubActions().getSubActionList()) {
            if (pbSubAction.hasPlayCard()) {
                PBMMSed.UserAction.PlayCard pbPlayCard = pbSubAction.getPlayCard();
                result = CardName.fromPBCardName(pbPlayCard.getCard());
            }
        }
        
        concatSimInfo(fSimInfo);
        clearStrategy(PBSed.BotQueryRequest.QueryType.PLAY_CARD);
        
        return result;
    }
    
    /**
     * Unlike playCard, the progress callback is not passed to the simulator here.
     */
    @Override
    public PBBot.SubActions activateUnits(PBBot.QueryContext botContext, BotProgress progress)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        fSimInfo = SimulatorInfoImpl.newActivate();
        
        fSimNode = fSimulator.simulateActivate(baseSimulation, pbBotConfig, fSimInfo);
        
        concatSimInfo(fSimInfo);
        
        clearStrategy(PBSed.BotQueryRequest.QueryType.ACTIVATION);
        
        return fSimNode.getBestSubActions();
    }

    
    @Override
    public PBBot.SubActions moveUnits(PBBot.QueryContext botContext, BotProgress progress)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        fSimInfo = SimulatorInfoImpl.newMove();
        
        fSimNode = fSimulator.simulateMoves(baseSimulation, pbBotConfig, fSimInfo);
        
        concatSimInfo(fSimInfo);
        
        clearStrategy(PBSed.BotQueryRequest.QueryType.MOVE);
        
        return fSimNode.getBestSubActions();
    }
    
    @Override
    public PBBot.SubActions getNextAttack(PBBot.QueryContext botContext, BotProgress progress, BoardCoord lastAttacker)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        fSimInfo = SimulatorInfoImpl.newAttack();
        
        // The last attacker is handed to the simulation to build the set of battle options the
        // search explores.
        Income income = baseSimulation.getBattleIncome(lastAttacker);
        
        fSimNode = fSimulator.simulateBattles(income, baseSimulation, pbBotConfig, fSimInfo);

        concatSimInfo(fSimInfo);

        clearStrategy(PBSed.BotQueryRequest.QueryType.ATTACK);
        
        return fSimNode.getBestSubActions();
    }
    
    /**
     * Returns true only when some best sub-action is a take-ground; otherwise the bot stays in
     * place.
     */
    @Override
    public boolean takeGround(PBBot.QueryContext botContext, BotProgress progress, BoardCoord attacker, BoardCoord to)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        StandardTakeGround income = new StandardTakeGround(attacker, to);
        
        fSimInfo = SimulatorInfoImpl.newAttack();

        fSimNode = fSimulator.simulateTakeGround(income,baseSimulation, pbBotConfig, fSimInfo);
        
        boolean result = false;
        
        for (PBBot.SubAction pbSubAction: fSimNode.getBestSubActions().getSubActionList()) {
            if (pbSubAction.hasTakeGround())
                result = true;
        }

        concatSimInfo(fSimInfo);

        clearStrategy(PBSed.BotQueryRequest.QueryType.TAKE_GROUND);
        
        return result;
    }
    
    
    @Override
    public boolean ignoreFlag(PBBot.QueryContext botContext, BotProgress progress, 
            BoardCoord attacker, BoardCoord target, Protobuf.DiceResult pbDiceResult)
    {
        // Kept when the best sub-actions contain no flag response.
        boolean result  = true; // Default is to ignore the flag
        
        // The bot answers for the side that is not currently playing, hence myTurn false.
        Simulation baseSimulation = makeSimulation(botContext, false);
        
        fSimInfo = SimulatorInfoImpl.newIgnoreFlag();
        
        // A missing dice result is passed on as null instead of being converted.
        DiceResult diceResult = pbDiceResult != null ? DiceResultImpl.fromProtocolBuffer(pbDiceResult) : null;
        
        Income income = StandardIgnoreFlag.newIncomeWithDiceResult(
                attacker, target, diceResult);
        
        fSimNode = fSimulator.simulateIgnoreFlag(income,baseSimulation,pbBotConfig, fSimInfo);

        concatSimInfo(fSimInfo);
        
        for (PBBot.SubAction pbSubAction: fSimNode.getBestSubActions().getSubActionList()) {
            if (pbSubAction.hasRespondToFlag()) {
                PBMMSed.UserAction.RespondToFlag pbRespondToFlag = pbSubAction.getRespondToFlag();
                result = pbRespondToFlag.getIgnore();
            }
        }
        
        clearStrategy(PBSed.BotQueryRequest.QueryType.IGNORE_FLAG);

        return result;
    }
    
    @Override
    public BoardCoord retreat(PBBot.QueryContext botContext, BotProgress progress,
            BoardCoord attacker, BoardCoord target, Iterable<BoardCoord> retreats)
    {
        // Stays null when retreats is empty or no best sub-action is a retreat.
        BoardCoord result = null;
        
        Simulation baseSimulation = makeSimulation(botContext, false);
        
        fSimInfo = SimulatorInfoImpl.newRetreat();
        
        List<StandardRetreat.StandardRetreatOutcome> outcomes = new ArrayList<>();
        // One outcome per offered square, so the simulator only compares the squares the caller
        // allows.
        for (BoardCoord retreatTo: retreats)
            outcomes.add(new StandardRetreat.StandardRetreatOutcome(attacker, target, retreatTo));

        fSimNode = fSimulator.simulateRetreat(baseSimulation,pbBotConfig, fSimInfo, outcomes);
        
        concatSimInfo(fSimInfo);

        for (PBBot.SubAction pbSubAction: fSimNode.getBestSubActions().getSubActionList()) {
            if (pbSubAction.hasRetreat()) {
                PBMMSed.UserAction.Retreat pbRetreat = pbSubAction.getRetreat();
                result = BoardCoord.fromPBBoardPos(pbRetreat.getTo());
            }
        }

        clearStrategy(PBSed.BotQueryRequest.QueryType.RETREAT);

        return result;
    }
    
    
    /**
     * Picks the card with the highest evaluation without running a search; makeSimulation still
     * runs so the timer and strategy cache exist for clearStrategy. fSimInfo and fSimNode keep
     * values from the previous query.
     */
    @Override
    public CardName chooseCard(PBBot.QueryContext botContext, BotProgress progress,
            CardName... choice)
    {
        makeSimulation(botContext, true);
        
        CardName result = null;
        int bestvalue = -1;
        BotEvaluation evaluator = BotEvaluationImpl.standard;
        
        for (CardName cardName: choice) {
            int value = evaluator.evaluateCard(cardName);
            // Strict comparison keeps the first of equal values: for values 3, 5, 5 the second
            // card is chosen. A card valued below 0 can never beat the starting -1, and an empty
            // choice leaves null.
            if (value  > bestvalue) {
                bestvalue = value;
                result = cardName;
            }
        }
        
        assert(result != null) : "Not in my backyard!";
        
        clearStrategy(PBSed.BotQueryRequest.QueryType.CHOOSE_CARD);
        
        return result;
    }

    /**
     * Only alan changes a field, turning off strategy reset when obstacles change; every other
     * name gets the protobuf defaults.
     */
    private static PBBot.BotConfig botNameToBotConfig(BotName botName)
    {
        PBBot.BotConfig.Builder builder = PBBot.BotConfig.newBuilder();
        
        switch (botName) {        
        case alan:
            builder.setResetStrategyWhenObstaclesChange(false);
            break;
        default:
            break;
        }
        
        PBBot.BotConfig pbBotConfig = builder.build();
        return pbBotConfig;
    }

    /**
     * Reuses the battle search with a move income for the attacker and records the query as
     * ATTACK; the answer is the destination of the last take-ground sub-action, or null if there
     * is none.
     */
    @Override
    public BoardCoord nadrMove(PBBot.QueryContext botContext, BotProgress progress, BoardCoord attackerPos)
    {
        Simulation baseSimulation = makeSimulation(botContext, true);
        
        Income income = StandardNADRMove.newIncome(attackerPos);
        
        fSimInfo = SimulatorInfoImpl.newAttack();
        
        fSimNode = fSimulator.simulateBattles(income, baseSimulation, pbBotConfig, fSimInfo);

        concatSimInfo(fSimInfo);

        BoardCoord result = null;
        
        for (PBBot.SubAction pbSubAction: fSimNode.getBestSubActions().getSubActionList()) {
            if (pbSubAction.hasTakeGround()) {
                result = BoardCoord.fromPBBoardPos(pbSubAction.getTakeGround().getTo());
            }
        }
        
        clearStrategy(PBSed.BotQueryRequest.QueryType.ATTACK);
        
        return result;
    }




}
