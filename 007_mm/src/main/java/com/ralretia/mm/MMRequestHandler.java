/*
 * Declares one callback per kind of game request: unit moves and retreats, card play and drawing,
 * attacks and their results, commits for each phase, match events such as end, next battle,
 * rematch and leaving, and scenario-specific events. Most callbacks take a typed request object,
 * but some follow-up steps take only board coordinates, units or an attack context. Methods that
 * declare InterruptedException let an implementation wait on the calling thread, so callers must
 * handle interruption.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.BoardCoord;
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
import com.ralretia.mm.req.MMFrozenRiverRequest;
import com.ralretia.mm.req.MMGameScoreRequest;
import com.ralretia.mm.req.MMGameStateRequest;
import com.ralretia.mm.req.MMGetNewCardsRequest;
import com.ralretia.mm.req.MMIgnoreFlagRequest;
import com.ralretia.mm.req.MMMineExplosionRequest;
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
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.List;
import java.util.Set;

public interface MMRequestHandler {
    /**
     * Moving, retreating and drawing new cards each declare InterruptedException, so an
     * implementation may wait before returning.
     */
    void handleMoveUnit(MMMoveUnitRequest request) throws InterruptedException;
    void handleRetreat(MMRetreatRequest request) throws InterruptedException;
    void handleGetNewCards(MMGetNewCardsRequest request) throws InterruptedException;

    void handlePlayCard(MMPlayCardActionRequest request) throws InterruptedException;
    /**
     * Unlike card play, item removal declares no checked exception, so an implementation cannot
     * let an InterruptedException escape.
     */
    void handleRemoveItem(MMRemoveItemRequest request);

    void handleActivateUnit(MMActivateUnitRequest updateRequest);
    void handleUnitResurrect(MMUnitResurrectRequest updateRequest);

    /**
     * Move, attack and activation commits share MMCommitRequest; which phase is committed is
     * chosen by the method called, not by the request. Only the activation commit may throw
     * InterruptedException.
     */
    void handleCommitMove(MMCommitRequest commitRequest);
    void handleCommitAttack(MMCommitRequest commitRequest);
    /**
     * Takes only the destination coordinate and no request object, as handleExtraMoveBEL does.
     */
    void handleExtraRemoveWire(BoardCoord to);

    void handleAttack(MMAttackUnitRequest request);
    /**
     * The attack call cannot be interrupted, while handling its result and taking ground may wait
     * and throw InterruptedException.
     */
    void handleAttackResult(MMAttackResultRequest result) throws InterruptedException;
    void handleTakeGround(MMTakeGroundRequest tg) throws InterruptedException;
    void handleExtraMoveBEL(BoardCoord to);

    void handleCommitActivation(MMCommitRequest commitRequest) throws InterruptedException;
    void handleIgnoreFlag(MMIgnoreFlagRequest ignoreFlag) throws InterruptedException;
    void handleEndMatch(ServerEndMatch endMatch);

    void handleNextBattle(MMNextBattleRequest nbr);
    void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest epr);

    void handleNewPlayer(ServerNewPlayerRequest newPlayerRequest);

    void handleMineExplosion(MMMineExplosionRequest handleMineExplosion) throws InterruptedException;
    void handleAirdropRequired(MMAirDropRequiredRequest handleAirdropRequired);
    void handleAirdropResult(MMAirDropResultRequest mmAirDropResultRequest);

    void handleAARUpdate(MMAARUpdateRequest aarUpdate);

    void handleAARAccept(MMAARAcceptRequest aarAccept);

    /**
     * The argument is a game-score request even though its parameter is named aarAccept.
     */
    void handleGameScore(MMGameScoreRequest aarAccept);

    void handleLeaveGame(ClientLeaveGameRequest request);

    void handleGameRematch(GameRematchAcceptedRequest request);

    void handleGameRematchInvitation(GameRematchInvitationRequest request);

    void handleGameState(MMGameStateRequest gameState);

    /**
     * Both move-again variants get the unit's source and destination coordinates rather than a
     * request.
     */
    void handleMoveAgainUnitBEL(BoardCoord source, BoardCoord dest);
    void handleMoveAgainUnitNADR(BoardCoord source, BoardCoord dest);
    void handleDiceResult(MMDiceResultRequest request);
    void handleWarTreasureUpdate(MMRefreshWarTreasureRequest request);

    void handleYourTurn(MMYourTurnRequest request);

    /**
     * Each attack-state setter takes only what its variant needs: a coordinate with a set of
     * coordinates, two coordinates, an attacking unit with the targets after the overrun, nothing,
     * or a protobuf AttackContext for retreat and ambush.
     */
    void handleSetClientAttackStateNADR(BoardCoord coord, Set<BoardCoord> set);
    void handleSetClientAttackStateTakeground(BoardCoord coord, BoardCoord boardCoord);
    void handleSetClientAttackStateOverrun(Unit from, List<Unit> afterOverrunTargets);
    void handleSetClientAttackStateStiffUpperLip();
    void handleSetClientAttackStateRetreat(Protobuf.AttackContext attackContext);
    void handleSetClientAttackStateAmbush(Protobuf.AttackContext attackContext);

    void handleExitUnit(BoardCoord exitUnitCoord);

    // russian commissar use
    void handleRussianCommissarActionRequiredRequest(MMRussianCommissarActionRequiredRequest request);
    void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest request);
    void handleRussianCommissarCardPlayedRequest(MMRussianCommissarCardPlayedRequest request);

    /**
     * Card movement, recovery and frozen river handling declare InterruptedException, unlike the
     * commissar and night visibility callbacks.
     */
    void handleCardMovement(MMCardMovementRequest mmCardMovementRequest) throws InterruptedException;

    // night battles use
    void handleNightVisibilityChanged(MMNightVisibilityChangedRequest request);

    void handleRecovery(MMRecoveryRequest request) throws InterruptedException;

    void handleQuestionRecovery(MMRecoveryQuestionRequest questionRequest);

    void handleFrozenRiver(MMFrozenRiverRequest request) throws InterruptedException;

    void handleActivateAmbush(MMActivateAmbushRequest request);

    /**
     * Takes the base GameRequest type, so it can receive any request, including kinds with no
     * typed callback here.
     */
    void handleUnknownRequest(GameRequest request);
}
