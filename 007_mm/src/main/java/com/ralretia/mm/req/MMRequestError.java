/*
 * Builds an error request that names the round phase it concerns, and reads that phase back. The
 * private constructor maps a RoundPhase to the protocol buffer state and attaches the result to
 * the message builder. newRequest is the only public way to create an outgoing error. The Factory
 * rebuilds received errors through initialize.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.RoundPhase;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRequestError extends GameRequest {

    final PBMMRequest.GameErrorRequest fPBError;
    
    private MMRequestError(RoundPhase phase) {
        // The switch has no case for some phases, so pbState stays null and the message goes out
        // without a state; for example MOVE_AGAIN_BEL becomes MOVE_BEL, while an unlisted phase
        // produces an empty error.
        PBMMRequest.GameErrorRequest.State pbState = null;
        switch (phase) {
        case PLAY_CARD:
            pbState = PBMMRequest.GameErrorRequest.State.PLAY_CARD;
            break;
        case ACTIVATION:
            pbState = PBMMRequest.GameErrorRequest.State.ACTIVATE;
            break;
        case MOVE:
            pbState = PBMMRequest.GameErrorRequest.State.MOVE;
            break;
        case ATTACK:
            pbState = PBMMRequest.GameErrorRequest.State.ATTACK;
            break;
        case MOVE_AGAIN_BEL:
            pbState = PBMMRequest.GameErrorRequest.State.MOVE_BEL;
            break;
        default:
            break;
        }
        PBMMRequest.GameErrorRequest.Builder builder = PBMMRequest.GameErrorRequest.newBuilder();
        if (pbState != null) {
            builder.setState(pbState);
        }
        fPBError = builder.build();
        // setBuilder runs last because the extension must hold the built fPBError message.
        setBuilder(createMessageBuilder().setExtension(PBMMRequest.GameErrorRequest.errorRequest, fPBError));
    }
    
    public static GameRequest newRequest(RoundPhase phase) {
        return new MMRequestError(phase);
    }
    
    public MMRequestError(Request proto) {
        fPBError = (PBMMRequest.GameErrorRequest) initialize(proto, PBMMRequest.GameErrorRequest.errorRequest);
    }
    
    public PBMMRequest.GameErrorRequest.State getState() {
        // hasState separates "no state sent" from the enum's default value, so callers get null
        // for the unmapped phases above instead of a real-looking state.
        if (fPBError.hasState()) {
            return fPBError.getState();
        } else {
            return null;
        }
    }
    
    public static class Factory implements RequestBuilder {

        public Request makeRequest(Request proto) {
            return new MMRequestError(proto);
        }
        
    }
}
