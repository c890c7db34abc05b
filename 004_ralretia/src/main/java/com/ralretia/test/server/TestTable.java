/*
 * Table stub for tests built on AbstractTable. Its broadcast calls go straight to its own
 * DefaultBroadcaster, which the constructors link to the core table. The game hooks return fixed
 * answers, so the table always accepts players, never starts or fills up, and keeps the GameData
 * it was created with.
 */
package com.ralretia.test.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBRequest;
import com.ralretia.game.server.AbstractTable;
import com.ralretia.game.server.CoreTable;
import com.ralretia.game.server.DefaultBroadcaster;
import com.ralretia.game.server.ServerTableContext;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.req.GameRequest;

import java.util.List;

public class TestTable extends AbstractTable implements Table {
	private PBGame.GameData data;

  public TestTable(CoreTable gameTable, ServerTableContext context, int ID,
      String name) {
    super(gameTable, context, ID, name);
    // Only the broadcaster learns about the table here; this constructor does not set the core
    // table's broadcaster.
    broadcaster.setTable(gameTable);
  }

  public TestTable(int id, ServerTableContext context, String tname,
      PBRequest.TableRequest.GameDetail gameDetails, PBGame.GameData gameData) {
    super(id, new TestCoreTable(), context, gameDetails.getName(),
        gameDetails.getPass(), gameDetails.getUnrated(),
        gameDetails.getLurkable(), gameDetails.getBotNb(),
        gameDetails.getMinKarma(), gameData);
    // Links the broadcaster and the core table both ways. The field initializer below has already
    // run at this point, because Java runs field initializers right after super() and before the
    // rest of the constructor.
    broadcaster.setTable(gameTable);
    gameTable.setBroadcaster(broadcaster);
    data = gameData;
  }

	private DefaultBroadcaster broadcaster = new DefaultBroadcaster();

  public void broadcastEither(GameRequest all, GameClient except,
      GameRequest exceptReq) {
    broadcaster.broadcastEither(all, except, exceptReq);
  }

  public void queue(GameRequest r) {
    broadcaster.queue(r);
  }

  public void broadcastNewTurn(GameRequest r) {
    broadcaster.broadcastNewTurn(r);
  }

  public void broadcastState(Player firstPlayer) {
    broadcaster.broadcastState(firstPlayer);
  }

  public boolean match(PBGame.GameData tableData, GameClient c) {
    return true;
  }

  public void shutdown() {
  }

	@Override
	public boolean gameStarted() {
		return false;
	}

	@Override
	public boolean acceptPlayers() {
		return true;
	}

	@Override
	public boolean isTableComplete() {
		return false;
	}

	@Override
	public int getMaxPlayerNumber() {
		// This class puts no limit on the number of players.
		return Integer.MAX_VALUE;
	}

	@Override
	public void clientJoining(GameClient c, boolean resurrected) {
	}

	@Override
	public void synchronize(GameClient client) {
	}

	@Override
	public void hotSwapImpl(GameClient oldClient, GameClient newClient) {
	}

	@Override
	public byte[] getGameData() {
		return null;
	}

	@Override
	public PBGame.GameData getGameData(int pid) {
		return data;
	}

	@Override
	public int getCurrentPlayerID() {
		return 0;
	}

	@Override
	public void sendState(GameClient cl) {
	}

	@Override
	public void verifyTimeout(List<GameClient> toreap) {
	}

	@Override
	public String getVariant() {
		return null;
	}

	@Override
	public GameStatistics getStatistics() {
		// An empty anonymous subclass, which compiles only because GameStatistics leaves nothing
		// abstract to implement.
		return new GameStatistics() {};
	}

	@Override
	public String getGameType() {
		return "";
	}

	@Override
	public byte[] getReplayData() {
		return new byte[0];
	}

  public void tableChanged() {
  }

  public List<PBGame.FinalScore> getFinalScores() {
    return null;
  }

}
