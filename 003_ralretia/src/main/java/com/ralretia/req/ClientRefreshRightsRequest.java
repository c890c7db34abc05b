package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: player asks server for its rights
 */
public class ClientRefreshRightsRequest extends GameRequest
{
    private final PBRequest.RefreshRightsRequest fRRRequest;

    /**
     * The request carries no fields, so the default instance is the whole payload.
     */
    public ClientRefreshRightsRequest() {
        fRRRequest = PBRequest.RefreshRightsRequest.getDefaultInstance();
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.RefreshRightsRequest.refrechRightsRequest, fRRRequest));
    }

    /**
     * Decoding path for a received request; prepare() is not called.
     */
    public ClientRefreshRightsRequest(Request proto) {
        fRRRequest = initialize(proto, PBRequest.RefreshRightsRequest.refrechRightsRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientRefreshRightsRequest(p);
        }
    }
}
