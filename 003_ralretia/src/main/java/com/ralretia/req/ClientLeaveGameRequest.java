package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: player leaves the game
 */
public class ClientLeaveGameRequest extends GameRequest
{
    private final PBRequest.LeaveGameRequest fLeaveGameRequest;

    /**
     * Default instance: player id, table death and kicked all read back as their field defaults.
     */
    public ClientLeaveGameRequest() {
        fLeaveGameRequest = PBRequest.LeaveGameRequest.getDefaultInstance();
        prepare();
    }

    /**
     * Table death and kicked stay unset and read back as their defaults.
     */
    public ClientLeaveGameRequest(int id) {
        fLeaveGameRequest = PBRequest.LeaveGameRequest.newBuilder().setPlayerId(id).build();
        prepare();
    }

    public ClientLeaveGameRequest(int id, boolean tabledeath) {
        fLeaveGameRequest = PBRequest.LeaveGameRequest.newBuilder().setPlayerId(id)
            .setTableDeath(tabledeath).build();
        prepare();
    }

    /**
     * Only this constructor sets the kicked flag; the others leave it at its default.
     */
    public ClientLeaveGameRequest(int id, boolean tabledeath, boolean kicked) {
        fLeaveGameRequest = PBRequest.LeaveGameRequest.newBuilder().setPlayerId(id)
            .setTableDeath(tabledeath).setKicked(kicked).build();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.LeaveGameRequest.leaveGameRequest, fLeaveGameRequest));
    }

    /**
     * Decoding path for a received request; the message already exists, so prepare() is not
     * called.
     */
    public ClientLeaveGameRequest(Request proto) {
        fLeaveGameRequest = initialize(proto, PBRequest.LeaveGameRequest.leaveGameRequest);
    }

    // PLAYER ID
    int fPlayerID;

    public int getPlayerID() {
        return(fLeaveGameRequest.getPlayerId());
    }

    boolean fTableDeath;

    public boolean isTableDead() {
        return fLeaveGameRequest.getTableDeath();
    }

    public boolean isKicked() { return fLeaveGameRequest.getKicked(); }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientLeaveGameRequest(p);
        }
    }
}
