/*
 * Replays a recorded stream of game actions onto a private game machine so it can report which
 * decision a bot is expected to make next, and the context for that decision. Actions enter
 * through handleAction, and the dispatcher routes each one back to a handler here. Each handler
 * updates the board, one of the two internal players or the shared card context, and several of
 * them move queryType to the next expected query. A normal turn runs: play card, activations,
 * commit ACTIVATE, moves, commit MOVE, attacks with their results, retreats and take ground, then
 * commit ATTACK back to PLAY_CARD. Fields such as attacker, target, retreats and the dice result
 * carry state from one handler to the next and are read back through the getters.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.PBBot;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBSed;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardSection;
import com.ralretia.mm.core.CardSection;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.core.CoreScenario;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.HitsImpl;
import com.ralretia.mm.machine.MMMachine;
import com.ralretia.mm.machine.MMMachineImpl;
import com.ralretia.mm.medal.MedalItem;
import com.ralretia.mm.unit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MMActionProcessorImpl implements MMActionHandler,
        MMActionProcessor {

    /**
     * Receives this processor so that decoded actions come back into the handler methods below.
     */
    private final MMActionDispatcher dispatcher = new MMActionDispatcher(this);

    private final Side firstSide;

    /**
     * Null until the first nextSide call; after that it alternates between the sides, starting
     * with firstSide.
     */
    private Side curSide;

    private final MMPlayer axisPlayer;

    private final MMPlayer alliesPlayer;

    /**
     * Mutable card context for the current turn. It holds the played card, the operand card and
     * section that a later counter attack copies, and the dice faces rolled under their finest
     * hour. It is sent to the bot in getQueryContext.
     */
    private Protobuf.CardContext.Builder cardContext = Protobuf.CardContext.newBuilder();

    /**
     * Kind of decision expected next; starts at PLAY_CARD and is advanced by the handlers.
     */
    private PBSed.BotQueryRequest.QueryType queryType;

    private final CoreRules rules;

    private Unit attacker;

    private Unit target;

    /**
     * Kept separately because the target may retreat away from the hex where it was attacked.
     */
    private BoardCoord targetOriginalPos;

    private Protobuf.DiceResult diceResult;

    private MMCard fPlayedCard;

    private CardName fPlayedCardName;

    private MMMachine fMachine;

    /**
     * Phase of the most recent commit; handleMove checks it to tell moves made after the MOVE
     * commit from moves in the move phase.
     */
    private PBMMSed.UserAction.Commit.Phase lastCommitPhase;

    private BoardCoord takeGroundPos;

    private final List<CardName> cardsToChooseFrom = new ArrayList<CardName>();

    private Collection<BoardCoord> retreats = Collections.emptyList();

    /**
     * Set by handleNewTurn so that the next handlePlayCard does not advance the side a second
     * time; each card play clears it.
     */
    private boolean newTurnCalled;

    private MMActionProcessorImpl(final Scenario scenario) {
        firstSide = scenario.firstSide();
        queryType = PBSed.BotQueryRequest.QueryType.PLAY_CARD;
        rules = new MMRulesEngineImpl();
        axisPlayer = new MMPlayerImpl("action processor axis");
        axisPlayer.setSide(Side.AXIS);
        alliesPlayer = new MMPlayerImpl("action processor allies");
        alliesPlayer.setSide(Side.ALLIES);
        queryType = PBSed.BotQueryRequest.QueryType.PLAY_CARD;
        initMachine(scenario);
    }

    public static MMActionProcessor newProcessor(
            final PBSed.SedScenario pbSedScenario) {
        // Converts the protobuf scenario to a Scenario before building the processor around it.
        return new MMActionProcessorImpl(SedFormat.importScenario(pbSedScenario));
    }

    private void initMachine(final Scenario scenario) {
        // The context receives an immutable snapshot of cardContext, so later changes to the
        // builder here do not reach it. curSide is still null at this point; nextSide later pushes
        // the side into the machine.
        final Protobuf.CardContext pbCardContext = cardContext.clone().build();
        final MMGameContext gameContext = MMGameContextImpl.newGameContext(
                curSide, axisPlayer, alliesPlayer, pbCardContext, scenario);
        final MMRulesEngine re = new MMRulesEngineImpl();
        fMachine = MMMachineImpl.newMachine(gameContext, re);
    }

    private CoreScenario getScenario() {
        return fMachine.gameContext().getScenario();
    }

    private CoreBoard getBoard() {
        return getScenario().getBoard();
    }

    @Override
    public void handleAction(final PBMMSed.Action pbAction) {
        dispatcher.handleAction(pbAction);
    }

    @Override
    public PBSed.BotQueryRequest.QueryType getQueryType() {
        return queryType;
    }

    @Override
    public PBBot.QueryContext getQueryContext() {
        // Builds the bot's view from the current card context, the scenario, the side to move and
        // both players' mm extensions. Requires curSide to have been set by an earlier card play
        // or new turn.
        final PBBot.QueryContext.Builder builder = PBBot.QueryContext.newBuilder();
        builder.setPlayedCard(cardContext);
        builder.setScenario(getScenario().toPBScenario());
        builder.setCurrentSide(curSide.toPBSide());
        builder.setAxis(axisPlayer.toPBPlayer().getExtension(
                        PBMM.mmPlayer));
        builder.setAllies(alliesPlayer.toPBPlayer().getExtension(
                PBMM.mmPlayer));
        return builder.build();
    }

    private MMPlayer getPlayer(final Side side) {
        MMPlayer result;
        switch (side) {
        case AXIS:
            result = axisPlayer;

            break;
        case ALLIES:
            result = alliesPlayer;

            break;
        default:
            result = null;
        }

        // The assertion trips only for a side other than AXIS or ALLIES.
        assert result != null;
        return result;
    }

    /**
     * Clears each unit's per-turn state, then has the rules engine clear overload marks for the
     * whole board. Runs once per card play, after the card has left the hand.
     */
    private void startTurn() {
        for (final Unit unit : getBoard().getUnits()) {
            unit.newTurn();
        }
        fMachine.rulesEngine().unoverload(getBoard());
    }

    private void nextSide() {
        // The first call picks the scenario's opening side and each later call flips to the
        // opponent; the machine is kept in step.
        if (curSide == null) {
            curSide = firstSide;
        } else {
            curSide = curSide.opponent();
        }
        fMachine.setCurrentSide(curSide);
    }

    public void handleNewTurn(final PBMMSed.RulesAction.NewTurn pbNewTurn) {
        nextSide();
        newTurnCalled = true;
    }

    private CardSection.BoardPosition getCurrentPosition() {
        return getBoard().getBoardPosition(curSide);
    }

    @Override
    public void handlePlayCard(final PBMMSed.UserAction.PlayCard pbPlayCard) {
        final PBMMSed.CardName pbPlayedCard = pbPlayCard.getCard();
        // Without a preceding NewTurn action the side must still advance here. For example, in a
        // scenario that opens with AXIS, a first PlayCard makes curSide AXIS and the next one
        // makes it ALLIES.
        if (!newTurnCalled) {
            nextSide();
        }
        newTurnCalled = false;
        fPlayedCardName = CardName.fromPBCardName(pbPlayedCard);
        // The new card is built from the operand card and section saved by the previous card play.
        // They are read before the context is overwritten below.
        final CardName counterAttackOperandCard = CardName.fromPBCardName(cardContext.getCounterAttackOperandCard());
        final BoardSection boardSection = BoardSection.fromPBBoardSection(cardContext.getCounterAttackOperandSection());
        fPlayedCard = fPlayedCardName.newCard(counterAttackOperandCard, boardSection, getCurrentPosition());
        cardContext.setCard(pbPlayedCard);
        // Any card other than counter attack becomes the operand that a later counter attack
        // copies, and the section is reset to BOARD_LEFT.
        if (pbPlayedCard != PBMMSed.CardName.COUNTER_ATTACK) {
            cardContext.setCounterAttackOperandCard(pbPlayedCard);
            cardContext.setCounterAttackOperandSection(PBMMSed.BoardSection.BOARD_LEFT);
        }
        queryType = PBSed.BotQueryRequest.QueryType.ACTIVATION;
        fMachine.setCardName(fPlayedCardName);
        final MMPlayer player = getPlayer(curSide);
        // Takes the played card out of the current player's hand before the turn's unit state is
        // reset.
        player.remove(fPlayedCardName);
        startTurn();
    }

    @Override
    public void handleActivate(final BoardCoord pos) {
        final Unit unit = getBoard().getUnit(pos);
        unit.activate(true);
        // Records the activation both on the unit and in the played card, then clears the board's
        // overloading card.
        fPlayedCard.activateUnit(unit, true, null);
        getBoard().setOverloadingCard(null);
    }

    @Override
    public void handleCommit(final PBMMSed.UserAction.Commit pbCommit) {
        lastCommitPhase = pbCommit.getPhase();
        // Each commit closes one phase and sets the next query: ACTIVATE leads to MOVE, MOVE leads
        // to ATTACK, and ATTACK ends the card's turn and waits for the next card. Any other phase
        // changes nothing except lastCommitPhase.
        switch (lastCommitPhase) {
        case ACTIVATE:
            fPlayedCard.actionActivation(fMachine.gameContext(), null,
                    fMachine.rulesEngine());
            // Overload is judged against the card whose effect applies, so for counter attack the
            // copied operand card is used instead of counter attack itself.
            fMachine.rulesEngine().overloadActivated(
                    getBoard(),
                    (fPlayedCardName == CardName.counter_attack) ? CardName.fromPBCardName(cardContext.getCounterAttackOperandCard())
                            : fPlayedCardName);
            queryType = PBSed.BotQueryRequest.QueryType.MOVE;

            break;

        case MOVE:
            queryType = PBSed.BotQueryRequest.QueryType.ATTACK;

            break;

        case ATTACK:
            queryType = PBSed.BotQueryRequest.QueryType.PLAY_CARD;
            fPlayedCard.actionEndTurn(fMachine.gameContext(), null);

            break;

        default:
        }
    }

    @Override
    public void handleChooseCard(final CardName card) {
        final MMPlayer player = getPlayer(curSide);
        player.add(card);
        queryType = PBSed.BotQueryRequest.QueryType.PLAY_CARD;
    }

    @Override
    public void handleChooseCardsFrom(
            final PBMMSed.RandomAction.ChooseCardsFrom pbChooseCardsFrom) {
        cardsToChooseFrom.clear();
        for (final PBMMSed.CardName pbCard : pbChooseCardsFrom.getCardList()) {
            cardsToChooseFrom.add(CardName.fromPBCardName(pbCard));
        }
        queryType = PBSed.BotQueryRequest.QueryType.CHOOSE_CARD;
    }

    @Override
    public void handleCardResult(
            final PBMMSed.RandomAction.CardResult pbCardResult) {
        // Only a result with exactly one card adds to the current player's hand; zero cards or
        // several cards are ignored.
        if (pbCardResult.getCardCount() == 1) {
            final CardName card = CardName.fromPBCardName(pbCardResult.getCard(0));
            final MMPlayer player = getPlayer(curSide);
            player.add(card);
        }

    }

    @Override
    public void handleReceiveCard(final CardName card, final Side side) {
        final MMPlayer player = getPlayer(side);
        player.add(card);
    }

    @Override
    public void handleDiceResult(final DiceResult diceResult) {
        // Under their finest hour, the face of every die is appended to the card context and the
        // query stays unchanged; any other card moves to IGNORE_FLAG. The protobuf form of the
        // result is stored in both cases for getDiceResult.
        if (cardContext.getCard() == PBMMSed.CardName.THEIR_FINEST_HOUR) {
            for (final Dice die : diceResult.getDices()) {
                cardContext.addTFHDiceRoll(die.getFaceUp().toPBDiceFace());
            }
        } else {
            queryType = PBSed.BotQueryRequest.QueryType.IGNORE_FLAG;
        }
        this.diceResult = diceResult.toProtocolBuffer();
    }

    @Override
    public void handleAttack(final BoardCoord attackerPos,
            final BoardCoord targetPos, final boolean armorOverrun) {
        attacker = getBoard().getUnit(attackerPos);
        target = getBoard().getUnit(targetPos);
        targetOriginalPos = targetPos;
        attacker.setHasBattledInTurn();
        if (armorOverrun) {
            attacker.setArmorOverrunInTurn();
        }
        // Attacks replayed here are never treated as ambushes.
        final boolean isAmbush = false;
        fMachine.rulesEngine().attack(getBoard(), attacker, target, isAmbush,
                armorOverrun);
    }

    @Override
    public void handleMove(final BoardCoord from, final BoardCoord to) {
        final Unit unit = getBoard().getUnit(from);
        // Moves that arrive after the MOVE commit first reset the unit's movement state before the
        // rules engine applies them. Moves in the move phase keep their accumulated state.
        if (lastCommitPhase == PBMMSed.UserAction.Commit.Phase.MOVE) {
            unit.resetMovement();
        }
        fMachine.rulesEngine().move(getBoard(), unit, to);
    }

    @Override
    public void handleRetreat(final BoardCoord from, final BoardCoord to) {
        // The retreat is applied straight to the board. The rules engine then decides whether the
        // attacker may enter the vacated hex, which gives TAKE_GROUND, or the flow returns to
        // ATTACK.
        getBoard().moveUnit(from, to);
        if (fMachine.rulesEngine().canTakeGround(getBoard(), attacker, from)) {
            queryType = PBSed.BotQueryRequest.QueryType.TAKE_GROUND;
        } else {
            queryType = PBSed.BotQueryRequest.QueryType.ATTACK;
        }
    }

    @Override
    public void handleTakeGround(final BoardCoord from, final BoardCoord to) {
        final Unit unit = getBoard().getUnit(from);
        fMachine.rulesEngine().takeGround(getBoard(), unit, to);
        queryType = PBSed.BotQueryRequest.QueryType.ATTACK;
    }

    @Override
    public void handleAttackResult(final BoardCoord pos,
            final int nbrCasualties, final int nbrRetreats) {
        // Hits are applied first. Only when retreats are owed does the retreat tree compute the
        // reachable hexes and the query switch to RETREAT; with zero retreats, queryType and
        // retreats keep their previous values.
        takeGroundPos = pos;
        target = getBoard().getUnit(pos);
        target.applyHit(nbrCasualties);
        if (nbrRetreats > 0) {
            retreats = fMachine.rulesEngine().computeRetreatTree(getBoard(), target,
                    new HitsImpl(nbrCasualties, nbrRetreats)).retreats();
            queryType = PBSed.BotQueryRequest.QueryType.RETREAT;
        }
    }

    @Override
    public void handleRemoveMedal(final BoardCoord pos, final Side side) {
        final MMPlayer player = getPlayer(side);
        final MedalItem medal = getBoard().getMedal(pos, side);
        // Assumes the board holds a medal of that side at pos.
        assert medal != null;
        player.removeMedal(medal.asMedal());
    }

    @Override
    public void handleAddMedal(final BoardCoord pos, final Side side) {
        final MMPlayer player = getPlayer(side);
        final MedalItem medal = getBoard().getMedal(pos, side);
        assert medal != null;
        player.addMedal(medal.asMedal());
    }

    @Override
    public void handleDeath(final BoardCoord pos) {
        // The unit's hex is now free, so the next decision is whether to take ground.
        getBoard().removeUnit(pos);
        queryType = PBSed.BotQueryRequest.QueryType.TAKE_GROUND;
    }

    @Override
    public void handleClipWire(final BoardCoord pos) {
        fMachine.rulesEngine().removeItem(pos,
                PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
    }

    @Override
    public void handleAirdropResult(final List<PBMMSed.AirDropUnit> alive) {
        // Each surviving airdropped unit is rebuilt as a protobuf unit from its name, badge,
        // image, position and member count, then added with the scenario options.
        for (final PBMMSed.AirDropUnit airdropUnit : alive) {
            final Protobuf.OrigUnit.Builder origUnit = Protobuf.OrigUnit.newBuilder();
            origUnit.setUnitName(airdropUnit.getUnitName());
            origUnit.setBadge(airdropUnit.getBadge());
            origUnit.setImage(airdropUnit.getImage());

            final Protobuf.UnitData.Builder unitData = Protobuf.UnitData.newBuilder();
            unitData.setCoord(airdropUnit.getPos());
            unitData.setMembers(airdropUnit.getNbrMembers());

            final Protobuf.Unit.Builder unitBuilder = Protobuf.Unit.newBuilder();
            unitBuilder.setOrigUnit(origUnit);
            unitBuilder.setUnitData(unitData);
            getBoard().addUnit(unitBuilder.build(),
                    getScenario().options());
        }
    }

    @Override
    public void handleHeal(final BoardCoord pos, final int nbrHeal) {
        final Unit unit = getBoard().getUnit(pos);
        unit.heal(nbrHeal);
    }

    @Override
    public void handleCrushWire(final BoardCoord pos) {
        getBoard().removeItem(pos,
                PBMMRequest.RemoveItemRequest.RemovableItem.WIRE);
    }

    @Override
    public void handleLooseSandbags(final BoardCoord pos) {
        getBoard().removeItem(pos,
                PBMMRequest.RemoveItemRequest.RemovableItem.SANDBAG);
    }

    @Override
    public void handleDigIn(final BoardCoord pos) {
        // Sandbags belong to the side whose turn it is.
        getBoard().addSandbag(pos, curSide);
    }

    @Override
    public BoardCoord getAttackerPos() {
        // Valid only after handleAttack has set attacker.
        return attacker.getCoord();
    }

    @Override
    public BoardCoord getTargetOriginalPos() {
        return targetOriginalPos;
    }

    public BoardCoord getTakeGroundPos() {
        return takeGroundPos;
    }

    @Override
    public Protobuf.DiceResult getDiceResult() {
        return diceResult;
    }

    @Override
    public List<CardName> getCardsToChooseFrom() {
        // Returns the live list, which each ChooseCardsFrom action refills.
        return cardsToChooseFrom;
    }

    @Override
    public Collection<BoardCoord> getRetreats() {
        // Empty until the first attack result that owes retreats.
        return retreats;
    }

}
