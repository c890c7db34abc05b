package com.ralretia.req;

import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * send request to server to play a game at a table associated with given name and password
 */
public class ClientTableRequest extends GameRequest
{
    private final PBRequest.TableRequest fTableRequest;

    // constructor to join given table
    public ClientTableRequest(String name, String pass, int id, PBGame.PlayerPreferences preferences) {
        // name and pass must not be null. Preferences are optional and stay unset when null.
        PBRequest.TableRequest.GameDetail gd = PBRequest.TableRequest.GameDetail.newBuilder().setName(name).setPass(pass).build();
        PBRequest.TableRequest.Builder b = PBRequest.TableRequest.newBuilder().setType(PBRequest.TableRequest.Type.JOIN).setGameDetails(gd).setTableId(id);

        fTableRequest = (preferences != null) ? b.setPlayerPreferences(preferences).build() : b.build();
        // prepare
        prepare();
    }

    // join a matching table, or create one if none exists
    public ClientTableRequest(PBGame.GameData match, PBGame.PlayerPreferences preferences) {
        // Empty name and pass, join-or-create set, lurkable and rated. match and preferences are
        // set without checks, so neither may be null.
        PBRequest.TableRequest.GameDetail gd = PBRequest.TableRequest.GameDetail.newBuilder()
                .setName("")
                .setPass("")
                .setJoinOrCreate(true)
                .setLurkable(true)
                .setUnrated(false)
                .build();

        fTableRequest = PBRequest.TableRequest.newBuilder()
                .setType(PBRequest.TableRequest.Type.JOIN_OR_CREATE)
                .setGameDetails(gd)
                .setGameData(match)
                .setPlayerPreferences(preferences)
                .build();

        prepare();
    }

    // constructor to create a table
    public ClientTableRequest(PBRequest.TableRequest.GameDetail gameDetail, PBGame.GameData gamedata, PBGame.PlayerPreferences preferences) {
        // The createTable() flag comes from the caller's gameDetail, not from the CREATE type.
        // gamedata and preferences must not be null.
        fTableRequest = PBRequest.TableRequest.newBuilder().setType(PBRequest.TableRequest.Type.CREATE).setGameDetails(gameDetail).setGameData(gamedata)
                .setPlayerPreferences(preferences).build();
        // prepare
        prepare();
    }

    // constructor to resurrect a table
    public ClientTableRequest(String tableid, String name, String pass, boolean resurrect, PBGame.PlayerPreferences preferences) {
        // The table to resurrect is named by the string resTableId; the int table id stays at its
        // default.
        PBRequest.TableRequest.Builder b = PBRequest.TableRequest.newBuilder().setType(PBRequest.TableRequest.Type.RESURRECT)
                .setGameDetails(PBRequest.TableRequest.GameDetail.newBuilder().setName(name).setPass(pass).setResurrect(resurrect))
                .setResTableId(tableid);

        fTableRequest = (preferences != null) ? b.setPlayerPreferences(preferences).build() : b.build();
        // prepare
        prepare();
    }

    /**
     * Generic form with a type chosen by the caller. player must not be null because its id is
     * read, players may be empty, and gamedata is optional. Preferences are never set here.
     */
    public ClientTableRequest(PBRequest.TableRequest.Type type, Player player, List<? extends Player> players, String name, String pass, int id, int playerid, PBGame.GameData gamedata) {
        List<PBGame.Player> pplayers = new ArrayList<>();
        for (Player p : players) {
            pplayers.add(p.toPBPlayer());
        }

        PBRequest.TableRequest.Builder b = PBRequest.TableRequest.newBuilder().setType(type)
            .setGameDetails(PBRequest.TableRequest.GameDetail.newBuilder().setName(name).setPass(pass))
            .setTableId(id).setPlayerId(player.getID())
            .addAllPlayers(pplayers);

        if (gamedata != null)
            b.setGameData(gamedata);

        fTableRequest = b.build();

        // prepare
        prepare();
    }

    private void prepare() {
        PBRequest.Message.Builder b = createMessageBuilder();
        setBuilder(b.setExtension(PBRequest.TableRequest.tableRequest, fTableRequest));
    }

    public ClientTableRequest(Request proto) {
        fTableRequest = initialize(proto, PBRequest.TableRequest.tableRequest);
    }

    // players
    public List<PBGame.Player> getPlayers() {
        return fTableRequest.getPlayersList();
    }

    public String getName() {
        return fTableRequest.getGameDetails().getName();
    }

    public String getPass() {
        return fTableRequest.getGameDetails().getPass();
    }

    /**
     * Reads the game-detail flag, which is separate from getTableRequestType().
     */
    public boolean createTable() {
        return fTableRequest.getGameDetails().getCreate();
    }

    public boolean joinOrCreateTable() {
        return fTableRequest.getGameDetails().getJoinOrCreate();
    }

    public boolean resurrectTable() {
        return fTableRequest.getGameDetails().getResurrect();
    }

    public String getResurrectID() {
        return fTableRequest.getResTableId();
    }

    /**
     * Returns the field default when the constructor used set no table id, as with CREATE and
     * RESURRECT.
     */
    @Override
    public int getTableID() {
        return fTableRequest.getTableId();
    }

    public int getPlayerID() {
        return(fTableRequest.getPlayerId());
    }

    public boolean isLurkable() {
        return fTableRequest.getGameDetails().getLurkable();
    }

    public boolean unrated() { return fTableRequest.getGameDetails().getUnrated(); }

    public int getNumberOfBots() {
        return fTableRequest.getGameDetails().getBotNb();
    }

    public int getMinKarma() {return fTableRequest.getGameDetails().getMinKarma();}

    public PBGame.GameData getTableData() {
        return fTableRequest.getGameData();
    }

    public PBRequest.TableRequest.Type getTableRequestType() { return fTableRequest.getType(); }

    public PBGame.PlayerPreferences getPlayerPreferences() {return fTableRequest.getPlayerPreferences(); }

    public static class Factory implements RequestBuilder
    {
        public Request makeRequest(Request p) {
            return new ClientTableRequest(p);
        }
    }
}
