package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestFactory;

import java.util.HashMap;
import java.util.Map;

public enum MMRequestToServerType {

    MM_START_GAME(MMClientStartGameRequest.class),
    SIDE_CHANGE(MMSideChangeRequest.class),
    GAME_OPTIONS(MMGameOptionsRequest.class),
    PLAY_CARD(MMPlayCardActionRequest.class),
    ACTIVATE_UNIT(MMActivateUnitRequest.class),
    COMMIT(MMCommitRequest.class),
    MOVE_UNIT(MMMoveUnitRequest.class),
    MOVE_AGAIN_UNIT(MMMoveAgainUnitRequest.class),
    REMOVE_ITEM(MMRemoveItemRequest.class),
    ATTACK_UNIT(MMAttackUnitRequest.class),
    RETREAT(MMRetreatRequest.class),
    BOOLEAN_RESPONSE(MMBooleanQuestionClientResponse.class),
    ARMOR_OVERRUN(MMArmorOverrunRequest.class),
    EXIT_UNIT(MMExitUnitRequest.class),
    CHOOSE_CARD(MMChooseCardRequest.class),
    AAR_UPDATE(MMAARUpdateRequest.class),
    AAR_ACCEPT(MMAARAcceptRequest.class),
    AAR_ENTRY(MMAAREntryRequest.class),
    ACTIVATE_AMBUSH(MMActivateAmbushRequest.class),
    OASIS_RECOVERY_RESPONSE(MMRecoveryResponseRequest.class),
    AIR_DROP_TARGET(MMAirDropTargetRequest.class),
    MOVE_CARD_TO_COMMISSAR(MMMoveCardToRussianCommissarChipRequest.class),
    CARD_MOVEMENT(MMCardMovementRequest.class),
    EXPERT_CASUALTIES(MMExpertModeCasualtiesRequest.class),
    EXPERT_ACTION(MMExpertModeActionRequest.class),
    EQUIPMENT_PACK_CHOICE(MMEquipmentPackChoiceRequest.class),
    REFRESH_WAR_TREASURE(MMRefreshWarTreasureRequest.class),
    ;

    private final Class<? extends GameRequest> requestClass;
    /**
     * A separate map from the client enum, so a class listed in both gets a key in each.
     */
    private static Map<Integer, MMRequestToServerType> map; // maps the numbers of the messages to the object

    // initialize all registries
    static {
        // Runs after all constants exist, so values() sees every entry.
        registerAllRequests();
    }

    /**
     * Associate a game request to a number in the protocol buffer
     * @param requestClass a class deriving from <TT>GameRequest</TT>
     */
    private <Type> MMRequestToServerType(Class<? extends GameRequest> requestClass) {
        this.requestClass = requestClass;
    }

    public static MMRequestToServerType fromRequest(Request request) {
        // Returns null for a type number not registered here, such as a client-only request.
        return map.get(request.getTypeNumber());
    }

    /**
     * Initialize the static registry for MMRequestToServerType objects.
     * Specifies which objects handle the messages.
     */
    public static void registerAllRequests() {
        // Later calls are no-ops once the map has been built.
        if (map == null) {
            map = new HashMap<Integer, MMRequestToServerType>();
            // Extensions must be in the shared registry before the request classes are registered.
            registerAllExtensions();

            for (MMRequestToServerType mmRequestType : MMRequestToServerType.values()) {
                // The number returned by the factory becomes the lookup key for fromRequest.
                int number = RequestFactory.registerRequest(mmRequestType.requestClass);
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
