/*
 * Wraps a set of game options in a request message. The message is either built from a
 * Protobuf.GameOptions value for sending, or rebuilt from a received Request through the nested
 * Factory. Only the sending constructor calls prepare, which attaches the payload to a fresh
 * message builder.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMGameOptionsRequest extends GameRequest
{
    PBMMRequest.GameOptionsRequest fGameOptionsRequest;  
    
    public MMGameOptionsRequest(Protobuf.GameOptions options)
    {
        fGameOptionsRequest = PBMMRequest.GameOptionsRequest.newBuilder()
                                                            .setOptions(options)
                                                            .build();  
        prepare();
    }
    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.GameOptionsRequest.gameOptionsRequest, fGameOptionsRequest));
    }

    /**
     * Receiving side: the payload is read back from the gameOptionsRequest extension, and no
     * builder is prepared.
     */
    public MMGameOptionsRequest(Request proto)
    {
        fGameOptionsRequest = initialize(proto, PBMMRequest.GameOptionsRequest.gameOptionsRequest);   
    }
      
    public Protobuf.GameOptions getOptions()
    {
        return fGameOptionsRequest.getOptions();
    }
    

    public static class Factory implements RequestBuilder
    {
        @Override
        public Request makeRequest(Request proto)
        {
            return new MMGameOptionsRequest(proto);
        }
    }
}
