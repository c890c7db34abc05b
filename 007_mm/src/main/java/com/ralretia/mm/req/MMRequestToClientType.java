/*
 * Lists the request types the client expects from the server and maps each protocol buffer type
 * number to its constant. Loading the class runs registerAllRequests, which first adds the
 * extension sets to the registry shared through GameRequest. It then registers every constant's
 * request class with RequestFactory and keys the map by the number that call returns. fromRequest
 * then resolves a received request to its constant through that map.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.req.ChatRequest;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.ClientTableRequest;
import com.ralretia.req.GameRematchAcceptedRequest;
import com.ralretia.req.GameRematchInvitationRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.NetworkPingRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.req.ServerNewPlayerRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The families of requests sent from the server to the client
 */
public enum MMRequestToClientType {

    // regular requests
    CHAT(ChatRequest.class),
    PING(NetworkPingRequest.class),
    CLIENT_TABLE(ClientTableRequest.class),
    SERVER_NEW_PLAYER(ServerNewPlayerRequest.class),
    GAME_REMATCH_ACCEPTED(GameRematchAcceptedRequest.class),
    GAME_REMATCH_INVITATION(GameRematchInvitationRequest.class),
    LEAVE_GAME(ClientLeaveGameRequest.class),
    /**
     * The cast through the raw Class type makes this literal fit the constructor's Class<? extends
     * GameRequest> parameter; the cast is unchecked, so the compiler does not verify that the
     * class extends GameRequest.
     */
    YOUR_TURN((Class<? extends GameRequest>) (Class) MMYourTurnRequest.class),
    GAME_STATE(MMGameStateRequest.class),
    PLAY_CARD(MMPlayCardActionRequest.class),
    ACTIVATE_UNIT(MMActivateUnitRequest.class),
    COMMIT(MMCommitRequest.class),
    UNIT_RESURECT(MMUnitResurrectRequest.class),
    SET_EXTRA_STATE(MMSetExtraStateRequest.class),
    MOVE_UNIT(MMMoveUnitRequest.class),
    MOVE_AGAIN_UNIT(MMMoveAgainUnitRequest.class),
    NEXT_BATTLE(MMNextBattleRequest.class),
    REMOVE_ITEM(MMRemoveItemRequest.class),
    ATTACK_UNIT(MMAttackUnitRequest.class),
    ATTACK_RESULT(MMAttackResultRequest.class),
    IGNORE_FLAG(MMIgnoreFlagRequest.class),
    RETREAT(MMRetreatRequest.class),
    TAKE_GROUND(MMTakeGroundRequest.class),
    GET_NEW_CARDS(MMGetNewCardsRequest.class),
    AAR_UPDATE(MMAARUpdateRequest.class),
    AAR_ACCEPT(MMAARAcceptRequest.class),
    GAME_SCORE(MMGameScoreRequest.class),
    /**
     * END_MATCH, like the first seven constants, uses a request class from the shared request
     * package rather than an MM-specific one.
     */
    END_MATCH(ServerEndMatch.class),
    MM_START_GAME(MMClientStartGameRequest.class),
    SIDE_CHANGE(MMSideChangeRequest.class),
    DICE_RESULT(MMDiceResultRequest.class),
    EQUIPMENT_PACK_CHOICE(MMEquipmentPackChoiceRequest.class),
    REFRESH_WAR_TREASURE(MMRefreshWarTreasureRequest.class),
    ACTIVATE_AMBUSH(MMActivateAmbushRequest.class),
    MINE_EXPLOSION(MMMineExplosionRequest.class),
    AIR_DROP_REQUIRED(MMAirDropRequiredRequest.class),
    AIR_DROP_RESULT(MMAirDropResultRequest.class),
    SET_CLIENT_ATTACK_STATE(MMSetClientAttackStateRequest.class),
    EXIT_UNIT(MMExitUnitRequest.class),
    COMMISSAR_ACTION_REQUIRED(MMRussianCommissarActionRequiredRequest.class),
    MOVE_CARD_TO_COMMISSAR(MMMoveCardToRussianCommissarChipRequest.class),
    PLAY_COMMISSAR_CARD(MMRussianCommissarCardPlayedRequest.class),
    CARD_MOVEMENT(MMCardMovementRequest.class),
    NIGHT_VISIBILITY_CHANGED(MMNightVisibilityChangedRequest.class),
    OASIS_RECOVERY(MMRecoveryRequest.class),
    OASIS_RECOVERY_QUESTION(MMRecoveryQuestionRequest.class),
    EXPERT_CASUALTIES(MMExpertModeCasualtiesRequest.class),
    EXPERT_ACTION(MMExpertModeActionRequest.class),
    FROZEN_RIVER(MMFrozenRiverRequest.class),
    // error
    ERROR(MMRequestError.class),
    /**
     * Constants are registered in declaration order through values(), so this entry is registered
     * after ERROR.
     */
    GAME_OPTIONS(MMGameOptionsRequest.class),
    ;

    private final Class<? extends GameRequest> requestClass;
    /**
     * Stays null until registerAllRequests runs; its keys are the numbers that
     * RequestFactory.registerRequest returns, not the enum ordinals.
     */
    private static Map<Integer, MMRequestToClientType> map; // maps the numbers of the messages to the object

    // initialize all registries
    static {
        // Enum constants are created before this block runs, so values() already returns the full
        // list here.
        registerAllRequests();
    }

    /**
     * Associate a game request to a number in the protocol buffer
     * @param requestClass a class deriving from <TT>GameRequest</TT>
     */
    private MMRequestToClientType(Class<? extends GameRequest> requestClass) {
        this.requestClass = requestClass;
    }

    public static MMRequestToClientType fromRequest(Request request) {
        // Returns null for any type number that this enum did not register.
        return map.get(request.getTypeNumber());
    }

    /**
     * Initialize the static registry for MMRequestToClient objects.
     * Specifies which objects handle the messages.
     */
    public static void registerAllRequests() {
        // The null check makes every call after the first do nothing, so an explicit call plus the
        // static block register the classes only once.
        if (map == null) {
            map = new HashMap<Integer, MMRequestToClientType>();
            // Extensions are added to the registry before any request class is registered.
            registerAllExtensions();

            for (MMRequestToClientType mmRequestType : MMRequestToClientType.values()) {
                int number = RequestFactory.registerRequest(mmRequestType.requestClass);
                // If two constants received the same number, HashMap.put would keep only the later
                // constant.
                map.put(number, mmRequestType);
            }
        }
    }

    /**
     * Register the protocol buffer extensions used by the requests.
     */
    private static void registerAllExtensions() {
        // the requests used in a MM game
        PBMMRequest.registerAllExtensions(GameRequest.getRegistry());
        // the statistics
        PBStat.registerAllExtensions(GameRequest.getRegistry());
        // some data structures
        PBRequest.registerAllExtensions(GameRequest.getRegistry());
        Protobuf.registerAllExtensions(GameRequest.getRegistry());
        // the data structures (actions, events, etc) used in a MM game
        PBMM.registerAllExtensions(GameRequest.getRegistry());
    }
}
