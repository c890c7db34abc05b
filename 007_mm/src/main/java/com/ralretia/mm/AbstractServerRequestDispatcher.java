/*
 * Routes each incoming GameRequest to a single typed hook. handleRequest asks
 * MMRequestToServerType for the request's kind, casts the same object to the matching MM request
 * class and calls the protected handle method for that kind. Every hook, handleUnknownRequest
 * included, is an empty no-op here, so a subclass acts only on the kinds it overrides and every
 * other request is dropped silently. The class keeps no state between calls.
 */
package com.ralretia.mm;

import com.ralretia.mm.req.MMAARAcceptRequest;
import com.ralretia.mm.req.MMAAREntryRequest;
import com.ralretia.mm.req.MMAARUpdateRequest;
import com.ralretia.mm.req.MMActivateAmbushRequest;
import com.ralretia.mm.req.MMActivateUnitRequest;
import com.ralretia.mm.req.MMAirDropTargetRequest;
import com.ralretia.mm.req.MMArmorOverrunRequest;
import com.ralretia.mm.req.MMAttackUnitRequest;
import com.ralretia.mm.req.MMBooleanQuestionClientResponse;
import com.ralretia.mm.req.MMCardMovementRequest;
import com.ralretia.mm.req.MMChooseCardRequest;
import com.ralretia.mm.req.MMClientStartGameRequest;
import com.ralretia.mm.req.MMCommitRequest;
import com.ralretia.mm.req.MMEquipmentPackChoiceRequest;
import com.ralretia.mm.req.MMExitUnitRequest;
import com.ralretia.mm.req.MMExpertModeActionRequest;
import com.ralretia.mm.req.MMExpertModeCasualtiesRequest;
import com.ralretia.mm.req.MMGameOptionsRequest;
import com.ralretia.mm.req.MMMoveAgainUnitRequest;
import com.ralretia.mm.req.MMMoveCardToRussianCommissarChipRequest;
import com.ralretia.mm.req.MMMoveUnitRequest;
import com.ralretia.mm.req.MMPlayCardActionRequest;
import com.ralretia.mm.req.MMRecoveryResponseRequest;
import com.ralretia.mm.req.MMRefreshWarTreasureRequest;
import com.ralretia.mm.req.MMRemoveItemRequest;
import com.ralretia.mm.req.MMRequestToServerType;
import com.ralretia.mm.req.MMRetreatRequest;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.req.GameRequest;

/**
 * Implementation class for interpreting requests and distributing them to specialized handling methods.
 * This class uses a Visitor design pattern to decouple the logic transforming the generic requests
 * into requests specific classes.
 * This base class is not strictly a visitor pattern as it only implements the navigation logic (the
 * calls to the Visitor implementation methods).
 * Classes implementing the handling logic must extend AbstractServerRequestDispatcher and override the handleXXX method
 * for the actions they are able to handle.
 *  */
 public abstract class AbstractServerRequestDispatcher {
    /**
     * Protected so that only subclasses can create a dispatcher; there are no fields to set up.
     */
    protected AbstractServerRequestDispatcher() {
    }

    /**
     * Final so that every subclass shares this one routing table and can change behaviour only
     * through the hooks. The handler receives the original object, cast to its concrete class, so
     * it sees every field the sender set.
     */
    public final void handleRequest(GameRequest genericRequest) {
        // The kind is derived from the request's content rather than its Java class. If that
        // kind's request class differs from the actual object, the cast in the matching case
        // throws ClassCastException before any handler runs.
        MMRequestToServerType type = MMRequestToServerType.fromRequest(genericRequest);
        // Checking for null here is required, because switching on a null enum throws
        // NullPointerException. Unrecognised requests go to the same fallback as the default case,
        // so a subclass has one place to react to them.
        if (type == null) {
            handleUnknownRequest(genericRequest);
        }
        else {
            // Each case casts, calls exactly one hook and then breaks. Without the break, control
            // would fall into the next case and call another handler with a cast that fails.
            switch(type) {
                case MM_START_GAME:
                    handleStartGame((MMClientStartGameRequest)genericRequest);
                    break;
                case SIDE_CHANGE:
                    handleSideChange((MMSideChangeRequest)genericRequest);
                    break;
                case GAME_OPTIONS:
                    handleGameOptions((MMGameOptionsRequest)genericRequest);
                    break;
                case EQUIPMENT_PACK_CHOICE:
                    handleEquipmentPackChoice((MMEquipmentPackChoiceRequest)genericRequest);
                    break;
                case REFRESH_WAR_TREASURE:
                    handleRefreshWarTreasure((MMRefreshWarTreasureRequest)genericRequest);
                    break;
                case PLAY_CARD:
                    handlePlayCard((MMPlayCardActionRequest)genericRequest);
                    break;
                case ACTIVATE_UNIT:
                    handleActivateUnit((MMActivateUnitRequest)genericRequest);
                    break;
                case COMMIT:
                    handleCommit((MMCommitRequest)genericRequest);
                    break;
                case MOVE_UNIT:
                    handleMoveUnit((MMMoveUnitRequest)genericRequest);
                    break;
                case MOVE_AGAIN_UNIT:
                    handleMoveAgainUnit((MMMoveAgainUnitRequest)genericRequest);
                    break;
                case REMOVE_ITEM:
                    handleRemoveItem((MMRemoveItemRequest)genericRequest);
                    break;
                case ATTACK_UNIT:
                    handleAttack((MMAttackUnitRequest)genericRequest);
                    break;
                case RETREAT:
                    handleRetreat((MMRetreatRequest)genericRequest);
                    break;
                case BOOLEAN_RESPONSE:
                    handleBooleanResponse((MMBooleanQuestionClientResponse)genericRequest);
                    break;
                case ARMOR_OVERRUN:
                    handleArmorOverrun((MMArmorOverrunRequest)genericRequest);
                    break;
                case EXIT_UNIT:
                    handleExitUnit((MMExitUnitRequest)genericRequest);
                    break;
                case CHOOSE_CARD:
                    handleChooseCard((MMChooseCardRequest)genericRequest);
                    break;
                case AAR_UPDATE:
                    handleAARUpdate((MMAARUpdateRequest)genericRequest);
                    break;
                case AAR_ACCEPT:
                    handleAARAccept((MMAARAcceptRequest)genericRequest);
                    break;
                case AAR_ENTRY:
                    handleAAREntry((MMAAREntryRequest)genericRequest);
                    break;
                case ACTIVATE_AMBUSH:
                    handleActivateAmbush((MMActivateAmbushRequest)genericRequest);
                    break;
                case OASIS_RECOVERY_RESPONSE:
                    handleOasisRecoveryResponse((MMRecoveryResponseRequest)genericRequest);
                    break;
                case AIR_DROP_TARGET:
                    handleAirDropTarget((MMAirDropTargetRequest)genericRequest);
                    break;
                // Some hook names differ from their kind: MOVE_CARD_TO_COMMISSAR goes to
                // handleRussianCommissarMoveCardRequest, and EXPERT_CASUALTIES and EXPERT_ACTION
                // go to handleCasualtiesRequest and handleManualAction. Search by request class
                // when looking for a handler.
                case MOVE_CARD_TO_COMMISSAR:
                    handleRussianCommissarMoveCardRequest((MMMoveCardToRussianCommissarChipRequest)genericRequest);
                    break;
                case EXPERT_CASUALTIES:
                    handleCasualtiesRequest((MMExpertModeCasualtiesRequest)genericRequest);
                    break;
                case EXPERT_ACTION:
                    handleManualAction((MMExpertModeActionRequest)genericRequest);
                    break;
                case CARD_MOVEMENT:
                    handleCardMovement((MMCardMovementRequest)genericRequest);
                    break;
                // Reached by any MMRequestToServerType constant not listed above. A newly added
                // kind without a case is routed to handleUnknownRequest instead of failing.
                default:
                    handleUnknownRequest(genericRequest);
            }
        }
    }

    /**
     * Fallback for requests whose kind is null or has no case. By default it does nothing, so such
     * requests vanish unless a subclass overrides this.
     */
    protected void handleUnknownRequest(GameRequest genericRequest) {}

    /**
     * Like every hook below, this is empty by default. A subclass overrides only the kinds it
     * handles, and a request of any other kind is accepted and ignored without error.
     */
    protected void handleStartGame(MMClientStartGameRequest req) {}

    protected void handleSideChange(MMSideChangeRequest req) {}

    protected void handleGameOptions(MMGameOptionsRequest req) {}

    protected void handleEquipmentPackChoice(MMEquipmentPackChoiceRequest req) {}

    protected void handleRefreshWarTreasure(MMRefreshWarTreasureRequest req) {}

    protected void handlePlayCard(MMPlayCardActionRequest req) {}

    protected void handleActivateUnit(MMActivateUnitRequest req) {}

    protected void handleCommit(MMCommitRequest req) {}

    protected void handleMoveUnit(MMMoveUnitRequest req) {}

    protected void handleMoveAgainUnit(MMMoveAgainUnitRequest req) {}

    protected void handleRemoveItem(MMRemoveItemRequest req) {}

    protected void handleAttack(MMAttackUnitRequest req) {}

    protected void handleRetreat(MMRetreatRequest req) {}

    protected void handleBooleanResponse(MMBooleanQuestionClientResponse req) {}

    protected void handleArmorOverrun(MMArmorOverrunRequest req) {}

    protected void handleExitUnit(MMExitUnitRequest req) {}

    protected void handleChooseCard(MMChooseCardRequest req) {}

    protected void handleAARUpdate(MMAARUpdateRequest req) {}

    protected void handleAARAccept(MMAARAcceptRequest req) {}

    protected void handleAAREntry(MMAAREntryRequest req) {}

    protected void handleActivateAmbush(MMActivateAmbushRequest req) {}

    protected void handleOasisRecoveryResponse(MMRecoveryResponseRequest req) {}

    protected void handleAirDropTarget(MMAirDropTargetRequest req) {}

    protected void handleRussianCommissarMoveCardRequest(MMMoveCardToRussianCommissarChipRequest req) {}

    protected void handleCasualtiesRequest(MMExpertModeCasualtiesRequest req) {}

    protected void handleManualAction(MMExpertModeActionRequest req) {}

    protected void handleCardMovement(MMCardMovementRequest req) {}

}
