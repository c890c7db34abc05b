/*
 * Describes a side change in one of two forms: a single Side, stored by its enum name, or a list
 * of players converted to protobuf players. Either constructor builds the payload and calls
 * prepare to attach it as a message extension. The Request constructor, used by Factory, reads an
 * existing payload through initialize. getSide and getPlayers read back whichever form was filled.
 */
package com.ralretia.mm.req;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMMRequest;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.Side;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;
import com.ralretia.req.RequestBuilder;

import java.util.List;

public class MMSideChangeRequest extends GameRequest {

	private final PBMMRequest.SideChangeRequest fSideChangeRequest;
	
	public MMSideChangeRequest(Side side) {
		// Stores the constant's name, so getSide can rebuild the Side with valueOf only while that
		// constant keeps the same name.
		fSideChangeRequest = PBMMRequest.SideChangeRequest.newBuilder().setSide(side.name()).build();
		prepare();		
	}
	
	public MMSideChangeRequest(List<MMPlayer> players) {
		PBMMRequest.SideChangeRequest.Builder b = PBMMRequest.SideChangeRequest.newBuilder();
		// The anonymous Collector turns each MMPlayer into a PBGame.Player with toPBPlayer, and
		// collect is handed the players list to apply it to.
		b.addAllPlayers(collect(new GameRequest.Collector<PBGame.Player, MMPlayer>() {
			@Override
			public PBGame.Player collect(MMPlayer p) {
				return p.toPBPlayer();
			}
		}, players));
		fSideChangeRequest = b.build();
		prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = createMessageBuilder();
		setBuilder(b.setExtension(PBMMRequest.SideChangeRequest.sideChangeRequest, fSideChangeRequest));
	}

	public MMSideChangeRequest(
			Request proto) {
		fSideChangeRequest = (PBMMRequest.SideChangeRequest) initialize(proto, PBMMRequest.SideChangeRequest.sideChangeRequest);
	}
	
	public Side getSide() {
		// If the side field was never set, as with the players constructor, this reads that
		// field's default, and valueOf throws when the value is not a Side constant name.
		return Side.valueOf(fSideChangeRequest.getSide());
	}
	
	public List<PBGame.Player> getPlayers() {
		return fSideChangeRequest.getPlayersList();
	}
	
	public static class Factory implements RequestBuilder {
		public Request makeRequest(
				Request proto) {
			return new MMSideChangeRequest(proto);
		}		
	}
	

}
