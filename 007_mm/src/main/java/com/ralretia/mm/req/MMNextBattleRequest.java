/*
 * Signals a move to the next battle with a message that has no fields, so only the presence of the
 * extension carries meaning. prepare attaches the empty payload on a new message builder, and the
 * Request constructor with its Factory decodes incoming ones.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMNextBattleRequest extends GameRequest
{
    final PBMMRequest.NextBattleRequest fNextBattleRequest;
    
    public MMNextBattleRequest()
    {
        fNextBattleRequest = PBMMRequest.NextBattleRequest.newBuilder().build();        
        prepare();
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        // The default instance is attached instead of fNextBattleRequest; both are empty messages
        // with no fields set, so the encoded request is the same.
        setBuilder(b.setExtension( PBMMRequest.NextBattleRequest.nextBattleRequest, PBMMRequest.NextBattleRequest.getDefaultInstance()) );
    }

    public MMNextBattleRequest(final Request pb)
    {
        fNextBattleRequest = initialize(pb, PBMMRequest.NextBattleRequest.nextBattleRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request proto)
        {
            return new MMNextBattleRequest(proto);
        }
    }
}
