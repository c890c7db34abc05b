/*
 * Reports the outcome of a recovery at a board position: the method, the dice rolled and the
 * amount healed. newOasisRecovery and newHospitalRecovery fix the method and share a private
 * constructor. That constructor builds the payload and then calls prepare to attach it as an
 * extension of a new message builder. The Request constructor and Factory decode received
 * messages, and pos, heal and diceResult rebuild values from the stored fields.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBMMRequest.RecoveryQuestionRequest.RecoveryMethod;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.core.DiceResult;
import com.ralretia.mm.core.DiceResultImpl;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMRecoveryRequest extends GameRequest
{
    /**
     * Holds the payload for both methods, oasis and hospital alike.
     */
    private final PBMMRequest.RecoveryRequest pbOasisRecoveryRequest;
    
    private MMRecoveryRequest( RecoveryMethod method, BoardCoord pos, DiceResult diceResult, int heal )
    {
        // heal is copied as given with no range check here, so any int, including zero or a
        // negative value, is sent.
        pbOasisRecoveryRequest = PBMMRequest.RecoveryRequest.newBuilder()
                .setMethod(method)
                .setPos(pos.toPBBoardPos())
                .setHeal(heal)
                .setDiceResult( diceResult.toProtocolBuffer() )
                .build();
        // prepare reads the field to attach it, so it must follow the build.
        prepare();
    }
    
    public static MMRecoveryRequest newOasisRecovery( BoardCoord pos, DiceResult diceResult, int heal )
    {
        return new MMRecoveryRequest(RecoveryMethod.OASIS, pos, diceResult, heal);
    }

    public static MMRecoveryRequest newHospitalRecovery( BoardCoord pos, DiceResult diceResult, int heal )
    {
        return new MMRecoveryRequest(RecoveryMethod.HOSPITAL, pos, diceResult, heal );
    }
    
    public MMRecoveryRequest(Request pb)
    {
        // initialize extracts the payload stored under the recoveryRequest key, the same one
        // prepare writes.
        pbOasisRecoveryRequest  = initialize(pb, PBMMRequest.RecoveryRequest.recoveryRequest);
    }

    private void prepare()
    {
        PBRequest.Message.Builder b = createMessageBuilder();

        setBuilder( b.setExtension(PBMMRequest.RecoveryRequest.recoveryRequest,pbOasisRecoveryRequest) );
    }

    /**
     * The Factory is in charge of creating a MMRecoveryRequest from an input request.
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
            return new MMRecoveryRequest( proto );
        }
    }

    public BoardCoord pos()
    {
        return BoardCoord.fromPBBoardPos(pbOasisRecoveryRequest.getPos());
    }
    
    public int heal()
    {
        return pbOasisRecoveryRequest.getHeal();
    }
    
    public DiceResult diceResult()
    {
        // Each call decodes a new DiceResult from the stored protocol buffer.
        return DiceResultImpl.fromProtocolBuffer(pbOasisRecoveryRequest.getDiceResult());
    }
}
