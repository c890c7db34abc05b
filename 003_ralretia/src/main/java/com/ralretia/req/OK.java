/*
 * Builds and reads an OK reply. The full constructor packs the resumable-game and create-table
 * flags, the protocol version, the player and the trial-game limit into a PBRequest extension; the
 * id-only constructor sends that extension empty. Both set the message id in prepare, while the
 * Request constructor and Factory rebuild the reply from a received request.
 */
package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

import java.io.IOException;

/**
 * A simple request representing an OK
 */
public class OK extends GameRequest {

	private PBRequest.OKRequest fOKRequest;

	public OK(int id, boolean resumableGames, boolean canCreateTable, int protocol, Player p, int maxTrialGames) {

		fOKRequest = PBRequest.OKRequest.newBuilder().setResumableGame(resumableGames).setCanCreateTable(canCreateTable).setProtocolVersion(protocol).setPlayer(p.toPBPlayer()).setMaxTrialGames(maxTrialGames).build();

		this.prepare(id);
	}

	public OK(int id) {
		// Every field keeps its protobuf default, so the getters return false, 0 and a default
		// player.
		fOKRequest = PBRequest.OKRequest.newBuilder().build();

		this.prepare(id);
	}

	private void prepare(int id) {
		PBRequest.Message.Builder b = this.createMessageBuilder();

		// The id goes on the outer message, not on the OK extension, so no getter in this class
		// reads it.
		b.setId(id);

		setBuilder( b.setExtension(PBRequest.OKRequest.okRequest, fOKRequest));
	}

	public OK(Request proto) throws IOException {
		fOKRequest = initialize( proto, PBRequest.OKRequest.okRequest );
	}

	public boolean getResumableGame() {
		return fOKRequest.getResumableGame();
	}

	public boolean canCreateTable() {
		return fOKRequest.getCanCreateTable();
	}

	public int getProtocolVersion() {
		return fOKRequest.getProtocolVersion();
	}

	public PBGame.Player getPlayer() {
		return fOKRequest.getPlayer();
	}

	public int getMaxTrialGames() {
		return fOKRequest.getMaxTrialGames();
	}

	static public class Factory implements RequestBuilder {

		@Override
		public Request makeRequest(Request proto) throws IOException {
			return new OK(proto);
		}

	}

}
