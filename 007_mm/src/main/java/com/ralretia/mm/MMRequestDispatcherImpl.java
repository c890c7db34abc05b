/*
 * Keeps a client-side copy of a running game in step with the server. Each overridden handle
 * method applies one incoming request to the local board, players and turn state, mostly through
 * the machine's rules engine, and then forwards the same request to the delegate. Players are
 * collected from table and new-player requests first, because the game-state request builds the
 * machine from them. After that, a turn moves from PLAY_CARD through ACTIVATION, MOVE and ATTACK
 * to END_TURN as cards are played and phases are committed, and startTurn clears the per-turn
 * state between turns.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.cards.MMClientCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.mm.core.Hits;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.machine.MMMachine;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.req.MMAARAcceptRequest;
import com.ralretia.mm.req.MMAARUpdateRequest;
import com.ralretia.mm.req.MMActivateAmbushRequest;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAirDropRequiredRequest;
import com.ralretia.mm.req.MMAirDropResultRequest;
import com.ralretia.mm.req.MMAttackResultRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMCardMovementRequest;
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
import com.ralretia.mm.req.MMRefreshWarTreasureRequest;
import com.ralretia.mm.req.MMRemoveItemRequest;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMRussianCommissarActionRequiredRequest;
import com.ralretia.mm.req.MMRussianCommissarCardPlayedRequest;
import com.ralretia.mm.req.MMSetClientAttackStateRequest;
import com.ralretia.mm.req.MMSetExtraStateRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MMRequestDispatcherImpl extends AbstractClientRequestDispatcher implements MMRequestDispatcher
{
    private static final Logger log = LoggerFactory.getLogger(MMRequestDispatcherImpl.class);
	
    /**
     * Used by setDelegate in place of a null handler, so every fDelegate call in the handlers has
     * an object to call.
     */
    private class NoDelegate extends AbstractMMRequestHandler {}

    /**
     * Stays null until setDelegate is called, so setDelegate must run before any request is
     * dispatched.
     */
    private MMRequestHandler fDelegate;
    /**
     * Created only in handleGameState through initMachine. getRE, getScenario, getBoard and every
     * handler that touches the board depend on it.
     */
    private MMMachine fMachine;
	
    /**
     * Coordinate of the moving unit before its latest single move, while fMovingOrigFrom holds
     * where that unit was when it first started moving.
     */
    private BoardCoord fMovingFrom;
    private BoardCoord fMovingOrigFrom;
    private Unit fMoving;
    private Unit fAttacker;
    private Unit fTarget;
    private BoardCoord fTargetCoord;
    /**
     * These three fields hold the dice, hits and retreat coordinates of the battle in progress.
     * They are cleared by handleNextBattle and by startTurn.
     */
    private List<Dice> fDiceResults;
	private Hits fHits;
	private List<BoardCoord> fRetreats;

    /**
     * Player IDs index into fPlayers. Until a request assigns them they are 0, and lookups of an
     * absent ID return null.
     */
    private int fCurrentPlayerID;
    private int fFirstPlayerID;
    private int fMyPlayerID;
    private int fAxisPlayerID;
    private int fAlliesPlayerID;
	
    private final Map<Integer, MMPlayer> fPlayers;
	
	/**
	 * fCardName is the card name received from the server, and fPlayedCard is the card object
	 * built from it together with the counter-attack operands.
	 */
	private CardName fCardName;
	private MMCard fPlayedCard;
	private CardName fOrigPlayedCard;
	private CardName fLastPlayedCard;
    private RoundPhase fPhase = RoundPhase.NONE;
    /**
     * True while the current attack is an ambush. Several handlers then leave the stored attacker
     * and target alone or route work to the opposing side.
     */
    private boolean fAmbushAttack;

    // When holding counterAttackOperandCard and counterAttackOperandSection 
    // it means that the card played is a Counter Attack.
    private CardName fCounterAttackOperandCard;
    private BoardSection fCounterAttackOperandSection;
    /**
     * Set only from MMActivateAmbushRequest.state() and exposed through isAmbushCardActivated.
     */
    private boolean fIsAmbushCardActivated;
    /**
     * Side the attacker originally belonged to, taken from the attack context. It is null when the
     * context does not carry that field.
     */
    private Side attackSide;
    /**
     * Counts the calls to startTurn. handleRussianCommissarMoveCardRequest checks it for 0 to
     * start the very first turn.
     */
    private int turnIndex;

    public MMRequestDispatcherImpl ()
    {
    	super();
		// A TreeMap keeps the players in ascending ID order, and getPlayer depends on that order.
		fPlayers = new TreeMap<Integer, MMPlayer>();
    }
	
    public void setDelegate (MMRequestHandler delegate)
    {
    	if (delegate != null) {
    		fDelegate = delegate;
    	} else {
    		fDelegate = new NoDelegate();
    	}
    }

    public boolean isAmbushCardActivated ()
    {
    	return fIsAmbushCardActivated;
    }

    /**
     * Return the current "protocol buffer" card context (i. e. card information).
     * This information contains extra data about a played card.
     */
    public Protobuf.CardContext pbCardContext ()
    {
		// The builder starts empty and each optional part is copied only when its source is
		// present, so the card context may carry none of them. initMachine uses this method to
		// seed the game context.
		Protobuf.CardContext.Builder cardContextBuilder = Protobuf.CardContext.newBuilder();
		if (fPlayedCard != null) {
			Protobuf.CardContext pbCardContext = fPlayedCard.getPBCardContext();
			if (pbCardContext.getTFHDiceRollCount() > 0) {
				cardContextBuilder.addAllTFHDiceRoll(pbCardContext.getTFHDiceRollList());
			}
		}
		if (fCardName != null) {
			cardContextBuilder.setCard(fCardName.toPBCardName());
		}
		// If these fields are set, the card just played is Counter Attack.
		if (fCounterAttackOperandCard != null) {
			cardContextBuilder.setCounterAttackOperandCard(fCounterAttackOperandCard.toPBCardName());
		}
		if (fCounterAttackOperandSection != null) {
			cardContextBuilder.setCounterAttackOperandSection(fCounterAttackOperandSection.toPBBoardSection());
		}
		return cardContextBuilder.build();
    }

    protected MMRulesEngineImpl createRulesEngine ()
    {
		return new MMRulesEngineImpl();
    }

    /**
     * Fails if called before handleGameState, because fMachine is still null then.
     */
    public final MMRulesEngine getRE ()
    {
		return fMachine.rulesEngine();
    }

    public final List<Dice> getDiceResults ()
    {
		return fDiceResults;
    }
	
	public List<BoardCoord> getRetreats ()
	{
		return fRetreats;
	}

    public CoreBoard getBoard ()
    {
    	return getScenario().getBoard();
    }

    public final BoardCoord getMovingFrom ()
    {
		return fMovingFrom;
    }

    public final BoardCoord getMovingOrigFrom ()
    {
		return fMovingOrigFrom;
    }

    public final Unit getMoving ()
    {
		return fMoving;
    }

    public Unit getAttacker ()
    {
    	return fAttacker;
    }

    public Unit getTarget ()
    {
		return fTarget;
    }
	
	public BoardCoord getTargetCoord ()
	{
		return fTargetCoord;
	}

    public final Hits getHits ()
    {
 		return fHits;
    }

    public MMCard getPlayedCard ()
    {
 		return fPlayedCard;
    }

    public CardName getOrigPlayedCard ()
    {
 		return fOrigPlayedCard;
    }

    public final CardName getLastPlayedCard ()
    {
		return fLastPlayedCard;
    }
 
    public MMPlayer getMyPlayer ()
    {
    	return fPlayers.get(fMyPlayerID);
    }

    /**
     * Scans every player and keeps the last match in ascending ID order. It returns null when no
     * player holds the side.
     */
    public MMPlayer getPlayer (Side side)
    {
    	MMPlayer result = null;
    	for (MMPlayer player : fPlayers.values()) {
    		if (player.getSide() == side) {
    			result = player;
    		}
    	}
    	return result;
    }

    public MMPlayer getCurPlayer ()
    {
		return fPlayers.get(fCurrentPlayerID);
    }

    public Unit getUnit (BoardCoord bc)
    {
    	return getBoard().getUnit(bc);
    }

    public final MMPlayer getFirstPlayer ()
    {
		return fPlayers.get(fFirstPlayerID);
    }
	
	/**
	 * Compares references. If neither the current ID nor my ID is in fPlayers, both lookups are
	 * null and this returns true.
	 */
	public boolean isMyTurn ()
	{
		return getCurPlayer() == getMyPlayer();
	}

	public RoundPhase getPhase ()
	{
		return fPhase;
	}

    public CoreScenario getScenario ()
    {
    	return fMachine.gameContext().getScenario();
    }

    @Override
    protected void handleOasisQuestionRecovery (MMRecoveryQuestionRequest req)
    {
    	fDelegate.handleQuestionRecovery(req);
    }

    @Override
    protected void handleOasisRecovery (MMRecoveryRequest req)
    	throws InterruptedException
    {
		// Heals the unit at the given position, then marks it with cannotBattle and stopThere
		// before the delegate is told.
		Unit unit = getBoard().getUnit(req.pos());
    	unit.heal(req.heal());
    	unit.cannotBattle();
    	unit.stopThere();
    	fDelegate.handleRecovery(req);
    }

    @Override
    protected void handleNightVisibilityChanged (MMNightVisibilityChangedRequest req)
    {
        getBoard().setVisibilityLevel(req.getLevel());
    	fDelegate.handleNightVisibilityChanged(req);
    }


    @Override
    protected void handleCardMovement (MMCardMovementRequest req)
    	throws InterruptedException
    {
    	PBMMRequest.CardMovementRequest movement = req.getMovement();
    	// Only a hand-to-discard movement changes local state. Every other movement is just
    	// forwarded.
    	if (movement.getFrom() == PBMMRequest.CardMovementRequest.Where.HAND &&
    	    movement.getTo() == PBMMRequest.CardMovementRequest.Where.DISCARD) {
    		// When the movement carries the card, the card comes from my own hand; otherwise the
    		// opponent played it, and only the slot is known. The slot is removed from that
    		// player's hand, and the result is recorded as the last played card.
    		CardName c = (movement.hasCard() ? getMyPlayer() : getPlayer(getMyPlayer().getSide().opponent())).playCard(movement.getCardSlot());
    		setLastPlayedCard(c);
    	}
    	fDelegate.handleCardMovement(req);
    }

    @Override
    protected void handleExitUnit (MMExitUnitRequest req)
    {
    	// Only BROADCAST exits remove the unit locally and reach the delegate. Any other purpose
    	// is ignored.
    	if (req.purpose() == PBMMRequest.ExitUnitRequest.Purpose.BROADCAST) {
    		fMachine.rulesEngine().exit(req.from());
    		fDelegate.handleExitUnit(req.from());
    	}
    }
	
	public CardSection.BoardPosition getCurrentBoardPosition ()
	{
		return getBoard().getBoardPosition(getCurPlayer().getSide());
	}

	@Override
	protected void handleRussianCommissarCardPlayedRequest (
			MMRussianCommissarCardPlayedRequest req) {
		// Builds the card in the same way as handlePlayCard, but the hand bookkeeping goes through
		// playRussianCommissarChipCard.
		fCardName = req.getRussianCommissarCard();
		fPlayedCard = fCardName.newCard(fCounterAttackOperandCard, 
  			                            fCounterAttackOperandSection, 
  			                            getCurrentBoardPosition());
		fOrigPlayedCard = fPlayedCard.cardName();
		getCurPlayer().playRussianCommissarChipCard();
		fPhase = RoundPhase.ACTIVATION;
    	fDelegate.handleRussianCommissarCardPlayedRequest(req);
	}
	
	@Override
	protected void handleRussianCommissarMoveCardRequest (
			MMMoveCardToRussianCommissarChipRequest req) {
		// Before the first turn (turnIndex == 0), startTurn() is called
		// to update the turn index from 0 to 1.
		getPlayer(req.getSide()).moveHandCardToRussianCommissarChip(req.getCard());
		fDelegate.handleRussianCommissarMoveCardRequest(req);
		// Checked after the delegate call, so the delegate sees the state from before the turn
		// starts.
		if (turnIndex == 0) {
			startTurn();
		}
	}
	
	@Override
	protected void handleRussianCommissarActionRequiredRequest (
			MMRussianCommissarActionRequiredRequest req) {
		fDelegate.handleRussianCommissarActionRequiredRequest(req);
	}
	
    @Override
    protected void handleSetClientAttackStateRequest (MMSetClientAttackStateRequest req)
    {
    	// Refreshes attacker, target, dice and hits from the context before the switch reads
    	// fAttacker and fTargetCoord.
    	setAttackContext(req.getAttackContext());
    	BoardCoord from;
    	switch (req.getAttackState()) {
    	case NADR:
    		from = fAttacker.getCoord();
    		// NADR computes the squares the attacker may move to from its current coordinate. The
    		// delegate receives them as a read-only view.
    		Set<BoardCoord> nadrMoves = fMachine.rulesEngine().computeNADRMoves(from);
            fDelegate.handleSetClientAttackStateNADR(from, Collections.unmodifiableSet(nadrMoves));
    		break;
    	case OVERRUN:
    		// OVERRUN is the only case here that changes the phase. It asks the rules engine which
    		// units the attacker can engage in close combat.
    		fPhase = RoundPhase.ARMOR_OVERRUN;
    		List<Unit> targets = fMachine.rulesEngine().armorOverrunCloseCombat(getBoard(), fAttacker);
    		fDelegate.handleSetClientAttackStateOverrun(fAttacker, targets);
    		break;
    	case TAKE_GROUND:
    		// fTargetCoord is the target's original position from the context, so take ground
    		// points at that square even if the target has since retreated.
    		fDelegate.handleSetClientAttackStateTakeground(fAttacker.getCoord(), fTargetCoord);
    		break;
    	case STIFF_UPPER_LIP:
    		fDelegate.handleSetClientAttackStateStiffUpperLip();
    		break;
    	case RETREAT:
    		fDelegate.handleSetClientAttackStateRetreat(req.getAttackContext());
    		break;
    	case MANUAL_AMBUSH:
    		fDelegate.handleSetClientAttackStateAmbush(req.getAttackContext());
    	default:
    		break;
		}
    }

    @Override
    protected void handleGameRematchInvitation (GameRematchInvitationRequest req)
    {
    	fDelegate.handleGameRematchInvitation(req);
    }

    @Override
    protected void handleGameRematch (GameRematchAcceptedRequest req)
    {
    	fDelegate.handleGameRematch(req);
    }
	
    @Override
    protected void handleAirdropResultRequest (MMAirDropResultRequest req)
    {
    	// Each landed unit is placed on the board and then gets newTurn, looked up by the
    	// coordinate inside its own protobuf data.
    	for (Protobuf.Unit pbUnit : req.getLandedUnit()) {
    		getBoard().addUnit(pbUnit, getScenario().options());
    		getBoard().getUnit(BoardCoord.fromPBBoardPos(pbUnit.getUnitData().getCoord())).newTurn();
    	}
    	fDelegate.handleAirdropResult(req);
    }

    @Override
    protected void handleAirdropRequiredRequest (MMAirDropRequiredRequest req)
    {
    	fDelegate.handleAirdropRequired(req);
    }

    @Override
    protected void handleMineExplosion (MMMineExplosionRequest result)
    	throws InterruptedException
    {
		// Casualties are applied before the mine reveal. The request's isRevealing flag decides
		// whether the mine's power is shown.
		boolean isDead = fMachine.rules().applyCasualties(result.getTarget(), result.getHits().getNbrCasualty());
		if (result.isRevealing()) getRE().revealMine(result.getTarget(), result.getMinePower());
		if (isDead) {
			log.trace("target died in mine explosion: {}", getTarget());
		}
    	fDelegate.handleMineExplosion(result);
    }

    @Override
    protected void handleActivateAmbush (MMActivateAmbushRequest req)
    {
    	fIsAmbushCardActivated = req.state();
		fDelegate.handleActivateAmbush(req);
    }
    
    @Override
    protected void handleWarTreasureUpdate (MMRefreshWarTreasureRequest req)
    {
		fDelegate.handleWarTreasureUpdate(req);
    }

    @Override
    protected void handleEquipmentPackChoice (MMEquipmentPackChoiceRequest req)
    {
    	fDelegate.handleEquipmentPackChoice(req);
    }

    @Override
    protected void handleDiceResult (MMDiceResultRequest req)
    {
		// fPlayedCard must be set, because this is called without a null check. The card runs the
		// dice result only when its own handle accepts the request.
		if (fPlayedCard.handle(fMachine.gameContext(), req)) {
			fPlayedCard.run(fMachine.gameContext(), req);
		}
		fDelegate.handleDiceResult(req);
    }

    @Override
    protected void handleSideChange (MMSideChangeRequest req)
    {
    	// Only players with the MM extension are considered. Their IDs are filed under ALLIES or
    	// AXIS, and if the player is already known locally its side is updated too.
    	for (PBGame.Player p : req.getPlayers()) {
    		if (p.hasExtension(PBMM.mmPlayer)) {
    			Protobuf.MMPlayer mp = p.getExtension(PBMM.mmPlayer);
    			if (mp.getSide() == PBMMSed.Side.ALLIES) {
    				fAlliesPlayerID = p.getId();
    			}
    			if (mp.getSide() == PBMMSed.Side.AXIS) {
    				fAxisPlayerID = p.getId();
    			}
    			// Update the player, too!
    			MMPlayer mmp = fPlayers.get(p.getId());
    			if (mmp != null) {
    				Side side = Side.fromPBSide(mp.getSide());
    				mmp.setSide(side);
    			}
    		}
    	}
    }
	
	public void addNewPlayer (PBGame.Player pbPlayer)
	{
		log.trace("addNewPlayer: {}", pbPlayer);
        // put replaces any player already stored under the same ID. A player whose side is neither
        // AXIS nor ALLIES is stored but not recorded as either side's ID.
        MMPlayer mmPlayer = new MMPlayerImpl(pbPlayer);
        fPlayers.put(mmPlayer.getID(), mmPlayer);
        if (mmPlayer.getSide() == Side.AXIS) {
        	fAxisPlayerID = mmPlayer.getID();
        }
        if (mmPlayer.getSide() == Side.ALLIES) {
        	fAlliesPlayerID = mmPlayer.getID();
        }
	}
    
    @Override
    protected void handleAARAccept (MMAARAcceptRequest req)
    {
		fDelegate.handleAARAccept(req);
    }

    @Override
    protected void handleAARUpdate (MMAARUpdateRequest req)
    {
		fDelegate.handleAARUpdate(req);
    }

    @Override
    protected void handleGameScore (MMGameScoreRequest req)
    {
		fDelegate.handleGameScore(req);
    }

    @Override
    protected void handleEndMatch(final ServerEndMatch req)
    {
    	fDelegate.handleEndMatch(req);
    }

	@Override
	protected void handleLeaveGame (final ClientLeaveGameRequest req)
	{
		// XXX: Handle removing the next player if this was the current player
		fPlayers.remove(req.getPlayerID());
		fDelegate.handleLeaveGame(req);
	}

    @Override
    protected void handleTableRequest (final ClientTableRequest req)
    {
        for (final PBGame.Player pbPlayer : req.getPlayers())
        	addNewPlayer(pbPlayer);
    }

    @Override
    protected void handleNewPlayer(final ServerNewPlayerRequest req)
    {
    	addNewPlayer(req.getPlayer());
        fDelegate.handleNewPlayer(req);
    }

    @Override
    protected void handleUnitResurrect (MMUnitResurrectRequest req)
    {
        // The unit at the attacker position is healed by nbrHeal. A heal of 0 also deactivates the
        // unit.
        Unit unit = getBoard().getUnit(req.getAttacker());
        unit.heal(req.nbrHeal());
        if (req.nbrHeal() == 0) {
        	unit.activate(false);
        }
    	fDelegate.handleUnitResurrect(req);
    }
    
	@Override
	protected void handleActivateUnit (MMActivateUnitRequest req)
	{
  		// toActivate may be null, and the played card is still told with that null. The board's
  		// overloading card is then cleared.
  		Unit toActivate = getBoard().getUnit(req.getUnitPos());
		boolean activationState = req.getActivateState();
		log.trace("set activation for {} to {}", toActivate, activationState );
		if (!activationState) log.debug("Receiving DEactivation for {}", toActivate);
		if (toActivate != null) toActivate.activate(activationState);
		fPlayedCard.activateUnit(toActivate, req.getActivateState(), fMachine.gameContext());
		getBoard().setOverloadingCard(null);
    	fDelegate.handleActivateUnit(req);
	}
	
	@Override
	protected void handleMoveUnit (MMMoveUnitRequest req)
	throws InterruptedException
	{
		// A different unit starting to move resets the original coordinate. For example, a unit at
		// A moving A to B and then B to C keeps fMovingOrigFrom at A, while fMovingFrom goes A
		// then B. handleCommitMove clears fMoving, so the next turn's first move records a fresh
		// origin.
		Unit moving = getBoard().getUnit(req.getUnitPos()); 
		if (moving != fMoving) {
			fMovingOrigFrom = moving.getCoord();
			fMoving = moving;
		}
		fMovingFrom = fMoving.getCoord();
		fMachine.rulesEngine().move(getBoard(), fMoving, req.getCoord());
    	fDelegate.handleMoveUnit(req);
	}

    @Override
    protected void handleMoveAgainUnit (MMMoveAgainUnitRequest req)
    {
		BoardCoord from = req.from();
		BoardCoord to = req.to();
        Unit unit = getBoard().getUnit(from); 
    	// BEL moves go through move and NADR moves go through takeGround. Any other reason changes
    	// nothing and is not forwarded.
    	switch (req.why()) {
    	case BEL:
    		fMachine.rulesEngine().move(getBoard(), unit, to);
        	fDelegate.handleMoveAgainUnitBEL(from, to);
    		break;
    	case NADR:
    		fMachine.rulesEngine().takeGround(getBoard(), unit, to);
        	fDelegate.handleMoveAgainUnitNADR(from, to);
    		break;
    	}
    }

    @Override
    protected void handleSetExtraState (MMSetExtraStateRequest mr)
    {
    	BoardCoord attacker = mr.getUnitPosition();
    	// Neither case changes local state; only BEL and REMOVE reach the delegate.
    	switch (mr.getExtraMove()) {
    	case BEL:
    		fDelegate.handleExtraMoveBEL(attacker);
    		break;
    	case REMOVE:
    		fDelegate.handleExtraRemoveWire(attacker);
    		break;
    	}
    }

    @Override
    protected void handleGameState (MMGameStateRequest gsr)
    {
        Scenario scenario = gsr.newScenario();

		// The IDs must be set before initMachine, because it reads the current player's side from
		// fPlayers. The players must therefore already have arrived through table or new-player
		// requests.
		fFirstPlayerID = gsr.getFirstPlayerID();
		fMyPlayerID = gsr.getPlayerID();
		fCurrentPlayerID = gsr.getCurrentPlayerID();
		
		initMachine(scenario);
		
		// The casts assume every stored player is an MMPlayerImpl, which holds for players added
		// through addNewPlayer.
		for (Integer player_id : fPlayers.keySet()) {
			MMPlayerImpl mmplayer = (MMPlayerImpl) fPlayers.get(player_id);
			mmplayer.setFromClient(gsr, getScenario());
		}
		MMPlayerImpl myPlayer = (MMPlayerImpl)getMyPlayer(); 
		if (myPlayer != null) {
			myPlayer.setCards(gsr.getCards());
		}
		// The board is initialized and victory and medal conditions are bound before resurrect, so
		// a resumed game restores its card and attack context onto a ready board.
		getBoard().initialize(fMachine.rulesEngine(), null);
		getScenario().bindVictoryAndMedalConditions(fMachine.rulesEngine());
		// Determines if this gamestate is resurrecting a game in progress.
		boolean resurrecting = gsr.getClientState() != Protobuf.ClientGameState.PLAY_STATE;
		if (resurrecting) {
			resurrect(gsr);
		}
    	fDelegate.handleGameState(gsr);
    }
    
    private void resurrect (MMGameStateRequest gsr)
    {
		fCurrentPlayerID = gsr.getCurrentPlayerID();
		fCardName = gsr.getPlayedCard();
		// Rebuilds the played card from the saved card context and the current board position.
		// Without a played card it stays null, and handlers that call fPlayedCard without a check
		// would fail.
		fPlayedCard = gsr.getPlayedCard() != null ? (MMClientCard) gsr.getPlayedCard().newCard(gsr.getCardContext(),
																							    getCurrentBoardPosition()) : null;
		fCounterAttackOperandCard = gsr.getCounterAttackCard();
		fCounterAttackOperandSection = gsr.getCounterAttackSection();
		fOrigPlayedCard = gsr.getPlayedCard();
		fLastPlayedCard = gsr.getLastPlayedCard();
		// Skipped when no attack context was saved, which leaves attacker, target and battle
		// results at their previous values.
		if (gsr.getAttackContext() != null)
			setAttackContext(gsr.getAttackContext());
		fPhase = gsr.getPhase();
    }

    @Override
    protected void handleYourTurn (MMYourTurnRequest yt)
    {
    	// The counter-attack operands are stored here, before any card is played this turn, so
    	// handlePlayCard can build a Counter Attack card from them.
    	fCounterAttackOperandCard = yt.getCounterAttackOperandCard();
    	fCounterAttackOperandSection = yt.getCounterAttackInfantryAssaultSection();
        fMachine.rulesEngine().unoverload(getBoard());
    	// The previous turn's card gets its end-turn action before the current player switches.
    	if (fPlayedCard != null) {
    		fPlayedCard.actionEndTurn(fMachine.gameContext(), null);
    	}
    	fCurrentPlayerID = yt.getPlayerID();
    	fMachine.setCurrentSide(getCurPlayer().getSide());
		startTurn();
    	fDelegate.handleYourTurn(yt);
    }

    @Override
    protected void handleGetNewCards (MMGetNewCardsRequest req)
    	throws InterruptedException
    {
    	// A chosen draw changes no hand here. Otherwise the current player draws, or in an ambush
    	// the opposing side does.
    	if (!req.isChose()) {
    		MMPlayer p = getCurPlayer();
    		if (fAmbushAttack) {
    			Side ambushSide = getCurPlayer().getSide().opponent();
    			p = getPlayer(ambushSide);
    		}
    		// Only my own side sees real cards. For the other side, placeholder backs are added in
    		// the same number; for example, a draw of 2 adds two CardName.back entries.
    		if (getMySide() == p.getSide())
    			p.addAll(req.getCards());
    		else {
    			List<CardName> list = Collections.nCopies(req.getCardNumber(), CardName.back);
    			p.addAll(list);
    		}
    	}
    	fDelegate.handleGetNewCards(req);
    }
    
    @Override
    protected void handleIgnoreFlag (MMIgnoreFlagRequest req)
    	throws InterruptedException
    {
		setAttackContext(req.getAttackContext());
    	fDelegate.handleIgnoreFlag(req);
    }

    @Override
    protected void handleRemoveItem (MMRemoveItemRequest req)
    {
		BoardCoord bc = req.getCoord();
		getBoard().getUnit(bc);
		// The item is removed locally only when the request reports success.
		if (req.success()) fMachine.rulesEngine().removeItem(bc, req.removableItem());
    	fDelegate.handleRemoveItem(req);
    }

    @Override
    protected void handleRetreat (MMRetreatRequest req)
    	throws InterruptedException
    {
		BoardCoord newPos = req.getRetreatCoord();
		// In an ambush, setAttackContext leaves fAttacker untouched and the attacker is the unit
		// that retreats. Otherwise the target retreats. The retreat is passed as a two-step path
		// from the current coordinate to the new one.
		if (fAmbushAttack) {
			log.debug("{} is retreating to {}", getAttacker(), newPos);
			fMachine.rulesEngine().retreat(Arrays.asList(getAttacker().getCoord(), newPos));
		} else {
			log.debug("{} is retreating to {}", getTarget(), newPos);
			fMachine.rulesEngine().retreat(Arrays.asList(getTarget().getCoord(), newPos));
		}
    	fDelegate.handleRetreat(req);
    }

    @Override
    protected void handleTakeGround (MMTakeGroundRequest req)
    	throws InterruptedException
    {
		boolean takeground = req.isTakeGround();
		if (takeground) {
			// The attacker moves into fTargetCoord, which was recorded when the attack began. It
			// remains valid even if the target has left that square.
			fMachine.rulesEngine().takeGround(getBoard(), getAttacker(), getTargetCoord());
			log.debug("Take ground {} into {}", getAttacker(), getTargetCoord());
		}
    	fDelegate.handleTakeGround(req);
	}
	
	@Override
	protected void setAttackContext (Protobuf.AttackContext attackContext)
	{
		// Both positions are looked up before the ambush check. In an ambush they are ignored, so
		// the stored attacker and target of the main attack stay in place.
		Unit attacker = getUnit(BoardCoord.fromPBBoardPos(attackContext.getAttackerPos()));
		Unit target = getUnit(BoardCoord.fromPBBoardPos(attackContext.getTargetPos()));
		fAmbushAttack = attackContext.getAmbush();
		if (!fAmbushAttack) {
			setAttacker(attacker);
			setTarget(target);
			setTargetCoord(BoardCoord.fromPBBoardPos(attackContext.getTargetOrigPos()));
		}
		// The dice, hits and retreats are overwritten for every context, ambush or not.
		fDiceResults = DiceResultImpl.fromProtocolBuffer(attackContext.getDiceResult()).getDices();
		fHits = new HitsImpl(attackContext.getNbrCasualty(), attackContext.getNbrRetreat());
		fRetreats = GameRequest.collect(new GameRequest.Collector<BoardCoord, PBMMSed.BoardPos>() {
			@Override
			public BoardCoord collect (PBMMSed.BoardPos s)
			{
				return BoardCoord.fromPBBoardPos(s);
			}
		}, attackContext.getRetreatsList());
		if (attackContext.hasAttackerOrigSide()) {
			attackSide = Side.fromPBSide(attackContext.getAttackerOrigSide());
		} else {
			attackSide = null;
		}
	}

    @Override
    protected void handleAttack (MMAttackUnitRequest result)
    	throws InterruptedException
    {
		Unit attacker = getUnit(result.getAttackerPos());
		Unit target = getUnit(result.getTargetPos());
		// The rules engine resolves the attack before any local bookkeeping changes.
		fMachine.rulesEngine().attack(getBoard(), attacker, target,
				                      result.isAmbush(), result.isArmorOverrun());
		fAmbushAttack = result.isAmbush();
		// An ambush is played by the side opposite the current player, which loses an ambush card.
		// Only a normal attack replaces attacker and target.
		if (result.isAmbush()) {
			Side ambushSide = getCurPlayer().getSide().opponent();
			getPlayer(ambushSide).playCard(CardName.ambush);
		} else {
			setAttacker(attacker);
	    	setTarget(target);
	    	// The target coordinate is captured now so a later take ground still knows the square
	    	// after the target retreats or dies.
	    	setTargetCoord(getTarget().getCoord());
		}
    	fDelegate.handleAttack(result);
    }

    @Override
    protected void handleAttackResult (MMAttackResultRequest result)
    	throws InterruptedException
    {
		// The target is fetched before casualties are applied, so fireClientDeath still gets the
		// unit even if applyCasualties removes it.
		Unit target = getBoard().getUnit(result.getTarget());
		boolean isDead = fMachine.rules().applyCasualties(result.getTarget(), result.getHits().getNbrCasualty());
		fAmbushAttack = result.isAmbush();
		// An ambush result leaves the stored dice, hits and retreats of the main attack untouched,
		// and fires no death event.
		if (!result.isAmbush()) {
			fDiceResults = result.getDiceResult();
			fHits = result.getHits();
			fRetreats = result.getRetreats();
			if (isDead) {
				fMachine.rules().fireClientDeath(target);
			}
		}
		if (result.getAttackContext().hasAttackerOrigSide()) {
			attackSide = Side.fromPBSide(result.getAttackContext().getAttackerOrigSide());
		} else {
			attackSide = null;
		}
    	fDelegate.handleAttackResult(result);
    }

    @Override
    protected void handleNextBattle (MMNextBattleRequest req)
    {
    	// Clears the per-battle state, but fTargetCoord is kept until startTurn.
    	fAmbushAttack = false;
    	setAttacker(null);
    	setTarget(null);
    	fDiceResults = null;
		fHits = null;
		fRetreats = null;
    	fDelegate.handleNextBattle(req);
    	
    }

    @Override
    protected void handlePlayCard (MMPlayCardActionRequest req)
    	throws InterruptedException
    {
		fCardName = req.getPlayedCard();
		// Uses the counter-attack operands stored by handleYourTurn or resurrect, plus the current
		// side's board position.
		fPlayedCard = fCardName.newCard(fCounterAttackOperandCard, 
  			                            fCounterAttackOperandSection, 
  			                            getCurrentBoardPosition());
		fOrigPlayedCard = fPlayedCard.cardName();
		getCurPlayer().playCard(fOrigPlayedCard);
		fPhase = RoundPhase.ACTIVATION;
    	fDelegate.handlePlayCard(req);
    }

    private void handleCommitActivation (MMCommitRequest creq)
    {
		fPlayedCard.actionActivation(fMachine.gameContext(), null, fMachine.rulesEngine());
		// For a Counter Attack, the operand card is passed in place of counter_attack itself, so
		// the board is overloaded according to the copied card.
		fMachine.rulesEngine().overloadActivated(getBoard(), 
				                                 fCardName == CardName.counter_attack ? 
				                                 fCounterAttackOperandCard : fCardName);
		fPhase = RoundPhase.MOVE;
    }

	public boolean shouldSkipMove ()
	{
		return fPlayedCard.skipMove(fMachine.gameContext());
	}

	public boolean shouldSkipBattle ()
	{
		return fPlayedCard.skipBattle(fMachine.gameContext());
	}

    private void handleCommitMove (MMCommitRequest creq)
    {
		// Clearing fMoving means the next moving unit in a later turn records a new original
		// coordinate in handleMoveUnit.
		fMoving = null;
		fPhase = RoundPhase.ATTACK;
		// Only activated BEL units get their movement reset as the move phase ends.
		for (Unit unit : getBoard().getActivatedUnits()) {
			if (unit.isBEL()) {
				unit.resetMovement();
			}
		}
		
    }

    private void handleCommitAttack (MMCommitRequest creq)
    {
    	setAttacker(null);
    	setTarget(null);
    	fPhase = RoundPhase.END_TURN;
    }

    @Override
    protected void handleCommit (MMCommitRequest creq)
    	throws InterruptedException
    {
    	// Local state is updated before the delegate is called, so the delegate already sees the
    	// new phase. Phases other than these three are only logged.
    	if (creq.getPhase() == RoundPhase.ACTIVATION) {
        	handleCommitActivation(creq);
        	fDelegate.handleCommitActivation(creq);
    	} else if (creq.getPhase() == RoundPhase.MOVE) {
        	handleCommitMove(creq);
        	fDelegate.handleCommitMove(creq);
    	} else if (creq.getPhase() == RoundPhase.ATTACK) {
        	handleCommitAttack(creq);
        	fDelegate.handleCommitAttack(creq);
    	} else {
    		log.error("Unknown commit phase: {}", creq.getPhase());
    	}
    }

    private void startTurn ()
    {
    	setAttacker(null);
		setTarget(null);
		fDiceResults = null;
		fHits = null;
		fRetreats = null;
		setTargetCoord(null);

		// The card played in the turn just ending becomes the last played card.
		fLastPlayedCard = fCardName;
		// Null board entries are skipped, and every other unit gets newTurn.
		for (Unit unit : getBoard().getUnits()) {
			if (unit != null) {
				unit.newTurn();
			}
		}
		fPhase = RoundPhase.PLAY_CARD;
        turnIndex++;
    }

    private void initMachine (Scenario scenario)
    {
		// The Axis and Allies players are looked up by stored ID. If either ID was never assigned,
		// that argument is null. The card context comes from pbCardContext at the time of the
		// call.
		MMGameContext gameContext = 
			MMGameContextImpl.newGameContext(getCurPlayer().getSide(),
											 fPlayers.get(fAxisPlayerID),
											 fPlayers.get(fAlliesPlayerID),
											 pbCardContext(),
											 scenario);
		// Goes through the overridable createRulesEngine, so a subclass can supply its own engine.
		MMRulesEngine re = createRulesEngine();
		
		fMachine = MMMachineImpl.newMachine(gameContext, re);
    }

    protected MMRequestHandler getDelegate ()
    {
    	return fDelegate;
    }

    protected void setLastPlayedCard (CardName lastPlayedCard)
    {
    	fLastPlayedCard = lastPlayedCard;
    }

    protected Map<Integer, MMPlayer> getPlayers ()
    {
    	return fPlayers;
    }

	protected final void setAttacker(Unit attacker)
	{
		fAttacker = attacker;
	}

	protected final void setTarget(Unit target)
	{
		fTarget = target;
	}

	protected final void setTargetCoord(BoardCoord targetCoord)
	{
		fTargetCoord = targetCoord;
	}

    public Side getMySide ()
    {
    	return getMyPlayer().getSide();
    }

	public Side getAttackerSide ()
	{
		return attackSide;
	}

	protected MMGameContext gameContext ()
    {
    	return fMachine.gameContext();
    }

	public int turnIndex ()
	{
		return turnIndex;
	}

	@Override
	protected void handleUnknownRequest (GameRequest req)
	{
    	log.error("Unknown request: {}", req);
    	fDelegate.handleUnknownRequest(req);
	}

	@Override
	protected void handleFrozenRiver (MMFrozenRiverRequest req)
	    throws InterruptedException
	{
		// The server's death flag is compared with the local result only when assertions are
		// enabled; otherwise the flag is not checked.
		boolean isDead = fMachine.rules().applyCasualties(req.pos(), req.nbrCasualties());
		assert(req.death() == isDead) : "frozen river death";
		fDelegate.handleFrozenRiver(req);
	}
}
