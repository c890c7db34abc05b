package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.obstacles.ObstacleName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class MMRemoveItemRequest extends GameRequest {
    
    private final PBMMRequest.RemoveItemRequest fRemoveItemRequest;

    // this constructor handles the general case and is private
    private MMRemoveItemRequest(BoardCoord bc, PBMMRequest.RemoveItemRequest.RemovableItem item, Boolean success, DiceResult diceResult) {
        PBMMRequest.RemoveItemRequest.Builder builder = PBMMRequest.RemoveItemRequest.newBuilder();
        // coord
        builder.setItem(item).setCoord(bc.toPBBoardPos());
        // success
        if (success != null) {
            // A null success leaves the field unset, as in every client-to-server factory; only
            // the broadcast passes a value.
            builder.setSuccess(success);
        }
        // dice
        if (diceResult != null) {
            // One face per die, in the order getDices returns them; a null result adds no dice at
            // all.
            for (Dice die: diceResult.getDices()) {
                builder.addDice(die.getFaceUp().toPBDiceFace());
            }
        }
        fRemoveItemRequest = builder.build();
        prepare();
    }

    /**
     * Request from the client to the server:
     * we want to remove the selected wire
     * @param pos the coordinates of the selected wire
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveWire(BoardCoord pos) {
        return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE, null, null);
    }
    
    /**
     * Request from the client to the server:
     * we want to remove the selected mine
     * @param pos the coordinates of the selected mine
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveMine(BoardCoord pos) {
        return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.MINE, null, null);
    }
    
    /**
     * Request from the client to the server:
     * we want to remove the selected cave
     * @param pos the coordinates of the selected cave
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveCave(BoardCoord pos) {
        return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.CAVE, null, null);
    }
    
    /**
     * Request from the client to the server:
     * we want to remove the selected sandbag
     * @param pos the coordinates of the selected sandbag
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveSandbag(BoardCoord pos) {
        return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.SANDBAG, null, null);
    }
    
    /**
     * Broadcast from the server to the client
     * @param pos the position of the item to be removed
     * @param item the removable item
     * @param success flag telling whether removal was successful or not
     * @param diceResult the result of the die roll for removal
     */
    public static MMRemoveItemRequest newRemoveItemBroadcast(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item, boolean success, DiceResult diceResult) {
        return new MMRemoveItemRequest(pos, item, success, diceResult);
    }
    
    /**
     * Request from the client to the server:
     * we want to remove an item
     * @param pos the coordinates of the item to remove
     * @param item the item to remove
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveItemToServer(BoardCoord pos, PBMMRequest.RemoveItemRequest.RemovableItem item) {
        return new MMRemoveItemRequest(pos, item, null, null);
    }
    
    /**
     * Request from the client to the server:
     * we want to remove an obstacle
     * @param pos the coordinates of the obstacle to remove
     * @param obstacleName the name of the obstacle removed
     * @return the request
     */
    public static MMRemoveItemRequest newRemoveObstacle(BoardCoord pos, ObstacleName obstacleName) {
        // Only sandbags and wire map to a removable item; any other obstacle fails the assertion,
        // or returns null when assertions are disabled.
        switch(obstacleName) {
        case sandbags:
            return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.SANDBAG, null, null);
        case wire:
            return new MMRemoveItemRequest(pos, PBMMRequest.RemoveItemRequest.RemovableItem.WIRE, null, null);
        default:
            assert false; return null;
        }
    }
    
    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.RemoveItemRequest.removeItemRequest, fRemoveItemRequest));
    }
    
    /**
     * Decoding constructor: the message comes from the received request, so prepare is not called
     * here.
     */
    public MMRemoveItemRequest(Request proto) {
        fRemoveItemRequest = (PBMMRequest.RemoveItemRequest) initialize(proto, PBMMRequest.RemoveItemRequest.removeItemRequest);
    }
    
    public BoardCoord getCoord() {
        return BoardCoord.fromPBBoardPos(fRemoveItemRequest.getCoord());
    }
    
    public PBMMRequest.RemoveItemRequest.RemovableItem removableItem() {
        return fRemoveItemRequest.getItem();
    }
    
    /**
     * When success was never set, as in the client requests, this returns the field's default
     * rather than a real outcome.
     */
    public boolean success() {
        return fRemoveItemRequest.getSuccess();
    }
    
    /**
     * Builds a new list on each call; it is empty when the request carries no dice.
     */
    public List<Dice> diceList() {
        List<Dice> result = new ArrayList<Dice>();
        for (PBMMSed.DiceFace pbDiceFace: fRemoveItemRequest.getDiceList()) {
            result.add(DiceFace.fromProtocolBuffer(pbDiceFace));
        }
        return result;
    }
    
    /**
     * Inverse of newRemoveObstacle for the two obstacle items; callers must handle null for caves
     * and anything else.
     */
    public ObstacleName obstacleName() {
        switch(fRemoveItemRequest.getItem()) {
        case WIRE:
            return ObstacleName.wire;
        case SANDBAG:
            return ObstacleName.sandbags;
        default:
            // cave or other cannot be converted to obstacle name
            return null;
        }
    }

    public static class Factory implements RequestBuilder {

        public Request makeRequest(Request proto) {
            return new MMRemoveItemRequest(proto);
        }
        
    }
}
