/*
 * Wraps a message telling a player it is their turn, carrying only that player's id. Outgoing
 * instances set a message builder with the extension, while instances built from a Request extract
 * it through initialize, the path Factory uses.
 */
package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBRequest;

public class ServerYourTurnRequest extends GameRequest {
    protected final PBRequest.YourTurnRequest fYourTurnRequest;

    public ServerYourTurnRequest(Player player) {
        this(PBRequest.YourTurnRequest.newBuilder().setPlayerId(player.getID()).build());
    }

    /**
     * Shared by the public Player constructor; subclasses can pass an already-built message
     * through here.
     */
    protected ServerYourTurnRequest(PBRequest.YourTurnRequest yourTurnRequest) {
        fYourTurnRequest = yourTurnRequest;
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.YourTurnRequest.yourTurnRequest, fYourTurnRequest));
    }

    public ServerYourTurnRequest(Request proto) {
        fYourTurnRequest = initialize(proto, PBRequest.YourTurnRequest.yourTurnRequest);
    }

    /**
     * Returns the same id as getPlayerID, since the message holds a single player id.
     */
    public int getNextPlayerID() {
        return fYourTurnRequest.getPlayerId();
    }

    public int getPlayerID() {
        return fYourTurnRequest.getPlayerId();
    }

    public static class Factory implements RequestBuilder {
        public Request makeRequest(Request proto) {
            return new ServerYourTurnRequest(proto);
        }
    }
}
