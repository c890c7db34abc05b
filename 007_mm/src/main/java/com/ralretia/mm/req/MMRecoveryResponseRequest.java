/*
 * Carries a yes or no answer to a recovery question for a board position and a method, oasis or
 * hospital. The static factories fix the method and share a private constructor that builds the
 * payload and calls prepare to attach it as an extension on a new message builder. Received
 * messages are decoded by the Request constructor, which Factory calls, and pos, answer and method
 * read the stored fields back. The fields match those of the question request, plus the answer.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMRequest.RecoveryQuestionRequest.RecoveryMethod;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRecoveryResponseRequest extends GameRequest
{
    private final PBMMRequest.RecoveryResponseRequest pbRecoveryRequest;
    
    /**
     * pos must be non-null because toPBBoardPos is called on it; answer is stored as given, false
     * included.
     */
    private MMRecoveryResponseRequest( BoardCoord pos, RecoveryMethod method, boolean answer )
    {
        pbRecoveryRequest = PBMMRequest.RecoveryResponseRequest.newBuilder()
                .setMethod(method)
                .setPos(pos.toPBBoardPos())
                .setAnswer(answer)
                .build();
        // prepare reads pbRecoveryRequest, so it has to run after the payload is built.
        prepare();
    }
    
    public static MMRecoveryResponseRequest newOasisRecoveryResponse( BoardCoord pos, boolean answer )
    {
        return new MMRecoveryResponseRequest(pos, RecoveryMethod.OASIS, answer);
    }

    public static MMRecoveryResponseRequest newHospitalRecoveryResponse( BoardCoord pos, boolean answer )
    {
        return new MMRecoveryResponseRequest(pos, RecoveryMethod.HOSPITAL, answer );
    }
    
    public MMRecoveryResponseRequest(Request pb)
    {
        pbRecoveryRequest  = initialize(pb, PBMMRequest.RecoveryResponseRequest.recoveryResponseRequest);
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        // Uses the recoveryResponseRequest extension key, the same one the Request constructor
        // reads, so a message built here decodes back with the same answer.
        setBuilder( b.setExtension(PBMMRequest.RecoveryResponseRequest.recoveryResponseRequest, pbRecoveryRequest) );
    }

    /**
     * The Factory is in charge of creating a MMRecoveryResponseRequest from an input request.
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
            return new MMRecoveryResponseRequest( proto );
        }
    }

    public BoardCoord pos()
    {
        return BoardCoord.fromPBBoardPos(pbRecoveryRequest.getPos());
    }
    
    public boolean answer()
    {
        // Returns the boolean exactly as the sender set it in the stored message.
        return pbRecoveryRequest.getAnswer();
    }
    
    public RecoveryMethod method()
    {
        return pbRecoveryRequest.getMethod();
    }
}
