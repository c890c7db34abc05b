/*
 * Gives an empty implementation of each MMRequestHandler method, so a class can extend it and
 * override only the callbacks it needs. Unlike AbstractClientRequestDispatcher it holds no routing
 * logic. Its methods take either whole request objects or values already pulled out of them, such
 * as BoardCoord pairs, units and attack contexts. The class is not declared abstract, so it can
 * also be created directly as a handler that ignores every call.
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
import com.ralretia.mm.req.MMArmorOverrunRequest;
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
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.List;
import java.util.Set;

public class AbstractMMRequestHandler implements MMRequestHandler {

	/**
	 * Commit is split into activation, attack and move callbacks that all take the same
	 * MMCommitRequest; nothing in this class chooses between them.
	 */
	@Override
	public void handleCommitActivation(MMCommitRequest creq) {
		
	}
	@Override
	public void handleNewPlayer(ServerNewPlayerRequest req) {
		
	}

	public void handleTableRequest(ClientTableRequest req) {
		
	}

	@Override
	public void handleActivateUnit(MMActivateUnitRequest req) {
		
	}

	@Override
	public void handleNextBattle(MMNextBattleRequest req) {
	
	}

	@Override
	public void handleCommitAttack(MMCommitRequest creq) {
		
	}

	@Override
	public void handleAttackResult(MMAttackResultRequest result) {
		
	}

	@Override
	public void handleUnitResurrect(MMUnitResurrectRequest req) {
		
	}

	@Override
	public void handleGetNewCards(MMGetNewCardsRequest req) {
		
	}

	@Override
	public void handleIgnoreFlag(MMIgnoreFlagRequest req) {
		
	}

	@Override
	public void handleTakeGround(MMTakeGroundRequest req) {
		
	}

	@Override
	public void handleRetreat(MMRetreatRequest req) {
		
	}

	@Override
	public void handleCommitMove(MMCommitRequest creq) {
		
	}

	@Override
	public void handleMoveUnit(MMMoveUnitRequest req) {
	
	}

	@Override
	public void handlePlayCard(MMPlayCardActionRequest req) {
	
	}

	@Override
	public void handleRemoveItem(MMRemoveItemRequest req) {
		
	}

	public void handleArmorOverrun(MMArmorOverrunRequest req) {
		
	}

	/**
	 * The NADR and BEL move-again callbacks receive the source and destination coordinates instead
	 * of a request object.
	 */
	@Override
	public void handleMoveAgainUnitNADR(BoardCoord from, BoardCoord to) {
		
	}

	@Override
	public void handleMoveAgainUnitBEL(BoardCoord from, BoardCoord to) {
		
	}

	@Override
	public void handleYourTurn(MMYourTurnRequest yt) {
		
	}

	@Override
	public void handleGameState(MMGameStateRequest gsr) {
		
	}

	@Override
	public void handleEndMatch(ServerEndMatch req) {
		
	}

	@Override
	public void handleUnknownRequest(GameRequest req) {
		
	}

	@Override
	public void handleAARUpdate(MMAARUpdateRequest req) {
		
	}

	@Override
	public void handleAARAccept(MMAARAcceptRequest req) {
		
	}

	@Override
	public void handleGameScore(MMGameScoreRequest req) {
		
	}

	@Override
	public void handleLeaveGame(ClientLeaveGameRequest req) {
		
	}

	@Override
	public void handleDiceResult(MMDiceResultRequest req) {
		
	}

	@Override
	public void handleAttack(MMAttackUnitRequest result) {
		
	}

	@Override
	public void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req) {
		
	}

	@Override
	public void handleWarTreasureUpdate(MMRefreshWarTreasureRequest req) {
		
	}

	@Override
	public void handleActivateAmbush(MMActivateAmbushRequest req) {
		
	}

	@Override
	public void handleMineExplosion(MMMineExplosionRequest req) {
		
	}

	@Override
	public void handleAirdropRequired(MMAirDropRequiredRequest req) {
		
	}

	@Override
	public void handleAirdropResult(MMAirDropResultRequest req) {
		
	}

	/**
	 * The attack-state callbacks take differing payloads: a set of targets, a single destination,
	 * an attacker with its targets, an attack context, or nothing.
	 */
	@Override
	public void handleSetClientAttackStateNADR(BoardCoord from, Set<BoardCoord> to) {
		
	}

	@Override
	public void handleSetClientAttackStateTakeground(BoardCoord from, BoardCoord to) {
		
	}

	@Override
	public void handleSetClientAttackStateOverrun(Unit attacker, List<Unit> targets) {
		
	}

	@Override
	public void handleGameRematch(GameRematchAcceptedRequest req) {
		
	}

	@Override
	public void handleGameRematchInvitation(GameRematchInvitationRequest req) {
		
	}

	@Override
	public void handleSetClientAttackStateStiffUpperLip() {
		
	}

	@Override
	public void handleSetClientAttackStateRetreat(Protobuf.AttackContext attackContext) {
		
	}

	/**
	 * Receives only the coordinate being exited from, not the MMExitUnitRequest that the
	 * dispatcher's hook takes.
	 */
	@Override
	public void handleExitUnit(BoardCoord from) {
		
	}

	@Override
	public void handleRussianCommissarActionRequiredRequest(MMRussianCommissarActionRequiredRequest req) {
		
	}

	@Override
	public void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req) {
		
	}

	@Override
	public void handleRussianCommissarCardPlayedRequest(MMRussianCommissarCardPlayedRequest req) {
		
	}

	/**
	 * The only method here declaring InterruptedException; since overriding methods cannot add
	 * checked exceptions, overrides of every other method here cannot throw it.
	 */
	@Override
	public void handleCardMovement(MMCardMovementRequest req) throws InterruptedException {
		
	}

	@Override
	public void handleSetClientAttackStateAmbush(Protobuf.AttackContext attackContext) {
		
	}

	@Override
	public void handleNightVisibilityChanged(MMNightVisibilityChangedRequest req) {
		
	}

	/**
	 * Recovery and the recovery question are separate callbacks, mirroring the two message types.
	 */
	@Override
	public void handleRecovery(MMRecoveryRequest req) {
		
	}

	@Override
	public void handleQuestionRecovery(MMRecoveryQuestionRequest req) {
		
	}

	@Override
	public void handleFrozenRiver(MMFrozenRiverRequest req) {
		
	}

	/**
	 * Extra BEL move and wire removal each take only the origin coordinate.
	 */
	@Override
	public void handleExtraMoveBEL(BoardCoord from) {
		
	}

	@Override
	public void handleExtraRemoveWire(BoardCoord from) {
		
	}

}
