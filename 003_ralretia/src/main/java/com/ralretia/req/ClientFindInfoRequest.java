package com.ralretia.req;

import com.ralretia.game.pb.PBRequest;

/**
 * Client Request: find info (frequency, last played game, next scheduled game)
 */
public class ClientFindInfoRequest extends GameRequest
{
    PBRequest.FindInfoRequest fFindInfoRequest;

    /**
     * Only frequency is set, to 0; last and next game stay unset and read back as their field
     * defaults.
     */
    public ClientFindInfoRequest() {
        fFindInfoRequest = PBRequest.FindInfoRequest.newBuilder()
            .setFrequency(0).build();
        prepare();
    }

    /**
     * Protobuf setters reject null, so last and next must not be null.
     */
    public ClientFindInfoRequest(String last, String next, float freq) {
        fFindInfoRequest = PBRequest.FindInfoRequest.newBuilder()
            .setFrequency(freq)
            .setLastGameDate(last)
            .setNextScheduledGame(next)
            .build();
        // prepare
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.FindInfoRequest.findInfoRequest, fFindInfoRequest));
    }

    /**
     * Decoding path: the payload comes from the received request instead of being built, and
     * prepare() is not called.
     */
    public ClientFindInfoRequest(Request proto) {
        fFindInfoRequest = initialize(proto, PBRequest.FindInfoRequest.findInfoRequest);
    }

    public float getFrequency() {
        return fFindInfoRequest.getFrequency();
    }

    public String getLastPlayedGame() {
        return fFindInfoRequest.getLastGameDate();
    }

    public String getNextScheduledGame() {
        return fFindInfoRequest.getNextScheduledGame();
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientFindInfoRequest(p);
        }
    }
}
