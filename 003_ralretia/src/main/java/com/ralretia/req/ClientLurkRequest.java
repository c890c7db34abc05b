package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

import java.util.List;

public class ClientLurkRequest extends GameRequest
{
    private final PBRequest.LurkRequest fLurkRequest;

    /**
     * Only the table id is sent; players, game data and the other ids read back as defaults.
     */
    public ClientLurkRequest(int id) {
        fLurkRequest = PBRequest.LurkRequest.newBuilder().setTableId(id).build();
        prepare();
    }

    /**
     * Reads the table under its monitor, so that id, current player, lurked player, game data and
     * player list come from one state as long as writers lock the same table. prepare() runs after
     * the lock is released because it only touches the built message.
     */
    public ClientLurkRequest(Table t) {
        synchronized (t) {
            PBRequest.LurkRequest.Builder builder = PBRequest.LurkRequest.newBuilder();
            builder.setTableId(t.getID()).setCurrentPlayerId(t.getCurrentPlayerID());

            Player player = t.getLurkedPlayer();
            // With no lurked player, player id and my player stay unset and read back as defaults.
            if (player != null) {
                builder.setPlayerId(player.getID());
                builder.setMyPlayer(player.toPBPlayer());
            }

            builder.setGameData(t.getGameData(-1));
            builder.addAllPlayer(t.getProtobufPlayers());
            fLurkRequest = builder.build();
        }
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.LurkRequest.lurkRequest, fLurkRequest));
    }

    public ClientLurkRequest(Request proto) {
        fLurkRequest = initialize(proto, PBRequest.LurkRequest.lurkRequest);
    }

    /**
     * i must be below getPlayerCount(); otherwise the repeated-field getter throws
     * IndexOutOfBoundsException.
     */
    public PBGame.Player getPlayer(int i) {return fLurkRequest.getPlayer(i);}
    public List<PBGame.Player> getPlayers() {return fLurkRequest.getPlayerList();}
    public int getPlayerCount() {return fLurkRequest.getPlayerCount();}
    public String getNames(int i) { return fLurkRequest.getPlayer(i).getName();}
    public int getIDs(int i) { return fLurkRequest.getPlayer(i).getId();}
    public int getScores(int i) { return fLurkRequest.getPlayer(i).getScore();}
    public int getNbCards(int i) {throw new RuntimeException("this should not be called");}
    @Override
    public int getTableID() { return fLurkRequest.getTableId();}
    public int getPlayerID() {return fLurkRequest.getPlayerId();}
    public PBGame.Player getPlayerData() {return fLurkRequest.getMyPlayer();}
    public int getCurrentPlayerID() {return fLurkRequest.getCurrentPlayerId();}
    public PBGame.GameData getGameData() {return fLurkRequest.getGameData();}

    public static class Factory implements RequestBuilder {
        public Request makeRequest(Request p) { return new ClientLurkRequest(p);
        }
    }
}
