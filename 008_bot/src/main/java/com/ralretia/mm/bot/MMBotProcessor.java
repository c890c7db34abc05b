/*
 * Drives a computer player by turning incoming server requests into bot decisions and outgoing
 * requests. process passes each GameRequest to the dispatcher, which keeps the game state and
 * calls back the handle methods here. Those methods ask BotQuery for decisions, using a fresh
 * context snapshot, and queue their replies through BotDeferer instead of sending them directly. A
 * turn runs card play, then activation of one unit at a time, then moves, then attacks, and each
 * step waits for the server's echo before the next is sent. fActivatedUnits and fMovedUnits hold
 * the queued steps between these callbacks.
 */
package com.ralretia.mm.bot;

import com.ralretia.game.bot.BotProcessor;
import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.MMRequestDispatcherImpl;
import com.ralretia.mm.MMRequestHandler;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.req.MMAARAcceptRequest;
import com.ralretia.mm.req.MMAAREntryRequest;
import com.ralretia.mm.req.MMAARUpdateRequest;
import com.ralretia.mm.req.MMActivateAmbushRequest;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAirDropRequiredRequest;
import com.ralretia.mm.req.MMAirDropResultRequest;
import com.ralretia.mm.req.MMArmorOverrunRequest;
import com.ralretia.mm.req.MMAttackResultRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMBooleanQuestionClientResponse;
import com.ralretia.mm.req.MMCardMovementRequest;
import com.ralretia.mm.req.MMChooseCardRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMDiceResultRequest;
import com.ralretia.mm.req.MMEquipmentPackChoiceRequest;
import com.ralretia.mm.req.MMExitUnitRequest;
import com.ralretia.mm.req.MMFrozenRiverRequest;
import com.ralretia.mm.req.MMGameScoreRequest;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMGetNewCardsRequest;
import com.ralretia.mm.req.MMIgnoreFlagRequest;
import com.ralretia.mm.req.MMMineExplosionRequest;
import com.ralretia.mm.req.MMMoveAgainUnitRequest;
import com.ralretia.mm.req.MMMoveCardToRussianCommissarChipRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMNextBattleRequest;
import com.ralretia.mm.req.MMNightVisibilityChangedRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRecoveryQuestionRequest;
import com.ralretia.mm.req.MMRecoveryRequest;
import com.ralretia.mm.req.MMRecoveryResponseRequest;
import com.ralretia.mm.req.MMRefreshWarTreasureRequest;
import com.ralretia.mm.req.MMRemoveItemRequest;
import com.ralretia.mm.req.MMRequestError;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMRussianCommissarActionRequiredRequest;
import com.ralretia.mm.req.MMRussianCommissarCardPlayedRequest;
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the dispatcher's delegate and as a progress sink for BotQuery. It keeps only the queues
 * of pending steps. All other game state is read back from the dispatcher.
 */
public class MMBotProcessor implements MMRequestHandler, BotProcessor, BotQuery.BotProgress
{
    private final static Logger log = LoggerFactory.getLogger(MMBotProcessor.class);
    
    /**
     * Owns the tracked game state, such as players, board, phase and current attacker. Every
     * decision reads from it, so it must have processed a request before the handler for that
     * request runs here.
     */
    private final MMRequestDispatcher fRequestHandler;
    /**
     * Makes the actual decisions. It is called synchronously from inside handlers and passes this
     * object as its progress callback.
     */
    private final BotQuery fMMBot;
    /**
     * Coordinates the bot chose to activate that have not been sent yet. The head is removed each
     * time the server echoes an activation. It is null until the first activation of a turn.
     */
    private List<BoardCoord> fActivatedUnits;
    /**
     * Pending move orders for the move phase, reused for BEL extra moves during attacks.
     * processNextAttack replaces it with a fresh list, so leftovers from the move phase are
     * dropped.
     */
    private List<PBMMSed.UserAction.Move> fMovedUnits;
    /**
     * Receives every outgoing request. It is replaced on each process call and is never null after
     * that, because setDeferer substitutes a no-op.
     */
    private BotDeferer fDeferer;
    
    /**
     * Registers this object as the dispatcher's delegate, so the dispatcher calls the handle
     * methods below while it processes requests.
     */
    MMBotProcessor(BotQuery mmbot, MMRequestDispatcher rh)
    {
        fMMBot = mmbot;
        fRequestHandler = rh;
        fRequestHandler.setDelegate(this);
    }
    
    /**
     * Same wiring as newMMBotProcessor, but the bot query comes from the testing factory, which is
     * given a null first argument.
     */
    public static MMBotProcessor newMMBotProcessorForTesting(BotName botName) 
    {
        assert(botName!=null);
        BotQuery mmbot = BotQueryImpl.newBotQueryForTesting(null, botName);
        return new MMBotProcessor(mmbot, new MMRequestDispatcherImpl());
    }

    public static MMBotProcessor newMMBotProcessor(BotName botName)
    {
        assert(botName!=null);
        BotQuery mmbot = BotQueryImpl.newBotQuery(botName);
        return new MMBotProcessor(mmbot, new MMRequestDispatcherImpl());
    }

    /**
     * Lets a caller provide its own BotQuery, for example a prepared one, with a new dispatcher.
     */
    public static MMBotProcessor newMMBotProcessorWithIBotQuery(BotQuery mmbot)
    {
        assert(mmbot!=null);
        return new MMBotProcessor(mmbot, new MMRequestDispatcherImpl());
    }
    
    public BotQuery getMMBot()
    {
        return fMMBot;
    }

    /**
     * A null deferer is replaced by one that silently drops requests. Handlers can then call defer
     * without checking, but their replies are lost.
     */
    void setDeferer(BotDeferer deferer)
    {
        fDeferer = deferer;    
        if (fDeferer == null)
        {
            fDeferer = new BotDeferer()
            {
                public void defer(GameRequest req) {}    
            };
        }
    }
    
    /**
     * The deferer must be set before dispatching, because handlers defer their replies during
     * handleRequest. Every request except game-state refreshes is logged at info level.
     */
    public void process(GameRequest req, BotDeferer deferer)
    {
        setDeferer(deferer);
        if (req instanceof MMGameStateRequest == false) log.info("MMBotProcessor process: {}", req);
        try
        {
            fRequestHandler.handleRequest(req);
        }
        catch (Exception e)
        {
            log.error("impossible exception:", e);
            // Wrapping the exception in an Error makes it propagate unchecked to the caller
            // instead of being swallowed here.
            throw new Error(e);
        }    
    }
    
    /**
     * Clears both step queues at the start of every turn, whichever side is to play.
     */
    private void startTurn()
    {
        fActivatedUnits = null;
        fMovedUnits = null;
    }
    
    /**
     * Reports the failure to the opponent by chat, naming it a timeout when the bot was
     * interrupted. With assertions enabled, the assert then throws an AssertionError. Without them
     * the caller goes on with whatever partial result it has.
     */
    protected void botFailed(String where, Exception what)
    {
        log.error("botFailed! where: " + where, what);

        if (what instanceof InterruptedException)
        {
            chat("Timeout in: " + where + "!");            
        }
        else
        {
            chat("Failure in: " + where + "!");            
        }

        // Runs after the chat has been deferred, so the message is queued even when the assertion
        // fires.
        assert(false) : "robot problem see log";
    }

    /**
     * When a card already sits on the Russian commissar chip, the commissar rules decide what is
     * played. Otherwise the bot picks a card from the current player's hand, which is this bot's
     * hand because this runs only on its own turn.
     */
    private void startMyTurn()
    {
        CardName russianCommissarCard = fRequestHandler.getMyPlayer().getRussianCommissarChipCard();
        if (russianCommissarCard != null)
        {
            playRussianCommissarCard(russianCommissarCard);
        }
        else
        {
            CardName playedCard = fMMBot.playCard(getBotContext(), this, fRequestHandler.getCurPlayer().getCards());
            assert(playedCard != null);
            fDeferer.defer(MMPlayCardActionRequest.newPlayCardFromClient(playedCard));
        }
    }
    
    /**
     * Builds a new snapshot for every bot query: played card context, scenario, side to move and
     * both players. Each decision therefore sees the state after the latest dispatcher update.
     */
    private PBBot.QueryContext getBotContext()
    {
        PBBot.QueryContext.Builder builder = PBBot.QueryContext.newBuilder();
        builder.setPlayedCard(fRequestHandler.pbCardContext());
        // Logged before the scenario and players are added, so the debug line shows only the
        // played-card part.
        log.debug("bot context: {}", builder);
        builder.setScenario(fRequestHandler.getScenario().toPBScenario());
        builder.setCurrentSide(fRequestHandler.getCurPlayer().getSide().toPBSide());
        builder.setAxis(fRequestHandler.getPlayer(Side.AXIS).toPBMMPlayer());
        builder.setAllies(fRequestHandler.getPlayer(Side.ALLIES).toPBMMPlayer());
        return builder.build();
    }
    
    public void handleGameState(MMGameStateRequest gsr)
    {
        // a refreshed game state may leave us in the middle of activation
        if (fRequestHandler.isMyTurn())
        {
            if (gsr.getClientState() == Protobuf.ClientGameState.ACTIVATEUNIT_STATE)
            {
                processActivate();
            }
        }
    }
    
    /**
     * Clears the queues even when it is the opponent's turn, so no steps from the previous turn
     * survive.
     */
    public void handleYourTurn(MMYourTurnRequest yt)
    {
        startTurn();
        if (fRequestHandler.isMyTurn())
        {
            startMyTurn();
        }
    }
    
    /**
     * A card is chosen only on the bot's own turn and only when the request asks for a choice. The
     * ambush check runs for every new-card request, whoever's turn it is.
     */
    public void handleGetNewCards(MMGetNewCardsRequest ncreq)
    {
        if (fRequestHandler.isMyTurn() && ncreq.isChose())
        {
            List<CardName> cards = ncreq.getCards();
            CardName cardName = fMMBot.chooseCard(getBotContext(), this, cards.toArray(new CardName[cards.size()]));
            fDeferer.defer(new MMChooseCardRequest(cardName));
        }
        checkForAmbushActivation();
    }
    
    /**
     * Only the side asked to answer replies. The raw dice result is wrapped as a throw and
     * converted to protobuf so the bot can judge whether to ignore the flag.
     */
    public void handleIgnoreFlag(MMIgnoreFlagRequest req)
    {
        if (req.getAnsweringSide() == fRequestHandler.getMyPlayer().getSide())
        {
            DiceResult diceResult = DiceResultImpl.newThrow(req.getDiceResult());
            boolean ignore = fMMBot.ignoreFlag(getBotContext(), this, fRequestHandler.getAttacker().getCoord(), fRequestHandler.getTargetCoord(), diceResult.toProtocolBuffer());
            fDeferer.defer(MMBooleanQuestionClientResponse.newIgnoreFlag(ignore));
        }
    }
    
    /**
     * Only the attacking side decides whether to take ground after a battle. The defender ignores
     * this callback.
     */
    public void handleSetClientAttackStateTakeground(BoardCoord from, BoardCoord to)
    {
        if (fRequestHandler.getMySide() == fRequestHandler.getAttackerSide())
        {
            boolean takeground = fMMBot.takeGround(getBotContext(), this, from, to);
            fDeferer.defer(MMBooleanQuestionClientResponse.newTakeGround(takeground));
        }
    }
    
    public void handleTakeGround(MMTakeGroundRequest req) throws InterruptedException
    {
    }
    
    /**
     * On an armor overrun the bot is asked for its next attack from the last attacker. When
     * several attack sub-actions come back, the last one wins, because the loop overwrites both
     * positions.
     */
    public void handleSetClientAttackStateOverrun(Unit lastAttacker, List<Unit> targets)
    {
        if (fRequestHandler.isMyTurn())
        {
            BoardCoord attackerPos = null;
            BoardCoord targetPos = null;
            assert(lastAttacker!=null);
            PBBot.SubActions pbSubActions = fMMBot.getNextAttack(getBotContext(), this, lastAttacker.getCoord());
            for (PBBot.SubAction pbSubAction : pbSubActions.getSubActionList())
            {
                if (pbSubAction.hasAttack())
                {
                    PBMMSed.UserAction.Attack pbAttack = pbSubAction.getAttack();
                    attackerPos = BoardCoord.fromPBBoardPos(pbAttack.getAttacker());
                    targetPos = BoardCoord.fromPBBoardPos(pbAttack.getTarget());
                }
            }
            // When no attack was proposed, attackerPos is still null and differs from
            // lastAttacker's coordinate object. The unit is then marked as having used its overrun
            // and the overrun is committed.
            if (attackerPos != lastAttacker.getCoord())
            {
                if (lastAttacker != null)
                {
                    lastAttacker.setArmorOverrunInTurn();
                }
                fDeferer.defer(MMArmorOverrunRequest.commitOverrun());
            }
            else
            {
                assert(attackerPos != null);
                assert(targetPos != null);
                fDeferer.defer(MMArmorOverrunRequest.newResponseToServer(attackerPos, targetPos));
            }
        }
    }
    
    public void handleAttackResult(MMAttackResultRequest result)
    {
    }
    
    /**
     * A new battle on the bot's turn starts the attack selection with no previous attacker and
     * outside a BEL extra move.
     */
    public void handleNextBattle(MMNextBattleRequest req)
    {
        if (fRequestHandler.isMyTurn())
        {
            processNextAttack(null, false);
        }
    }
    
    public void handlePlayCard(MMPlayCardActionRequest req)
    {
        regularOrRussianCommissarCardPlayed();
    }

    /**
     * Shared by normal card plays and commissar card plays. After either, activation starts on the
     * bot's turn.
     */
    private void regularOrRussianCommissarCardPlayed()
    {
        if (fRequestHandler.getOrigPlayedCard() == CardName.their_finest_hour)
        {
            // activation waits for the dice result
            return;
        }
        if (fRequestHandler.isMyTurn())
        {
            processActivate();
        }        
    }
        
    /**
     * Dice results only matter here for their_finest_hour. The phase check keeps dice from later
     * battles in that turn from restarting activation.
     */
    public void handleDiceResult(MMDiceResultRequest req)
    {
        if (fRequestHandler.getOrigPlayedCard() == CardName.their_finest_hour)
        {
            if (fRequestHandler.isMyTurn() && fRequestHandler.getPhase()==RoundPhase.ACTIVATION)
            {
                processActivate();
            }
        }
    }

    /**
     * Asks the bot for the whole set of activations at once, then sends them one by one through
     * the echo loop in handleActivateUnit. The list is created before the query. If the query
     * fails and botFailed returns, the list holds only what was collected before the failure and
     * may be empty, which commits activation at once.
     */
    private void processActivate()
    {
        fActivatedUnits = new ArrayList<BoardCoord>();
        try
        {
            PBBot.SubActions pbSubActions = fMMBot.activateUnits(getBotContext(), this);
            for (PBBot.SubAction pbSubAction : pbSubActions.getSubActionList())
            {
                if (pbSubAction.hasActivate())
                {
                    PBMMSed.UserAction.Activate pbActivate = pbSubAction.getActivate();
                    fActivatedUnits.add(BoardCoord.fromPBBoardPos(pbActivate.getUnit()));
                }
            }
        }
        catch (Exception ex)
        {
            botFailed("activate units", ex);            
        }
        log.debug("fActivatedUnits: {}", fActivatedUnits);
        activateNextUnitOrCommit();
    }
    
    /**
     * Once activation is committed, the bot plans every move for the turn in one query. When the
     * dispatcher says moves should be skipped, the empty list makes processNextMove commit the
     * move phase immediately.
     */
    public void handleCommitActivation(MMCommitRequest creq)
            throws InterruptedException
    {
        if (fRequestHandler.isMyTurn() == false) return;
        
        fMovedUnits = new ArrayList<PBMMSed.UserAction.Move>();
        if (fRequestHandler.shouldSkipMove() == false)
        {
            PBBot.SubActions pbSubActions = fMMBot.moveUnits(getBotContext(), this);
            for (PBBot.SubAction pbSubAction : pbSubActions.getSubActionList())
            {
                if (pbSubAction.hasMove())
                {
                    fMovedUnits.add(pbSubAction.getMove());
                }
            }
        }
        processNextMove();
    }
    
    public void handleCommitMove(MMCommitRequest creq)
    {
        if (fRequestHandler.isMyTurn())
        {
        }
    }
    
    public void handleCommitAttack(MMCommitRequest creq)
    {
        if (fRequestHandler.isMyTurn() == false) return;
    }
    
    /**
     * Sends one activation per call and waits for the server's echo before sending the next. An
     * empty queue commits the activation phase, which leads on to handleCommitActivation.
     */
    private void activateNextUnitOrCommit()
    {
        if (fActivatedUnits.size() > 0)
        {
            BoardCoord activatePos = fActivatedUnits.get(0);
            fDeferer.defer(new MMActivateUnitRequest(activatePos, true));
            fActivatedUnits.remove(0);
        }
        else
        {
            commitActivation();
        }
    }
    
    /**
     * Each echo, accepted or not, advances the queue. A refused activation is reported by chat and
     * the bot goes on with the remaining units.
     */
    public void handleActivateUnit(MMActivateUnitRequest req)
    {
        if (fRequestHandler.isMyTurn())
        {
            if (req.getActivateState() == false)
            {
                Unit unit = fRequestHandler.getUnit(req.getUnitPos());
                chat("Server didn't activate: " + unit.getCoord());
            }
            activateNextUnitOrCommit();
        }
    }
    
    /**
     * When the server says the next move should not be sent, it has already carried out a chain of
     * moves. processNextMove(false) drops that chain before sending anything else.
     */
    public void handleMoveUnit(MMMoveUnitRequest req)
    {
        if (fRequestHandler.isMyTurn())
        {
            processNextMove(req.shouldSendNextMove());
        }
    }
    
    /**
     * Each echoed BEL extra move triggers the next queued one, or the BEL commit when none are
     * left.
     */
    public void handleMoveAgainUnitBEL(BoardCoord from, BoardCoord to)
    {
        if (fRequestHandler.isMyTurn())
        {
            processBEL();
        }
    }
    
    public void handleMoveAgainUnitNADR(BoardCoord from, BoardCoord to)
    {
        if (fRequestHandler.isMyTurn())
        {
            log.info("just moved NADR, now what?");
        }
    }
    
    /**
     * Sends one queued move as a BEL extra move. The unit is looked up on the board at the move's
     * origin. When nothing is queued, the BEL phase is committed instead.
     */
    private void processBEL()
    {
        if (fMovedUnits.size() > 0)
        {
            PBMMSed.UserAction.Move pbMove = fMovedUnits.remove(0);
            Unit unit = fRequestHandler.getBoard().getUnit(BoardCoord.fromPBBoardPos(pbMove.getFrom()));
            BoardCoord to = BoardCoord.fromPBBoardPos(pbMove.getTo());
            fDeferer.defer(MMMoveAgainUnitRequest.newBEL(unit, to));
        }
        else
        {
            fDeferer.defer(MMMoveAgainUnitRequest.newCommitBEL());            
        }
    }
    
    private void processNextMove()
    {
        processNextMove(true);
    }
    
    /**
     * Sends the head of the move queue, or commits the move phase when the queue is empty. With
     * queue A to B, B to C, D to E and sendNextMove false, current starts at A. A to B is removed
     * and current becomes B, then B to C is removed, and D to E is sent next.
     */
    private void processNextMove(boolean sendNextMove)
    {
        // drop the chain of moves the server has already carried out for the first unit
        if (sendNextMove == false && fMovedUnits.size() > 0)
        {
            PBMMSed.BoardPos current = fMovedUnits.get(0).getFrom();
            Iterator<PBMMSed.UserAction.Move> it = fMovedUnits.iterator();
            while (it.hasNext())
            {
                PBMMSed.UserAction.Move nextMove = it.next();
                if (nextMove.getFrom().equals(current))
                {
                    it.remove();
                    current = nextMove.getTo();
                }
            }
        }
        if (fMovedUnits.size() > 0)
        {
            PBMMSed.UserAction.Move pbMove = fMovedUnits.remove(0);
            BoardCoord from = BoardCoord.fromPBBoardPos(pbMove.getFrom());
            BoardCoord to = BoardCoord.fromPBBoardPos(pbMove.getTo());
            // A destination equal to BoardCoord.EXTRA becomes an exit request rather than a move.
            // handleExitUnit then continues with the rest of the queue.
            if (to == BoardCoord.EXTRA)
            {
                fDeferer.defer(MMExitUnitRequest.newRequest(from));                
            }
            else
            {
                fDeferer.defer(MMMoveUnitRequest.newClientRequest(from, to));                
            }
        }
        else
        {
            commitMove();
        }
    }

    /**
     * Picks the next attack or item removal, or commits. Moves returned by the bot are treated as
     * BEL extra moves and take precedence: the first one is sent and any attack in the same answer
     * is not used. isBELMove decides whether an empty answer commits the BEL step or the whole
     * attack phase.
     */
    private void processNextAttack(Unit lastAttacker, boolean isBELMove)
    {
        if (fRequestHandler.shouldSkipBattle())
        {
            commitAttack();
        }        
        else
        {
            BoardCoord attackerPos = null;
            BoardCoord targetPos = null;
            BoardCoord removeItemPos = null;
            try
            {
                // A null coordinate tells the bot that no attacker acted before this call.
                PBBot.SubActions pbSubActions = fMMBot.getNextAttack(getBotContext(), this, lastAttacker != null ? lastAttacker.getCoord() : null);
                // A new list is assigned here. If getNextAttack threw first, fMovedUnits keeps its
                // earlier value, which the null check below allows for.
                fMovedUnits = new ArrayList<PBMMSed.UserAction.Move>();
                for (PBBot.SubAction pbSubAction : pbSubActions.getSubActionList())
                {
                    if (pbSubAction.hasAttack())
                    {
                        // The bot is expected to return at most one attack per query.
                        assert(attackerPos == null);
                        PBMMSed.UserAction.Attack pbAttack = pbSubAction.getAttack();
                        attackerPos = BoardCoord.fromPBBoardPos(pbAttack.getAttacker());
                        targetPos = BoardCoord.fromPBBoardPos(pbAttack.getTarget());
                    }
                    else if (pbSubAction.hasClipWire())
                    {
                        removeItemPos = BoardCoord.fromPBBoardPos(pbSubAction.getClipWire().getPos());
                        // The item position also stands in as the attacker position, so the null
                        // check below treats a wire clip or cave seal as an action to send.
                        attackerPos = removeItemPos;
                    }
                    else if (pbSubAction.hasSealCave())
                    {
                        removeItemPos = BoardCoord.fromPBBoardPos(pbSubAction.getSealCave().getPos());
                        attackerPos = removeItemPos;
                    }
                    else if (pbSubAction.hasMove())
                    {
                        fMovedUnits.add(pbSubAction.getMove());
                    }
                }
            }
            catch (Exception ex)
            {
                botFailed("attack unit", ex);            
            }
            if (fMovedUnits != null && fMovedUnits.size() > 0)
            {
                processBEL();
            }
            else if (attackerPos == null)
            {
                if (isBELMove)
                {
                    fDeferer.defer(MMMoveAgainUnitRequest.newCommitBEL());
                }
                else
                {
                    commitAttack();
                }
            }
            else 
            {
                if (removeItemPos != null)
                {
                    // Only the first item the board reports as removable by that unit is sent,
                    // because of the return. If the board reports none, control falls through to
                    // the target check.
                    for (PBMMRequest.RemoveItemRequest.RemovableItem item : fRequestHandler.getBoard().getItemsRemovableBy(attackerPos))
                    {
                        fDeferer.defer(MMRemoveItemRequest.newRemoveItemToServer(removeItemPos, item));
                        return;
                    }
                }
                // no unit on the target hex: nothing to attack
                Unit target = fRequestHandler.getBoard().getUnit(targetPos);
                if (target == null)
                {
                    commitAttack();
                }
                else 
                {
                    fDeferer.defer(new MMAttackUnitRequest(attackerPos, targetPos));
                }
            }
        }
    }
    
    private void commitActivation()
    {
        fDeferer.defer(MMCommitRequest.newCommitActivation());
    }
    
    private void commitMove()
    {
        fDeferer.defer(MMCommitRequest.newCommitMove());
    }
    
    private void commitAttack()
    {
        fDeferer.defer(MMCommitRequest.newCommitAttack());
    }
    
    public void handleRemoveItem(MMRemoveItemRequest req)
    {
    }
    
    public void handleRetreat(MMRetreatRequest req)
    {
    }
    
    public void handleUnitResurrect(MMUnitResurrectRequest req)
    {
    }
    
    public void handleEndMatch(ServerEndMatch req)
    {
    }
    
    /**
     * Handles requests with no dedicated callback. When the server reports an error on the bot's
     * turn, the bot commits the phase named in the error, so the game is not stuck waiting for a
     * valid action. For example, an error in MOVE sends the move commit. Any state not matched
     * here is only reported by chat.
     */
    public void handleUnknownRequest(GameRequest req)
    {
        if (req instanceof ChatRequest)
        {
            ChatRequest chatRequest = (ChatRequest) req;
            int playerID = chatRequest.getPlayerID();
            String message = chatRequest.getChatMsgString();
            if (message.contains("abort") || message.contains("info"))
            {   
            }
        }
        else if (req instanceof MMRequestError)
        {
            if (fRequestHandler.isMyTurn())
            {
                MMRequestError errorReq = (MMRequestError) req;
                PBMMRequest.GameErrorRequest.State state = errorReq.getState();
                if (state == null)
                {
                    chat("Sorry, I was not allowed to do what I wanted, so I do nothing.");
                    return;
                }
                switch (state)
                {
                case ACTIVATE:
                    fDeferer.defer(MMCommitRequest.newCommitActivation());
                    chat("Sorry, I was not allowed to do what I wanted during " + state + ", so I commit activation.");
                    break;
                case MOVE:
                    fDeferer.defer(MMCommitRequest.newCommitMove());
                    chat("Sorry, I was not allowed to do what I wanted during " + state + ", so I commit move.");
                    break;
                case ATTACK:
                    fDeferer.defer(MMCommitRequest.newCommitAttack());
                    chat("Sorry, I was not allowed to do what I wanted during " + state + ", so I commit attack.");
                    break;
                case MOVE_BEL:
                    fDeferer.defer(MMMoveAgainUnitRequest.newCommitBEL());
                    chat("Sorry, I was not allowed to do what I wanted during " + state + ", so I commit BEL extra move.");
                    break;
                default:
                    chat("Sorry, I was not allowed to do what I wanted during " + state + ", so I do nothing.");
                }
            }            
        }
    }
    
    public void handleAARUpdate(MMAARUpdateRequest req)
    {
    }
    
    public void handleAARAccept(MMAARAcceptRequest req)
    {
    }
    
    /**
     * Every game score received is answered with an after-action entry of value 0, whoever's turn
     * it is.
     */
    public void handleGameScore(MMGameScoreRequest req)
    {
        fDeferer.defer(MMAAREntryRequest.newAAREntry(0));
    }
    
    public void handleLeaveGame(ClientLeaveGameRequest req)
    {
    }
    
    /**
     * Messages go to the opponent's website ID with "MMBotProcessor" as the sender label.
     * botFailed and the error handling use this to report problems.
     */
    public void chat(String message)
    {
        Side otherSide = fRequestHandler.getMySide().opponent();
        int websiteId = fRequestHandler.getPlayer(otherSide).getWebsiteID();
        fDeferer.defer(new ChatRequest("MMBotProcessor", message, websiteId));
    }
    
    public void handleAttack(MMAttackUnitRequest result)
    {
    }
    
    public void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req)
    {
    }
    
    public void handleWarTreasureUpdate(MMRefreshWarTreasureRequest req)
    {
    }

    
    public void handleActivateAmbush(MMActivateAmbushRequest req)
    {
    }
    
    public MMRequestDispatcher getRequestHandler() {
        return fRequestHandler;
    }

    /**
     * Activates ambush whenever the bot's hand holds the ambush card and the dispatcher does not
     * already report ambush as activated. It runs after every new-card request, on either side's
     * turn.
     */
    private void checkForAmbushActivation()
    {
        boolean iHaveAmbushCard = false;
        for (CardName cardName : fRequestHandler.getMyPlayer().getCards())
        {
            if (cardName == CardName.ambush)
            {
                iHaveAmbushCard = true;
                break;
            }
        }

        boolean shouldActivateAmbush = iHaveAmbushCard;

        if (shouldActivateAmbush && (!fRequestHandler.isAmbushCardActivated()))
        {
            fDeferer.defer(new MMActivateAmbushRequest(true));
        }
    }    
    
    public void handleNewPlayer(ServerNewPlayerRequest req)
    {
        // nothing to do for the robot
    }

    public void handleMineExplosion(MMMineExplosionRequest req)
    {
    }

	@Override
	public void handleAirdropRequired(MMAirDropRequiredRequest req) {
	}
	
	@Override
	public void handleAirdropResult(MMAirDropResultRequest req) {
	}
	
    /**
     * The bot chooses a destination for the NADR extra move. Null means no move, and the NADR step
     * is committed. The assertion that the destination is one the server offered is checked only
     * after the request has been deferred.
     */
    public void handleSetClientAttackStateNADR(BoardCoord from, Set<BoardCoord> to)
    {
        if (fRequestHandler.isMyTurn())
        {
            BoardCoord where = fMMBot.nadrMove(getBotContext(), this, from);
            if (where == null)
            {
                fDeferer.defer(MMMoveAgainUnitRequest.newCommitNADR());
            }
            else
            {
                fDeferer.defer(MMMoveAgainUnitRequest.newNADR(from, where));
            }
            if (where != null) 
            {
                assert(to.contains(where));
            }
        }
    }
	@Override
    public void handleGameRematch(GameRematchAcceptedRequest req)
    {
        // N/A
    }
	
	@Override
    public void handleGameRematchInvitation(GameRematchInvitationRequest req)
    {
        // N/A
    }
    
	/**
	 * Always answers yes, without checking sides or asking the bot.
	 */
	@Override
	public void handleSetClientAttackStateStiffUpperLip()
	{
		fDeferer.defer(MMBooleanQuestionClientResponse.newStiffUpperLip(true));
	}
	
	/**
	 * Only the defender, which is the opponent of the attacker side, answers, and only when the
	 * target survived and the server offered at least one retreat hex. With offered retreats X and
	 * Y, a bot failure or an answer outside that list falls back to X.
	 */
	@Override
	public void handleSetClientAttackStateRetreat(Protobuf.AttackContext pbAttackContext)
	{
        if (fRequestHandler.getMySide() == fRequestHandler.getAttackerSide().opponent())
        {
        	if (fRequestHandler.getTarget().isDead() == false && fRequestHandler.getRetreats().size() > 0)
        	{
                BoardCoord coord = null;
                try
                {
                    coord = fMMBot.retreat(getBotContext(), this, fRequestHandler.getAttacker().getCoord(), fRequestHandler.getTargetCoord(), fRequestHandler.getRetreats());
                }
                catch (Exception ex)
                {
                    coord = (BoardCoord) fRequestHandler.getRetreats().get(0);
                    botFailed("retreat unit", ex);            
                }
                if (fRequestHandler.getRetreats().contains(coord) == false)
                {
                    log.error("Robot retreat not in server provided list: {}", coord);
                    coord = (BoardCoord) fRequestHandler.getRetreats().get(0);
                }
        		fDeferer.defer(MMRetreatRequest.newRetreatTo(coord));
        	}
        }
	}

    @Override
    public void handleExitUnit(BoardCoord from)
    {
        if (fRequestHandler.isMyTurn())
        {
            processNextMove();
        }
    }

    /**
     * A null card means the chip is empty: a card is chosen to go onto it, taken from the playable
     * cards that cannot override the commissar, or from the overriding ones when there are none.
     * Otherwise the chip card competes with the overriding cards, and the bot is asked only when
     * there is more than one option. Choosing the chip card puts a replacement onto the chip. For
     * example, with overriding card A, other cards B and C and chip card K, the bot chooses
     * between A and K. If it picks K, it then chooses between B and C for the chip.
     */
    private void playRussianCommissarCard(CardName russianCommissarCard) {
        // cards that can override the commissar may be played directly,
        // the other playable cards are candidates for the chip
        List<CardName> myHand = fRequestHandler.getMyPlayer().getCards();
        List<CardName> toPlay = new ArrayList<CardName>();
        List<CardName> forRussianCommissar = new ArrayList<CardName>();
        for (CardName cardName : myHand)
        {
            if (cardName.isPlayable() == false) continue;
            if (cardName.canOverrideRussionCommissar())
            {
                toPlay.add(cardName);
            }
            else
            {
                forRussianCommissar.add(cardName);
            }
        }
        CardName newRussianCommissar = null;
        CardName playedCard = null;
        if (russianCommissarCard == null) {
            if (forRussianCommissar.size() == 0)
            {
                forRussianCommissar = toPlay;
            }
            newRussianCommissar = fMMBot.playCard(getBotContext(), this, forRussianCommissar);
            fDeferer.defer(new MMMoveCardToRussianCommissarChipRequest(newRussianCommissar, fRequestHandler.getMySide()));
        } else {
            toPlay.add(russianCommissarCard);
            playedCard = russianCommissarCard;
            if (toPlay.size() > 1)
            {
                playedCard = fMMBot.playCard(getBotContext(), this, toPlay);
            }
            if (playedCard == russianCommissarCard)
            {
                // The replacement comes from the bot if there are several candidates, is the only
                // candidate if there is one, and otherwise is the first playable card in the hand.
                if (forRussianCommissar.size() > 1) {
                    newRussianCommissar = fMMBot.playCard(getBotContext(), this, forRussianCommissar);
                } else if (forRussianCommissar.size() == 1) {
                    newRussianCommissar = forRussianCommissar.get(0);
                } else {
                    for (CardName cardName : myHand)
                    {
                        if (cardName.isPlayable() == false) continue;
                        newRussianCommissar = cardName;
                        break;
                    }
                }
                assert(newRussianCommissar != null);
                fDeferer.defer(new MMMoveCardToRussianCommissarChipRequest(newRussianCommissar, fRequestHandler.getMySide()));
            }
            else
            {
                fDeferer.defer(MMPlayCardActionRequest.newPlayCardFromClient(playedCard));
            }
        } 
	}

	/**
	 * Only the Russian side responds, and its chip is expected to be empty here, so the card
	 * passed on is null and a card is placed on the chip.
	 */
	@Override
	public void handleRussianCommissarActionRequiredRequest(MMRussianCommissarActionRequiredRequest req) {
        if (fRequestHandler.getMySide() == req.getRussianSide())
        {
            CardName russianCommissarCard = fRequestHandler.getMyPlayer ().getRussianCommissarChipCard();
            assert(russianCommissarCard == null);
            playRussianCommissarCard(russianCommissarCard);
        }
	}
	
    /**
     * On the first turn, index 0, placing a card on the chip is what starts play. This then does
     * what handleYourTurn does for later turns.
     */
    @Override
    public void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req)
    {
        if (fRequestHandler.turnIndex() == 0)
        {
            startTurn ();
            if (fRequestHandler.isMyTurn())
            {
                startMyTurn();
            }
        }
    }

	@Override
	public void handleRussianCommissarCardPlayedRequest(MMRussianCommissarCardPlayedRequest req) {
	    regularOrRussianCommissarCardPlayed();
    }

    @Override
    public void handleCardMovement(MMCardMovementRequest req) throws InterruptedException {}

    @Override
    public void handleSetClientAttackStateAmbush(Protobuf.AttackContext attackContext) {}

    @Override
    public void handleNightVisibilityChanged(MMNightVisibilityChangedRequest req) {}

    @Override
    public void handleRecovery(MMRecoveryRequest req) {}

    /**
     * On the bot's own turn, HOSPITAL and OASIS recovery offers are always accepted. Any other
     * method gets no answer.
     */
    @Override
    public void handleQuestionRecovery(MMRecoveryQuestionRequest req)
    {
        if (fRequestHandler.isMyTurn())
        {
            switch (req.method())
            {
            case HOSPITAL:
                fDeferer.defer (MMRecoveryResponseRequest.newHospitalRecoveryResponse(req.pos(), true));
                break;
                
            case OASIS:
                fDeferer.defer (MMRecoveryResponseRequest.newOasisRecoveryResponse (req.pos(), true));
                break;
            }
        }
    }

    @Override
    public void handleFrozenRiver(MMFrozenRiverRequest req) {}

    /**
     * Queries for attacks again from the unit at the attacker position, in BEL mode. An empty
     * answer then commits the BEL extra move instead of the attack phase.
     */
    @Override
    public void handleExtraMoveBEL(BoardCoord attacker)
    {
        if (fRequestHandler.isMyTurn())
        {
            processNextAttack(fRequestHandler.getBoard().getUnit(attacker), true);
        }        
    }

    /**
     * On the bot's turn, an offer to remove wire is accepted at once for the attacker's position,
     * without asking the bot.
     */
    @Override
    public void handleExtraRemoveWire(BoardCoord attacker)
    {
        if (fRequestHandler.isMyTurn())
        {
            fDeferer.defer(MMRemoveItemRequest.newRemoveWire(attacker));
        }                
    }
}
