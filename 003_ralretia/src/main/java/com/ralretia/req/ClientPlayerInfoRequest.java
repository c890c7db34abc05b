package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

import java.util.List;

/**
 * Client Request: ask server for player info (from playerID)
 */
public class ClientPlayerInfoRequest extends GameRequest
{
    private final PBRequest.PlayerInfoRequest fPlayerInfoRequest;

    // simple constructor to ask for player id
    public ClientPlayerInfoRequest(int id) {
        fPlayerInfoRequest = PBRequest.PlayerInfoRequest.newBuilder().setPlayerId(id).build();
        prepare();
    }

    /**
     * Only this constructor sets ring; the others leave it at its default, so shouldRing() returns
     * that default.
     */
    public ClientPlayerInfoRequest(int id, boolean ring) {
        fPlayerInfoRequest = PBRequest.PlayerInfoRequest.newBuilder().setPlayerId(id).setRing(ring).build();
        prepare();
    }

    /**
     * Sends the whole player record but not the player id, so getPlayerID() returns the field
     * default. The hours are set only when present, because protobuf setters reject null.
     */
    public ClientPlayerInfoRequest(Player p) {
        PBRequest.PlayerInfoRequest.Builder builder = PBRequest.PlayerInfoRequest.newBuilder().setPlayer(p.toPBPlayer());
        if (p.getPlayingHour1() != null) {
            builder.setH1(p.getPlayingHour1());
        }
        if (p.getPlayingHour2() != null) {
            builder.setH2(p.getPlayingHour2());
        }
        fPlayerInfoRequest = builder.build();
        // prepare
        prepare();
    }

    /**
     * Same as the single-player form plus the achievements; the list must not be null, and an
     * empty list adds nothing.
     */
    public ClientPlayerInfoRequest(Player p, List<PBGame.PlayerAchievement> achievements) {
        PBRequest.PlayerInfoRequest.Builder builder = PBRequest.PlayerInfoRequest.newBuilder().setPlayer(p.toPBPlayer());
        builder.addAllAchievements(achievements);
        if (p.getPlayingHour1() != null) {
            builder.setH1(p.getPlayingHour1());
        }
        if (p.getPlayingHour2() != null) {
            builder.setH2(p.getPlayingHour2());
        }
        fPlayerInfoRequest = builder.build();
        // prepare
        prepare();
    }

    private void prepare() {
        // create message builder
        PBRequest.Message.Builder b = createMessageBuilder();
        // set protobuffer message
        setBuilder(b.setExtension(PBRequest.PlayerInfoRequest.playerInfoRequest, fPlayerInfoRequest));
    }

    public ClientPlayerInfoRequest(Request proto) {
        fPlayerInfoRequest = initialize(proto, PBRequest.PlayerInfoRequest.playerInfoRequest);
    }

    public int getPlayerID() {
        return(fPlayerInfoRequest.getPlayerId());
    }

    /**
     * hasH1() tells an unset hour apart from an empty one; unset maps back to null, as Player
     * gives null when there is no hour.
     */
    public String getPlayingHour1() {
        return (fPlayerInfoRequest.hasH1()) ? fPlayerInfoRequest.getH1() : null;
    }
    public String getPlayingHour2() {
        return (fPlayerInfoRequest.hasH2()) ? fPlayerInfoRequest.getH2() : null;
    }

    public PBGame.Player getPlayer() {
        return fPlayerInfoRequest.getPlayer();
    }

    public List<PBGame.PlayerAchievement> getPlayerAchievements() {
        return fPlayerInfoRequest.getAchievementsList();
    }
    public boolean shouldRing() { return fPlayerInfoRequest.getRing();}

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientPlayerInfoRequest(p);
        }
    }
}
