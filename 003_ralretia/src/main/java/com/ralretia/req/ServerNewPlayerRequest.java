/*
 * Wraps a new-player message for the request protocol. The two Player-based constructors build a
 * NewPlayerRequest from the player and a name, then prepare() attaches it as an extension on a
 * fresh message builder. The Request-based constructor, which Factory uses, instead pulls the same
 * extension out of an incoming request. The getters read from the wrapped message, except color,
 * which only the Player-based constructors fill in.
 */
package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

public class ServerNewPlayerRequest extends GameRequest {
	private final PBRequest.NewPlayerRequest fNewPlayerRequest;
	/**
	 * A value of -1 means no color; an instance decoded from a Request always keeps -1, because
	 * that constructor never sets it.
	 */
	private int color = -1;

    public ServerNewPlayerRequest(Player p) {
        fNewPlayerRequest = PBRequest.NewPlayerRequest.newBuilder().setPlayer(p.toPBPlayer())
                .setName(p.getName()).build();
        if (p.getColor() != -1)
            color = p.getColor();
        prepare();
    }

    public ServerNewPlayerRequest(Player p, String name) {
        fNewPlayerRequest = PBRequest.NewPlayerRequest.newBuilder().setPlayer(p.toPBPlayer())
                .setName(name).build();
        if (p.getColor() != -1)
            color = p.getColor();
        prepare();
    }

    /**
     * Must run after fNewPlayerRequest is assigned, since it embeds that message into the builder.
     */
    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.NewPlayerRequest.newPlayerRequest, fNewPlayerRequest));
    }

    public ServerNewPlayerRequest(Request proto) {
        fNewPlayerRequest = initialize(proto, PBRequest.NewPlayerRequest.newPlayerRequest);
    }

    public String getName() {
        // If the message carries no explicit name, it falls back to the name stored on the
        // embedded player.
        return fNewPlayerRequest.hasName() ? fNewPlayerRequest.getName() : fNewPlayerRequest.getPlayer().getName();
    }

    public int getPlayerID() {
        return fNewPlayerRequest.getPlayer().getId();
    }

    public int getScore() {
        return fNewPlayerRequest.getPlayer().getScore();
    }

    public int getNbCards() {
        throw new RuntimeException("You should not call this method");
    }

    /**
     * @return the player's color, or -1 if none was set
     */
    public int getColor() {
        return color;
    }

    public PBGame.Player getPlayer() {
		return fNewPlayerRequest.getPlayer();
	}

    public static class Factory implements RequestBuilder {
        public Request makeRequest(Request proto) {
            return new ServerNewPlayerRequest(proto);
        }
    }
}
