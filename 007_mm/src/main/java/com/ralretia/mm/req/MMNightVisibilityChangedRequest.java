/*
 * Carries a change of night visibility level together with the dice result behind it. The outgoing
 * constructor takes a ready-made payload, rebuilds it, and calls prepare to attach it as an
 * extension to a new message builder. The Request constructor and Factory decode received
 * messages. getLevel returns the protocol enum directly, while getDiceResult turns the stored dice
 * into a list of Dice.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMSed;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.List;

public class MMNightVisibilityChangedRequest extends GameRequest
{
    private final PBMMRequest.NightVisibilityChangedRequest fVisibilityChangedRequest;

    public MMNightVisibilityChangedRequest( final PBMMRequest.NightVisibilityChangedRequest visibility )
    {
        // Passing visibility through newBuilder and build yields a message with exactly its field
        // values, which is then the stored payload.
        fVisibilityChangedRequest = PBMMRequest.NightVisibilityChangedRequest.newBuilder(visibility).build();
        prepare();
    }
    
    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        setBuilder( b.setExtension(PBMMRequest.NightVisibilityChangedRequest.nightVisibilityChangedRequest,fVisibilityChangedRequest) );
    }

    public MMNightVisibilityChangedRequest( final Request pb )
    {
        // initialize reads the payload back under the nightVisibilityChangedRequest key that
        // prepare writes.
        fVisibilityChangedRequest  = initialize(pb, PBMMRequest.NightVisibilityChangedRequest.nightVisibilityChangedRequest);
    }

    /**
     * The Factory is in charge of creating a MMNightVisibilityChangedRequest from an input request.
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
            return new MMNightVisibilityChangedRequest( proto );
        }
    }

    public PBMMSed.NightVisibilityLevel getLevel()
    {
        return fVisibilityChangedRequest.getVisibilityLevel();
    }
    
    public List<Dice> getDiceResult()
    {
        // Each call decodes the dice afresh through DiceResultImpl and returns only its getDices
        // list.
        return DiceResultImpl.fromProtocolBuffer( fVisibilityChangedRequest.getDiceResult() ).getDices();
    }
    
    @Override
    public String toString()
    {
        return super.toString();
    }
}
