package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: player asks for the content of the lobby
 */

public class ClientLobbyContentRequest extends GameRequest
{
    PBRequest.LobbyContentRequest lobbyContentRequest;

    /**
     * The request carries no fields, so the default instance is the whole payload.
     */
    public ClientLobbyContentRequest() {
        lobbyContentRequest = PBRequest.LobbyContentRequest.getDefaultInstance();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.LobbyContentRequest.lobbyContentRequest, lobbyContentRequest));
    }

    /**
     * Decoding path: the extension is read from the received request rather than built.
     */
    public ClientLobbyContentRequest(Request proto) {
        lobbyContentRequest = initialize(proto, PBRequest.LobbyContentRequest.lobbyContentRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientLobbyContentRequest(p);
        }
    }
}
