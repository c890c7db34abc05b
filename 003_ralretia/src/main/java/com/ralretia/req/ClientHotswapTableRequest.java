package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: hotswap to the given table
 */
public class ClientHotswapTableRequest extends GameRequest
{
    PBRequest.HotswapTableRequest hotswapTableRequest;

    /**
     * Only the target table id is sent.
     */
    public ClientHotswapTableRequest(int tableId) {
        // build
        hotswapTableRequest = PBRequest.HotswapTableRequest.newBuilder().setTableId(tableId).build();
        // prepare it
        prepare();
    }

    /**
     * Wraps the payload as the message extension; each building constructor calls this after the
     * field is set.
     */
    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.HotswapTableRequest.hotswapTableRequest, hotswapTableRequest));
    }

    /**
     * Decoding path for a received request; no prepare() here.
     */
    public ClientHotswapTableRequest(Request proto) {
        hotswapTableRequest = initialize(proto, PBRequest.HotswapTableRequest.hotswapTableRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientHotswapTableRequest(p);
        }
    }

    @Override
    public int getTableID() {
        return hotswapTableRequest.getTableId();
    }
}
