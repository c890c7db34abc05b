/*
 * Builds or decodes an ArmorOverrunRequest extension whose attacker and target squares are both
 * optional. newResponseToServer sets both, commitOverrun sets neither, and the private constructor
 * leaves out any null position. On reading, the getters return null for a position that was not
 * set, so a commit can be told apart from a full request.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

public class MMArmorOverrunRequest extends GameRequest {
	
	private final PBMMRequest.ArmorOverrunRequest fArmorOverrunRequest;
	
	/** new Overrun to send to server */
	public static MMArmorOverrunRequest newResponseToServer(BoardCoord attacker, BoardCoord target)
	{
		// These checks run only when assertions are enabled; otherwise a null here reaches the
		// constructor and is left out of the message.
		assert attacker != null;
		assert target != null;
		
		return new MMArmorOverrunRequest( attacker, target );
	}

	/** overrun request without attacker and target positions */
	public static MMArmorOverrunRequest commitOverrun()
	{
		return new MMArmorOverrunRequest( null, null );
	}

	private MMArmorOverrunRequest(BoardCoord attacker, BoardCoord target) {
		PBMMRequest.ArmorOverrunRequest.Builder builder = PBMMRequest.ArmorOverrunRequest.newBuilder();
				
		if( attacker != null )
		{
			builder.setAttackerPos(attacker.toPBBoardPos());
		}
		if( target != null )
		{
			builder.setTargetPos(target.toPBBoardPos());
		}
		fArmorOverrunRequest = builder.build();
		prepare();
	}
	
	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.ArmorOverrunRequest.armorOverrunRequest, fArmorOverrunRequest));
	}

    public MMArmorOverrunRequest(Request proto) {
		fArmorOverrunRequest = initialize(proto, PBMMRequest.ArmorOverrunRequest.armorOverrunRequest);
	}

	
	public BoardCoord getAttackerPos() {
		// hasAttackerPos is tested first because reading an unset protocol field gives a default
		// position rather than signalling that it is absent.
		if( !fArmorOverrunRequest.hasAttackerPos() )
		{
			return null;
		}
		return BoardCoord.fromPBBoardPos(fArmorOverrunRequest.getAttackerPos());
	}
	
	public BoardCoord getTargetPos() {
		if( !fArmorOverrunRequest.hasTargetPos() )
		{
			return null;
		}
		return BoardCoord.fromPBBoardPos(fArmorOverrunRequest.getTargetPos());
	}

	
	public static class Factory implements RequestBuilder {
		@Override
		public Request makeRequest(Request proto) {
			return new MMArmorOverrunRequest(proto);
		}
	}
}
