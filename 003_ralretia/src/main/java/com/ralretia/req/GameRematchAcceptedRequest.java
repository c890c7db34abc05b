/*
 * Announces an accepted rematch with the table id, password and proposed game data, all taken from
 * a Table. The Table constructor copies those three values into one PBRequest extension and
 * attaches it through prepare. The Request constructor and Factory rebuild it from a received
 * request, and getRematchInformation exposes the whole message.
 */
package com.ralretia.req;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class GameRematchAcceptedRequest extends GameRequest {

	private final PBRequest.RematchAcceptedRequest fRematchAcceptedRequest;

	public GameRematchAcceptedRequest(Table t) {
	    fRematchAcceptedRequest = PBRequest.RematchAcceptedRequest.newBuilder().setTableId(t.getID()).setPassword(t.getPassword()).setGameData( t.getGameData(-1) ).build();
		
		this.prepare();
	}

	private void prepare() {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		setBuilder( b.setExtension(PBRequest.RematchAcceptedRequest.rematchAcceptedRequest, fRematchAcceptedRequest));
	}

	public GameRematchAcceptedRequest(Request proto) {
	    fRematchAcceptedRequest = initialize( proto, PBRequest.RematchAcceptedRequest.rematchAcceptedRequest );
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public int getGame() {
	    return fRematchAcceptedRequest.getTableId();
	}
	
	public String getPassword() {
	    return fRematchAcceptedRequest.getPassword();
	}
	
	public PBGame.GameData getProposedGameData() {
	    return fRematchAcceptedRequest.getGameData();
	}
	
	/**
	 * Returns the stored immutable protobuf message itself, so a caller can read all three fields
	 * from one object.
	 */
	public PBRequest.RematchAcceptedRequest getRematchInformation() {
	    return fRematchAcceptedRequest;
	}
	
	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) {
			return new GameRematchAcceptedRequest(proto);
		}

	}

}
