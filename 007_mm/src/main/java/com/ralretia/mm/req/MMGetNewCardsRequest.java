/*
 * Tells a player which cards they receive, or in blind mode only how many. The main constructor
 * encodes either the card names or just the count, together with the chose and duringSupplyHq
 * flags, and prepare stores the result as the getNewCardsRequest extension. The Request
 * constructor, used by Factory, reads a received request back without calling prepare.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class MMGetNewCardsRequest extends GameRequest
{ 
    private final PBMMRequest.GetNewCardsRequest fGetNewCardsRequest; 
    
    public MMGetNewCardsRequest(List<CardName> cards, boolean blind, boolean chose, boolean duringSupplyHQ)
    {
        PBMMRequest.GetNewCardsRequest.Builder b = PBMMRequest.GetNewCardsRequest.newBuilder().setChose(chose).setDuringSupplyHq(duringSupplyHQ);
        // Blind mode sends the count without names. For three cards, nbCards is 3, getCards
        // returns an empty list and getCardNumber returns 3.
        if (!blind) {
        b.addAllCardName( collect(new Collector<PBMMSed.CardName,CardName>() {
                @Override
                public PBMMSed.CardName collect(CardName c) {
                    return c.toPBCardName();
                }
            }, cards));
        } else {
            b.setNbCards(cards.size());
        }
        fGetNewCardsRequest = b.build();
        
        prepare();
    }

    /**
     * Shortcut for a non-blind request that is not during supply HQ.
     */
    public MMGetNewCardsRequest(List<CardName> cards,boolean chose)
    {
        this(cards,false,chose, false);
    }

    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBMMRequest.GetNewCardsRequest.getNewCardsRequest, fGetNewCardsRequest));
    }
    
    /**
     * Receiving side: reads the getNewCardsRequest extension and does not call prepare.
     */
    public MMGetNewCardsRequest(Request proto)
    {
        fGetNewCardsRequest = initialize(proto, PBMMRequest.GetNewCardsRequest.getNewCardsRequest);   
    }
    
    public List<CardName> getCards()
    {
        List<CardName> cards = new ArrayList<CardName>();
        for(PBMMSed.CardName pbCardName : fGetNewCardsRequest.getCardNameList()) {
            cards.add(CardName.fromPBCardName(pbCardName));
        }
        return cards;
    }
    
    /**
     * Prefers the explicit count when it is set, otherwise counts the names. A non-blind request
     * with two cards gives 2.
     */
    public int getCardNumber() {
        return fGetNewCardsRequest.hasNbCards() ? fGetNewCardsRequest.getNbCards() : fGetNewCardsRequest.getCardNameCount();
    }
       
    @Override
    public String toString() {
        return super.toString();
    }
    

    public static class Factory implements RequestBuilder
    {
        @Override
        public Request makeRequest(Request proto)
        {
            return new MMGetNewCardsRequest(proto);
        }
    }

    public boolean isChose() {
        return fGetNewCardsRequest.getChose();
    }

    public boolean isSupplyHQ()
    {
        return fGetNewCardsRequest.getDuringSupplyHq();
    }
}
