/*
 * Wraps a protocol buffer message holding one integer war treasure value so that it can travel as
 * a GameRequest. Outgoing requests come from either the default message or a player's current
 * treasure, and prepare then attaches the message to a fresh message builder. Incoming requests
 * are rebuilt by the Factory, which passes the received Request and this message's extension to
 * initialize.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.MMPlayer;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRefreshWarTreasureRequest extends GameRequest {

    PBMMRequest.RefreshWarTreasureRequest fWarTreasureRequest;
    
    public MMRefreshWarTreasureRequest() {
        // The default instance leaves the treasure field unset, so getWarTreasure returns the
        // protocol buffer default for that field.
        fWarTreasureRequest = PBMMRequest.RefreshWarTreasureRequest.getDefaultInstance();
        prepare();
    }
    
    public MMRefreshWarTreasureRequest(MMPlayer p) {
        fWarTreasureRequest = PBMMRequest.RefreshWarTreasureRequest.newBuilder().setWarTreasure(p.getWarTreasure()).build();
        prepare();
    }

    /**
     * Callers must assign fWarTreasureRequest before calling this, because the extension stores
     * whatever the field holds at that moment.
     */
    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.RefreshWarTreasureRequest.warTreasureRequest, fWarTreasureRequest));
    }
    
    public MMRefreshWarTreasureRequest(Request proto) {
        // No prepare call here: the field is taken from the received request rather than built
        // locally.
        fWarTreasureRequest = (PBMMRequest.RefreshWarTreasureRequest) initialize(proto, PBMMRequest.RefreshWarTreasureRequest.warTreasureRequest);
    }
    
    public int getWarTreasure() {
        return fWarTreasureRequest.getWarTreasure();
    }
    
    public static class Factory implements RequestBuilder {

        @Override
        public Request makeRequest(Request proto) {
            return new MMRefreshWarTreasureRequest(proto);
        }
    }
    
}
