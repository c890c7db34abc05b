package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client: player info has changed (a player for instance changed his name)
 */
public class ClientPlayerInfoChangedRequest extends GameRequest
{
    private final PBRequest.PlayerInfoChangedRequest fPlayerInfoChangedRequest;

    /**
     * Sends the new name for playerId. Protobuf setters reject null, so name must not be null.
     */
    public ClientPlayerInfoChangedRequest(int playerId, String name) {
        fPlayerInfoChangedRequest = PBRequest.PlayerInfoChangedRequest.newBuilder().setPlayerId(playerId).setName(name).build();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.PlayerInfoChangedRequest.playerInfoChangedRequest, fPlayerInfoChangedRequest));
    }

    /**
     * Decoding path: the payload is read from the received request's extension, and prepare() is
     * not called.
     */
    public ClientPlayerInfoChangedRequest(Request proto) {
        fPlayerInfoChangedRequest = initialize(proto, PBRequest.PlayerInfoChangedRequest.playerInfoChangedRequest);
    }

    public String getName() {
        return fPlayerInfoChangedRequest.getName();
    }

    public int getPlayerID() {
        return fPlayerInfoChangedRequest.getPlayerId();
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientPlayerInfoChangedRequest(p);
        }
    }
}
