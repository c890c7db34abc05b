/*
 * Carries a "move again" request tagged with a Why value, BEL or NADR, and optional from and to
 * board positions. The static factories choose the case. newBEL takes from as the unit's current
 * coordinate, newNADR asserts both ends are present, and the two commit factories send only the
 * reason. Every factory goes through the private constructor, which builds the payload and
 * registers it as an extension on a new message builder. The Request constructor and Factory
 * decode received messages, and from and to return null for a position that was never set, so a
 * commit request reads back as two nulls.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.unit.Unit;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMMoveAgainUnitRequest extends GameRequest
{
    final PBMMRequest.MoveAgainUnitRequest fMoveAgainUnitRequest;

    private MMMoveAgainUnitRequest(final BoardCoord from, final BoardCoord to, PBMMRequest.MoveAgainUnitRequest.Why why )
    {
    	PBMMRequest.MoveAgainUnitRequest.Builder builder = PBMMRequest.MoveAgainUnitRequest.newBuilder() ;
    	// Positions are set only when given, which lets one message shape serve both moves and
    	// commits.
    	if( from != null )
    	{
    		builder.setFrom(from.toPBBoardPos());
    	}
    	if( to != null )
    	{
    		builder.setTo(to.toPBBoardPos());
    	}
    	
    	// The assert only runs with assertions enabled; without them a null why is passed to
    	// setWhy, which in generated protobuf code throws NullPointerException.
    	assert why != null ;
    	builder.setWhy(why) ;
        fMoveAgainUnitRequest = builder.build();
        // The payload must be built before this line because it is the value attached under the
        // moveAgainUnitRequest extension key.
        setBuilder( (PBRequest.Message.Builder) createMessageBuilder().setExtension( PBMMRequest.MoveAgainUnitRequest.moveAgainUnitRequest, fMoveAgainUnitRequest ) );
    }
    
    public static GameRequest newBEL(final Unit unit, final BoardCoord bc)
    {
    	// bc may be null here, in which case only the from position is sent.
    	return new MMMoveAgainUnitRequest(unit.getCoord(), bc, PBMMRequest.MoveAgainUnitRequest.Why.BEL) ;
    }

    public static GameRequest newNADR(final BoardCoord from, final BoardCoord to)
    {
    	assert from != null ;
    	assert to != null ;
    	return new MMMoveAgainUnitRequest(from, to, PBMMRequest.MoveAgainUnitRequest.Why.NADR) ;
    }
    
    public static GameRequest newCommitNADR()
    {
    	return new MMMoveAgainUnitRequest(null, null, PBMMRequest.MoveAgainUnitRequest.Why.NADR) ;
    }

    public static GameRequest newCommitBEL()
    {
    	return new MMMoveAgainUnitRequest(null, null, PBMMRequest.MoveAgainUnitRequest.Why.BEL) ;
    }
    
    public MMMoveAgainUnitRequest( final Request pb )
    {
        fMoveAgainUnitRequest  = initialize(pb, PBMMRequest.MoveAgainUnitRequest.moveAgainUnitRequest);
    }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request proto)
        {
            return new MMMoveAgainUnitRequest(proto);
        }
    }

    public BoardCoord to()
    {
    	// Checking hasTo keeps an unset field from decoding as a default position; the caller gets
    	// null instead.
    	return fMoveAgainUnitRequest.hasTo() ? BoardCoord.fromPBBoardPos( fMoveAgainUnitRequest.getTo() ) : null ;
    }

    public BoardCoord from()
    {
    	return fMoveAgainUnitRequest.hasFrom() ? BoardCoord.fromPBBoardPos( fMoveAgainUnitRequest.getFrom() ) : null ;
    }

    public PBMMRequest.MoveAgainUnitRequest.Why why()
    {
    	return fMoveAgainUnitRequest.getWhy() ;
    }
}
