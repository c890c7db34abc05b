/*
 * Wraps one protocol buffer message holding a Side for the commissar action prompt. The Side
 * constructor converts the value with toPBSide and attaches the message through prepare. The
 * Factory rebuilds received messages through initialize. getRussianSide converts the stored value
 * back with Side.fromPBSide.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.Side;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRussianCommissarActionRequiredRequest extends GameRequest {

    private final PBMMRequest.RussianCommissarActionRequiredRequest fRussianCommissarActionRequiredRequest;
    
    /**
     * side must not be null, since toPBSide is called on it before the message is built.
     */
    public MMRussianCommissarActionRequiredRequest(Side side) {
        fRussianCommissarActionRequiredRequest = PBMMRequest.RussianCommissarActionRequiredRequest.newBuilder().setSide(side.toPBSide()).build();
        prepare();
    }

    /**
     * Called only after the field is set, so the extension carries the built message.
     */
    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.RussianCommissarActionRequiredRequest.russianCommissarActionRequiredRequest, fRussianCommissarActionRequiredRequest));
    }
    
    /**
     * This constructor does not call prepare; the field comes from the received request.
     */
    public MMRussianCommissarActionRequiredRequest(Request proto) {
        fRussianCommissarActionRequiredRequest = (PBMMRequest.RussianCommissarActionRequiredRequest) initialize(proto, PBMMRequest.RussianCommissarActionRequiredRequest.russianCommissarActionRequiredRequest);
    }
    
    public Side getRussianSide() {
        return Side.fromPBSide(fRussianCommissarActionRequiredRequest.getSide());
    }
    
    @Override
    public String toString() {
        // Adds nothing beyond GameRequest's own toString.
        return super.toString();
    }

    public static class Factory implements RequestBuilder {

        public Request makeRequest(Request proto) {
            return new MMRussianCommissarActionRequiredRequest(proto);
        }
        
    }
}
