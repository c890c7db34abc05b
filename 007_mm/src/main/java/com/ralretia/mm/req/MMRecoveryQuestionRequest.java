/*
 * Asks whether to recover at a board position, by oasis or by hospital, as a protocol buffer
 * extension on a GameRequest. The two static factories fix the RecoveryMethod and share a private
 * constructor that builds the payload and calls prepare. The Request constructor and Factory
 * decode received messages, and pos and method read the stored fields back. The method value is
 * the same RecoveryMethod enum that the recovery and recovery response requests in this package
 * import.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMRequest.RecoveryQuestionRequest.RecoveryMethod;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRecoveryQuestionRequest extends GameRequest
{
    private final PBMMRequest.RecoveryQuestionRequest pbRecoveryRequest;
    
    private MMRecoveryQuestionRequest( BoardCoord pos, RecoveryMethod method )
    {
        // pos must be non-null since toPBBoardPos is called on it; method is only ever OASIS or
        // HOSPITAL, as passed by the factories.
        pbRecoveryRequest = PBMMRequest.RecoveryQuestionRequest.newBuilder()
                .setMethod(method)
                .setPos(pos.toPBBoardPos())
                .build();
        // prepare reads pbRecoveryRequest to set the extension, so it has to run after the
        // assignment.
        prepare();
    }
    
    public static MMRecoveryQuestionRequest newOasisRecovery( BoardCoord pos )
    {
        return new MMRecoveryQuestionRequest(pos, RecoveryMethod.OASIS);
    }

    public static MMRecoveryQuestionRequest newHospitalRecovery( BoardCoord pos )
    {
        return new MMRecoveryQuestionRequest(pos, RecoveryMethod.HOSPITAL);
    }
    
    public MMRecoveryQuestionRequest(Request pb)
    {
        pbRecoveryRequest  = initialize(pb, PBMMRequest.RecoveryQuestionRequest.recoveryQuestionRequest);
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        setBuilder( b.setExtension(PBMMRequest.RecoveryQuestionRequest.recoveryQuestionRequest, pbRecoveryRequest) );
    }

    /**
     * The Factory is in charge of creating a MMRecoveryQuestionRequest from an input request.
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
            return new MMRecoveryQuestionRequest( proto );
        }
    }

    public BoardCoord pos()
    {
        // Each call builds a new BoardCoord from the stored protocol position.
        return BoardCoord.fromPBBoardPos(pbRecoveryRequest.getPos());
    }

    public RecoveryMethod method()
    {
        // Returns the protocol enum as stored, with no conversion to a domain type.
        return pbRecoveryRequest.getMethod();
    }
}
