package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

import java.io.IOException;

/**
 * Client Request: player disconnects
 */
public class ClientDisconnectRequest extends GameRequest
{
    PBRequest.DisconnectRequest fDisconnect;

    /**
     * Defaults to player id -1 and no table death.
     */
    public ClientDisconnectRequest() {
        this(-1);
    }

    public ClientDisconnectRequest(int id) {
        this(id, false);
    }

    /**
     * The payload is built once here and then wrapped into the outgoing message by prepare().
     */
    public ClientDisconnectRequest(int id, boolean tabledeath) {
        fDisconnect = PBRequest.DisconnectRequest.newBuilder().setPlayerId(id)
            .setTableDeath(tabledeath).build();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.DisconnectRequest.disconnectRequest, fDisconnect));
    }

    /**
     * Decoding path for a received request: the payload is read from the extension, so prepare()
     * is not called.
     */
    public ClientDisconnectRequest(Request proto) throws IOException {
        fDisconnect = initialize(proto, PBRequest.DisconnectRequest.disconnectRequest);
    }

    // PLAYER ID
    int fPlayerID;

    public int getPlayerID() {
        return(fDisconnect.getPlayerId());
    }

    boolean fTableDeath;

    public boolean isTableDead() {
        return fDisconnect.getTableDeath();
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) throws IOException {
            return new ClientDisconnectRequest(p);
        }
    }
}
