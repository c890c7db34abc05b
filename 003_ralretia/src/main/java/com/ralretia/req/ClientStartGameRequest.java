package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: start game
 */
public class ClientStartGameRequest extends GameRequest
{
    PBRequest.StartGameRequest fStartGameRequest;

    /**
     * Ready is left unset and reads back as the field default.
     */
    public ClientStartGameRequest() {
        fStartGameRequest = PBRequest.StartGameRequest.getDefaultInstance();
        prepare();
    }

    /**
     * ready is stored even when false, unlike the no-arg form, which leaves it unset.
     */
    public ClientStartGameRequest(boolean ready) {
        fStartGameRequest = PBRequest.StartGameRequest.newBuilder().setReady(ready).build();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.StartGameRequest.startGameRequest, fStartGameRequest));
    }
    
    /**
     * Decoding path for a received request; prepare() is not called.
     */
    public ClientStartGameRequest(Request proto) {
        fStartGameRequest = initialize(proto, PBRequest.StartGameRequest.startGameRequest);
    }

    public boolean isReady() {
        return fStartGameRequest.getReady();
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientStartGameRequest(p);
        }
    }
}
