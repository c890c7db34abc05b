/*
 * Routes each incoming GameRequest to a typed handler method. handleRequest maps the request to an
 * MMRequestToClientType, casts it to the request class for that type and calls the matching
 * handler. Every handler here is an empty hook, so a subclass overrides only the messages it cares
 * about and the rest are dropped without effect. handleRequest is final, so subclasses can change
 * what a handler does but not which handler a type reaches. Handlers that declare
 * InterruptedException let it propagate out of handleRequest to the caller.
 */
package com.ralretia.mm;

import com.ralretia.game.pb.Protobuf;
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
import com.ralretia.mm.req.MMExpertModeActionRequest;
import com.ralretia.mm.req.MMExpertModeCasualtiesRequest;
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
import com.ralretia.mm.req.MMRequestToClientType;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMRussianCommissarActionRequiredRequest;
import com.ralretia.mm.req.MMRussianCommissarCardPlayedRequest;
import com.ralretia.mm.req.MMSetClientAttackStateRequest;
import com.ralretia.mm.req.MMSetExtraStateRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.mm.req.MMTakeGroundRequest;
import com.ralretia.mm.req.MMUnitResurrectRequest;
import com.ralretia.mm.req.MMYourTurnRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

public abstract class AbstractClientRequestDispatcher {

    /**
     * Protected with no body and no fields, so instances come only from subclasses and nothing is
     * carried between requests here.
     */
    protected AbstractClientRequestDispatcher()
    {
    }         
    
	/**
	 * Each case casts to one fixed class, so the type reported by fromRequest must agree with the
	 * request's runtime class; if they disagree the cast throws ClassCastException before any
	 * handler runs.
	 */
	public final void handleRequest(GameRequest req) throws InterruptedException
	{
		MMRequestToClientType requestType = MMRequestToClientType.fromRequest(req);
		// A request with no matching type goes to handleUnknownRequest, the same hook the default
		// branch uses, so unmapped and unhandled types end in one place.
		if (requestType == null)
		{
			handleUnknownRequest(req);
		}
		else
		{
			switch(requestType)
			{
				case ACTIVATE_AMBUSH:
					handleActivateAmbush((MMActivateAmbushRequest)req);
					break;
				case ACTIVATE_UNIT:
					handleActivateUnit((MMActivateUnitRequest)req);
					break;
				case AIR_DROP_REQUIRED:
					handleAirdropRequiredRequest((MMAirDropRequiredRequest)req);
					break;
				case AIR_DROP_RESULT:
					handleAirdropResultRequest((MMAirDropResultRequest)req);
					break;
				case AAR_ACCEPT:
					handleAARAccept((MMAARAcceptRequest)req);
					break;
				case AAR_UPDATE:
					handleAARUpdate((MMAARUpdateRequest)req);
					break;
				// Rematch, table, leave, new-player and end-match requests are cast to the general
				// classes from com.ralretia.req rather than MM-specific ones.
				case GAME_REMATCH_ACCEPTED:
					handleGameRematch((GameRematchAcceptedRequest)req);
					break;
				case GAME_REMATCH_INVITATION:
					handleGameRematchInvitation((GameRematchInvitationRequest)req);
					break;
				case GAME_SCORE:
					handleGameScore((MMGameScoreRequest)req);
					break;
				case ATTACK_RESULT:
					handleAttackResult((MMAttackResultRequest)req);
					break;
				case ATTACK_UNIT:
					handleAttack((MMAttackUnitRequest)req);
					break;
				case NIGHT_VISIBILITY_CHANGED:
					handleNightVisibilityChanged((MMNightVisibilityChangedRequest)req);
					break;
				case CARD_MOVEMENT:
					handleCardMovement((MMCardMovementRequest)req);
					break;
				case DICE_RESULT:
					handleDiceResult((MMDiceResultRequest)req);
					break;
				case EQUIPMENT_PACK_CHOICE:
					handleEquipmentPackChoice((MMEquipmentPackChoiceRequest)req);
					break;
				case CLIENT_TABLE:
					handleTableRequest((ClientTableRequest)req);
					break;
				case COMMIT:
					handleCommit((MMCommitRequest)req);
					break;
				case GAME_STATE:
					handleGameState((MMGameStateRequest)req);
					break;
				case LEAVE_GAME:
					handleLeaveGame((ClientLeaveGameRequest)req);
					break;
				case MINE_EXPLOSION:
					handleMineExplosion((MMMineExplosionRequest)req);
					break;
				case MOVE_AGAIN_UNIT:
					handleMoveAgainUnit((MMMoveAgainUnitRequest)req);
					break;
				case MOVE_CARD_TO_COMMISSAR:
					handleRussianCommissarMoveCardRequest((MMMoveCardToRussianCommissarChipRequest)req);
					break;
				case MOVE_UNIT:
					handleMoveUnit((MMMoveUnitRequest)req);
					break;
				case NEXT_BATTLE:
					handleNextBattle((MMNextBattleRequest)req);
					break;
				case SIDE_CHANGE:
					handleSideChange((MMSideChangeRequest)req);
					break;
				// PING is consumed here without calling any hook, so an override cannot observe
				// it.
				case PING:
					break;
				case PLAY_CARD:
					handlePlayCard((MMPlayCardActionRequest)req);
					break;
				case PLAY_COMMISSAR_CARD:
					handleRussianCommissarCardPlayedRequest((MMRussianCommissarCardPlayedRequest)req);
					break;
				case REMOVE_ITEM:
					handleRemoveItem((MMRemoveItemRequest)req);
					break;
				case RETREAT:
					handleRetreat((MMRetreatRequest)req);
					break;
				case COMMISSAR_ACTION_REQUIRED:
					handleRussianCommissarActionRequiredRequest((MMRussianCommissarActionRequiredRequest)req);
					break;
				case SERVER_NEW_PLAYER:
					handleNewPlayer((ServerNewPlayerRequest)req);
					break;
				case SET_CLIENT_ATTACK_STATE:
					handleSetClientAttackStateRequest((MMSetClientAttackStateRequest)req);
					break;
				case SET_EXTRA_STATE:
					handleSetExtraState((MMSetExtraStateRequest)req);
					break;
				case TAKE_GROUND:
					handleTakeGround((MMTakeGroundRequest)req);
					break;
				case GET_NEW_CARDS:
					handleGetNewCards((MMGetNewCardsRequest)req);
					break;
				case UNIT_RESURECT:
					handleUnitResurrect((MMUnitResurrectRequest)req);
					break;
				case REFRESH_WAR_TREASURE:
					handleWarTreasureUpdate((MMRefreshWarTreasureRequest)req);
					break;
				case EXIT_UNIT:
					handleExitUnit((MMExitUnitRequest)req);
					break;
				case END_MATCH:
					handleEndMatch((ServerEndMatch)req);
					break;
				case YOUR_TURN:
					handleYourTurn((MMYourTurnRequest)req);
					break;
				case IGNORE_FLAG:
					handleIgnoreFlag((MMIgnoreFlagRequest)req);
					break;	
				case OASIS_RECOVERY:
					handleOasisRecovery((MMRecoveryRequest)req);
					break;	
				case OASIS_RECOVERY_QUESTION:
					handleOasisQuestionRecovery((MMRecoveryQuestionRequest)req);
					break;
				case EXPERT_CASUALTIES:
					handleCasualtiesRequest((MMExpertModeCasualtiesRequest)req);
					break;
				case EXPERT_ACTION:
					handleManualAction((MMExpertModeActionRequest)req);
					break;
				case FROZEN_RIVER:
					handleFrozenRiver((MMFrozenRiverRequest)req);
					break;
				// Reached by any enum constant that has no case above; such a request goes to
				// handleUnknownRequest instead of being ignored by the switch.
				default:
					handleUnknownRequest(req);
					break;
			}
		}
	}
	

	/**
	 * Receives both null-typed requests and types without a case; the default body does nothing,
	 * so these are silently discarded unless overridden.
	 */
	protected void handleUnknownRequest(GameRequest req) {
		
	}

	/**
	 * The two oasis hooks get separate message types, a question and the recovery itself, and only
	 * the recovery hook may throw InterruptedException.
	 */
	protected void handleOasisQuestionRecovery(MMRecoveryQuestionRequest req) {
		
	}

	protected void handleOasisRecovery(MMRecoveryRequest req) throws InterruptedException {
		
	}

	protected void handleNightVisibilityChanged(MMNightVisibilityChangedRequest req) {
		
	}

	/**
	 * Declares InterruptedException so an override may block or wait; the exception passes
	 * straight out through handleRequest.
	 */
	protected void handleCardMovement(MMCardMovementRequest req) throws InterruptedException {
		
	}

	protected void handleExitUnit(MMExitUnitRequest req) {
		
	}

	/**
	 * The three Russian commissar hooks receive distinct request types: a card played, a card
	 * moved to the commissar chip, and an action required.
	 */
	protected void handleRussianCommissarCardPlayedRequest(MMRussianCommissarCardPlayedRequest req) {
		
	}

	protected void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req) {
		
	}

	protected void handleRussianCommissarActionRequiredRequest(MMRussianCommissarActionRequiredRequest req) {
		
	}

	/**
	 * Receives the attack-state request itself; no decoding of its contents happens in this class.
	 */
	protected void handleSetClientAttackStateRequest(MMSetClientAttackStateRequest req) {
		
	}

	/**
	 * Invitation and acceptance of a rematch arrive as two different messages, each with its own
	 * hook.
	 */
	protected void handleGameRematchInvitation(GameRematchInvitationRequest req) {
		
	}

	protected void handleGameRematch(GameRematchAcceptedRequest req) {
		
	}

	/**
	 * Airdrop comes in two messages, AIR_DROP_REQUIRED and AIR_DROP_RESULT, handled by separate
	 * hooks that are called in whatever order the requests arrive.
	 */
	protected void handleAirdropResultRequest(MMAirDropResultRequest req) {
		
	}

	protected void handleAirdropRequiredRequest(MMAirDropRequiredRequest req) {
		
	}

	/**
	 * The parameter is the mine explosion request despite its name; an override may block, since
	 * InterruptedException is declared.
	 */
	protected void handleMineExplosion(MMMineExplosionRequest result) throws InterruptedException {
		
	}

	protected void handleActivateAmbush(MMActivateAmbushRequest req) {
		
	}

	protected void handleWarTreasureUpdate(MMRefreshWarTreasureRequest req) {
		
	}

	protected void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req) {
		
	}

	protected void handleDiceResult(MMDiceResultRequest req) {
		
	}

	protected void handleSideChange(MMSideChangeRequest req) {
		
	}

	/**
	 * After-action accept and update are separate message types; neither hook declares
	 * InterruptedException, so overrides cannot throw it.
	 */
	protected void handleAARAccept(MMAARAcceptRequest req) {
		
	}

	protected void handleAARUpdate(MMAARUpdateRequest req) {
		
	}

	protected void handleGameScore(MMGameScoreRequest req) {
		
	}

	protected void handleEndMatch(ServerEndMatch req) {
		
	}

	protected void handleLeaveGame(ClientLeaveGameRequest req) {
		
	}

	protected void handleTableRequest(ClientTableRequest req) {
		
	}

	protected void handleNewPlayer(ServerNewPlayerRequest req) {
		
	}

	/**
	 * Called for UNIT_RESURECT requests after the cast to MMUnitResurrectRequest.
	 */
	protected void handleUnitResurrect(MMUnitResurrectRequest req) {
		
	}

	protected void handleActivateUnit(MMActivateUnitRequest req) {
		
	}

	/**
	 * Move, get-new-cards, ignore-flag, retreat and take-ground hooks may throw
	 * InterruptedException, which ends handling of that request in handleRequest.
	 */
	protected void handleMoveUnit(MMMoveUnitRequest req) throws InterruptedException {
		
	}

	/**
	 * Unlike handleMoveUnit, this hook does not declare InterruptedException.
	 */
	protected void handleMoveAgainUnit(MMMoveAgainUnitRequest req) {
		
	}

	protected void handleSetExtraState(MMSetExtraStateRequest mr) {
		
	}

	protected void handleGameState(MMGameStateRequest gsr) {
		
	}

	protected void handleYourTurn(MMYourTurnRequest yt) {
		
	}

	protected void handleGetNewCards(MMGetNewCardsRequest req) throws InterruptedException {
		
	}

	protected void handleIgnoreFlag(MMIgnoreFlagRequest req) throws InterruptedException {
		
	}

	protected void handleRemoveItem(MMRemoveItemRequest req) {
		
	}

	protected void handleRetreat(MMRetreatRequest req) throws InterruptedException {
		
	}

	protected void handleTakeGround(MMTakeGroundRequest req) throws InterruptedException {
		
	}

	/**
	 * Takes an attack context rather than a request, and no case in handleRequest calls it, so it
	 * runs only when invoked directly.
	 */
	protected void setAttackContext(Protobuf.AttackContext attackContext) {
		
	}

	/**
	 * Attack and attack result arrive as separate requests, and both hooks may block.
	 */
	protected void handleAttack(MMAttackUnitRequest result) throws InterruptedException {
	
	}

	protected void handleAttackResult(MMAttackResultRequest result) throws InterruptedException {
		
	}

	protected void handleNextBattle(MMNextBattleRequest req) {
		
	}

	protected void handlePlayCard(MMPlayCardActionRequest req) throws InterruptedException {
		
	}

	/**
	 * Commit requests come through this single hook; any distinction between kinds of commit is
	 * left to the override.
	 */
	protected void handleCommit(MMCommitRequest creq) throws InterruptedException {
		
	}

	/**
	 * Expert-mode casualties and manual actions use separate hooks, both allowed to throw
	 * InterruptedException.
	 */
	protected void handleCasualtiesRequest(MMExpertModeCasualtiesRequest req) throws InterruptedException {
		
	}

	protected void handleManualAction(MMExpertModeActionRequest req) throws InterruptedException {
		
	}

	/**
	 * Frozen river is the last case in the switch; requests of this type reach here only after the
	 * cast to MMFrozenRiverRequest.
	 */
	protected void handleFrozenRiver(MMFrozenRiverRequest req) throws InterruptedException {
		
	}

	
}
