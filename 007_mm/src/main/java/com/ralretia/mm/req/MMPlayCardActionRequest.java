/*
 * Carries the name of a played card as a protocol buffer extension on a GameRequest. Two static
 * factories, one for the server and one for the client, call the same private constructor, so the
 * message is identical whichever side creates it. The constructor sets the card name, builds the
 * payload and calls prepare to attach it to a fresh message builder. The Request constructor and
 * Factory decode received messages, and getPlayedCard maps the stored name back to a CardName.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMPlayCardActionRequest extends GameRequest
{
    final PBMMRequest.GamePlayCardActionRequest fPlayCardRequest;

    private MMPlayCardActionRequest(final CardName playedCard)
    {
        PBMMRequest.GamePlayCardActionRequest.Builder builder = PBMMRequest.GamePlayCardActionRequest.newBuilder();

        // playedCard must be non-null, since toPBCardName is called on it directly.
        builder.setPlayedCardName(playedCard.toPBCardName());
        
        fPlayCardRequest = builder.build();
        // prepare reads fPlayCardRequest, so it has to run after the payload is built.
        prepare();
    }

    public static MMPlayCardActionRequest newPlayCardFromServer(final CardName playedCard)
    {
        return new MMPlayCardActionRequest(playedCard);
    }

    public static MMPlayCardActionRequest newPlayCardFromClient(final CardName playedCard)
    {
        return new MMPlayCardActionRequest(playedCard);
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        // The extension key is gamePlayCardRequest, the same key the Request constructor reads
        // with, which keeps encoding and decoding paired.
        setBuilder(b.setExtension(PBMMRequest.GamePlayCardActionRequest.gamePlayCardRequest,fPlayCardRequest) );
    }

    public MMPlayCardActionRequest(final Request pb)
    {
        fPlayCardRequest = initialize(pb, PBMMRequest.GamePlayCardActionRequest.gamePlayCardRequest);
    }

    /**
     * The Factory is in charge of creating a MMPlayCardActionRequest from an input request.
     * 
     */
    public static class Factory implements RequestBuilder
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public Request makeRequest( final Request proto )
        {
            return new MMPlayCardActionRequest( proto );
        }
    }
    
    public CardName getPlayedCard()
    {
        return CardName.fromPBCardName(fPlayCardRequest.getPlayedCardName());
    } 
}
