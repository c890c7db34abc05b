package com.ralretia.mm.server;

import com.ralretia.game.GameClient;
import com.ralretia.game.Player;
import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBStat;
import com.ralretia.game.pb.Protobuf;
import com.ralretia.game.server.AbstractTable;
import com.ralretia.game.server.Checkpoint;
import com.ralretia.game.server.Checkpointer;
import com.ralretia.game.server.ServerTableContext;
import com.ralretia.game.server.WinnerAnnouncement;
import com.ralretia.game.states.EndOfGameState;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.RoundPhase;
import com.ralretia.mm.Side;
import com.ralretia.mm.req.MMEquipmentPackChoiceRequest;
import com.ralretia.mm.req.MMGameOptionsRequest;
import com.ralretia.mm.req.MMGameScoreRequest;
import com.ralretia.mm.req.MMRequestError;
import com.ralretia.mm.req.MMSideChangeRequest;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.req.GameRequest;
import com.ralretia.req.ServerEndMatch;
import com.ralretia.util.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A table of the game: two players, axis and allies, play a scenario. Players join and choose
 * their sides; the game starts when both are ready. The table relays the requests of the game to
 * its core table, stores a checkpoint at the start of each turn and, when a side wins, logs the
 * end of the game (scores, ranking, karma) and tells the players.
 */
public class MMTable extends AbstractTable implements Checkpointer, WinnerAnnouncement {

	private static final Logger log = LoggerFactory.getLogger(MMTable.class);

	private static final int MAX_PLAYERS = 2;

	private PBGame.GameData fGameData;
	/** The stored game of a resurrected table; it resumes once the players are back */
	private MMCheckpoint fCheckpoint;

	/**
	 * A new table.
	 */
	public MMTable(ServerTableContext context, String name, String pass, boolean unrated, boolean lurkable, int nbbots,
			int minkarma, PBGame.GameData data) {
		super(new MMCoreTable(), context, name, pass, unrated, lurkable, nbbots, minkarma, data);
		fGameData = data;
		fSolo = getMMGameData().getSolo();
		getCoreTable().setTable(this);
	}

	/**
	 * A resurrected table, which resumes the game of the checkpoint.
	 */
	public MMTable(ServerTableContext context, String name, long tableid, String pass, MMCheckpoint checkpoint,
			int gamenb, boolean now, boolean rated, boolean lurkable) {
		super(new MMCoreTable(), context, name, tableid, pass, gamenb, now, rated, lurkable);
		fCheckpoint = checkpoint;
		fGameData = checkpoint.getGameData();
		fSolo = getMMGameData().getSolo();
		getCoreTable().setTable(this);
	}

	/**
	 * A scheduled table: its row names no game data.
	 */
	public MMTable(ServerTableContext context, String name, long tableid, String pass, boolean rated, boolean lurkable) {
		super(new MMCoreTable(), context, name, tableid, pass, rated, lurkable);
		fGameData = PBGame.GameData.getDefaultInstance();
		getCoreTable().setTable(this);
	}

	private MMCoreTable getCoreTable() {
		return (MMCoreTable) gameTable;
	}

	PBMM.MMGameData getMMGameData() {
		return fGameData.getExtension(PBMM.MMGameData.mmGameData);
	}

	// ---------------------------------------------------------------------------------------
	// Seats
	// ---------------------------------------------------------------------------------------

	@Override
	public boolean gameStarted() {
		return getStateMachine().getState().isGameStartedState();
	}

	@Override
	public boolean acceptPlayers() {
		return getStateMachine().getState().isWaitingPlayerState() && getNbPlayers() < MAX_PLAYERS;
	}

	@Override
	public boolean isTableComplete() {
		return getNbPlayers() == MAX_PLAYERS;
	}

	@Override
	public int getMaxPlayerNumber() {
		return MAX_PLAYERS;
	}

	/**
	 * A solo game is created without bots (PlaySoloView); its player plays against a bot.
	 */
	@Override
	public int getBotsNumber() {
		return isSolo() ? MAX_PLAYERS - 1 : super.getBotsNumber();
	}

	/**
	 * A resurrected table gives the player back its side, hand and medals. At a new table the
	 * first player takes the side of the game data, the second one the other side.
	 */
	@Override
	public void clientJoining(GameClient client, boolean resurrected) {
		MMPlayer player = (MMPlayer) client.getPlayer();
		if (resurrected) {
			if (fCheckpoint != null) {
				getCoreTable().restorePlayer(player, fCheckpoint);
			}
			return;
		}
		Side side = Side.AXIS;
		if (getMMGameData().getSide().equals(Side.ALLIES.name())) {
			side = Side.ALLIES;
		}
		for (Player p : getPlayers()) {
			if (p != player && ((MMPlayer) p).getSide() != null) {
				side = ((MMPlayer) p).getSide().opponent();
			}
		}
		player.setSide(side);
	}

	/**
	 * A quick match joins an open table of the same scenario and game type.
	 */
	@Override
	public boolean match(PBGame.GameData tableData, GameClient c) {
		PBMM.MMGameData wanted = tableData.getExtension(PBMM.MMGameData.mmGameData);
		PBMM.MMGameData mine = getMMGameData();
		return !fAccessStatus && !isSolo() && !fResurrected && wanted.getScenario() == mine.getScenario()
				&& wanted.getExpert() == mine.getExpert();
	}

	@Override
	public synchronized void synchronize(GameClient client) {
		if (getStateMachine().getState() == MMStateMachine.PlayingState.getInstance()) {
			getCoreTable().sendState(client, client.getPlayer());
			if (client.isBot()) {
				getCoreTable().sendTurn(client);
			}
		}
	}

	/**
	 * The game follows the player now in the seat.
	 */
	@Override
	public void hotSwapImpl(GameClient oldClient, GameClient newClient) {
		getCoreTable().playersChanged();
	}

	@Override
	public synchronized void sendState(GameClient c) {
		if (getStateMachine().getState() == MMStateMachine.PlayingState.getInstance()) {
			getCoreTable().sendState(c, getLurkedPlayer());
		}
	}

	/**
	 * The player on turn that did nothing for LAST_ACTIVITY_SEC leaves the table.
	 */
	@Override
	public void verifyTimeout(List<GameClient> pings) {
		if (!VERIFY_LAST_ACTIVITY || getStateMachine().getState() != MMStateMachine.PlayingState.getInstance()) {
			return;
		}
		MMPlayer current = getCoreTable().getCurrentPlayer();
		if (current != null && current.getClient() != null && !current.getClient().isBot()
				&& Utilities.getTime() - current.getClient().getLastActivity() > LAST_ACTIVITY_SEC * 1000) {
			log.info("{} timed out at table {}", current.getClient().getPlayerString(), getIDString());
			pings.add(current.getClient());
		}
	}

	// ---------------------------------------------------------------------------------------
	// Before the game
	// ---------------------------------------------------------------------------------------

	/**
	 * The player takes the side; the other player takes the other one. Everybody sees the sides.
	 */
	synchronized void changeSide(Player from, Side side) {
		if (!getStateMachine().getState().isWaitingPlayerState() || fResurrected) {
			refuse(from);
			return;
		}
		List<MMPlayer> players = new ArrayList<MMPlayer>();
		for (Player p : getPlayers()) {
			((MMPlayer) p).setSide(p == from ? side : side.opponent());
			players.add((MMPlayer) p);
		}
		broadcastAll(new MMSideChangeRequest(players));
	}

	/**
	 * The options go with the table's game data; the other players see them.
	 */
	synchronized void changeOptions(Player from, Protobuf.GameOptions options) {
		if (!getStateMachine().getState().isWaitingPlayerState() || fResurrected) {
			refuse(from);
			return;
		}
		PBMM.MMGameData data = PBMM.MMGameData.newBuilder(getMMGameData()).setOptions(options).build();
		fGameData = PBGame.GameData.newBuilder(fGameData).setExtension(PBMM.MMGameData.mmGameData, data).build();
		broadcastAllExcept(from.getClient(), new MMGameOptionsRequest(options));
	}

	/**
	 * The other players see the equipment packs a player chose.
	 */
	synchronized void equipmentPackChoice(Player from, Protobuf.EquipmentPackChoice choice) {
		if (!getStateMachine().getState().isWaitingPlayerState()) {
			refuse(from);
			return;
		}
		broadcastAllExcept(from.getClient(), new MMEquipmentPackChoiceRequest(choice));
	}

	/**
	 * The game starts once the table is complete and both players are ready.
	 */
	synchronized void ready(Player from, boolean ready) {
		if (!getStateMachine().getState().isWaitingPlayerState() || fResurrected) {
			refuse(from);
			return;
		}
		playerReady(from, ready);
		if (isTableComplete() && isAllPlayerReady()) {
			startGame();
		}
	}

	/**
	 * The client takes an error before the game for a scenario that does not load, so a request
	 * that comes too late is only logged.
	 */
	private void refuse(Player from) {
		log.info("table {}: {} too late, the table is {}", new Object[] { getIDString(), from, getState() });
	}

	/**
	 * Sets the game up from the game data, records the table and its players in the database and
	 * starts the first turn. When the scenario cannot be loaded the players are told and the table
	 * keeps waiting.
	 */
	private void startGame() {
		setup();
		if (!getCoreTable().setupGame(fGameData)) {
			log.error("table {}: no scenario {}", getIDString(), getMMGameData().getScenario());
			broadcastAll(MMRequestError.newRequest(RoundPhase.NONE));
			serverContext.getTableService().removeFullTable(this);
			return;
		}
		setTableID(serverContext.getTableService().generateTableID(this));
		serverContext.getTableService().reserveTable(this);
		serverContext.getTableLogService().logNewTable(fID, new ArrayList<Player>(getPlayers()), fRated, getVariant());
		fGotStartMessage = true;
		fGameStarted = true;
		getStateMachine().setState(MMStateMachine.PlayingState.getInstance());
		log.info("table {} [{}] starts scenario {}", new Object[] { getIDString(), getTableID(), getMMGameData().getScenario() });
		getCoreTable().startGame();
		tableChanged();
	}

	/**
	 * Resumes the game of a resurrected table once its players are back.
	 */
	private void resume() {
		setup();
		getStateMachine().setState(MMStateMachine.PlayingState.getInstance());
		serverContext.getTableLogService().logResumeTable(fID, new ArrayList<Player>(getPlayers()));
		log.info("table {} [{}] resumes", getIDString(), getTableID());
		MMCheckpoint checkpoint = fCheckpoint;
		fCheckpoint = null;
		getCoreTable().resume(checkpoint);
		tableChanged();
	}

	// ---------------------------------------------------------------------------------------
	// The game
	// ---------------------------------------------------------------------------------------

	/**
	 * Chat, kicks and name changes are the framework's; the other requests go to the game. A null
	 * request (sent after a player sat down) resumes a resurrected table whose players are back.
	 */
	@Override
	public int dispatch(GameRequest action) {
		if (action == null) {
			synchronized (this) {
				if (fCheckpoint != null && getStateMachine().getState().isWaitingPlayerState() && isTableComplete()) {
					resume();
				}
			}
			return 0;
		}
		int result = super.dispatch(action);
		if (result != 1) {
			return result;
		}
		synchronized (this) {
			return gameTable.gameDispatch(action);
		}
	}

	/**
	 * Stores the checkpoint of the turn under the table's id (local storage, else the database).
	 */
	@Override
	public void store(Checkpoint c) {
		fLastCheckpoint = ((MMCheckpoint) c).toByteArray();
		serverContext.getTableLogService().logGameDB(this);
	}

	/**
	 * The end of the game: the winner, the outcome logged with the scores (ranking for a rated
	 * game, karma otherwise), then the score and the end of the match to every player.
	 */
	@Override
	public void announceWinner(Player winner) {
		addWinner(winner);
		getStateMachine().setState(EndOfGameState.getInstance());
		List<Player> players = new ArrayList<Player>(getPlayers());
		setGameOutcome(serverContext.getTableLogService().logEndTable(this));
		fLogged = true;
		serverContext.getTableService().removeFullTable(this);
		serverContext.getTableLogService().logEndGame(fID, fGameNumber, players);
		broadcastAll(new MMGameScoreRequest(players, getWinners(), getGameOutcome(),
				new ArrayList<GameClient>(gameTable.getClients())));
		broadcastAll(new ServerEndMatch(this, 0));
		tableChanged();
	}

	@Override
	public List<PBGame.FinalScore> getFinalScores() {
		List<PBGame.FinalScore> scores = new ArrayList<PBGame.FinalScore>();
		for (Player p : getPlayers()) {
			scores.add(PBGame.FinalScore.newBuilder().setPlayerId(p.getID()).setGameScore(p.getScore())
					.setWinner(isWinner(p)).build());
		}
		return scores;
	}

	@Override
	public PBGame.GameData getRematchData() {
		return fGameData;
	}

	@Override
	public byte[] getGameData() {
		return fGameData.toByteArray();
	}

	@Override
	public PBGame.GameData getGameData(int ver) {
		return fGameData;
	}

	@Override
	public int getCurrentPlayerID() {
		return getCoreTable().getCurrentPlayerID();
	}

	/**
	 * The ranking variant: "solo", "ex" for the expert game types, none for the standard game.
	 */
	@Override
	public String getVariant() {
		PBMM.MMGameData data = getMMGameData();
		if (data.getSolo()) {
			return "solo";
		}
		return data.getExpert() != PBMM.GameType.STANDARD ? "ex" : "";
	}

	@Override
	public GameStatistics getStatistics() {
		return getCoreTable().getStatistics();
	}

	PBStat.MMGameOutcome.Builder getMMGameOutcome() {
		return getCoreTable().getMMGameOutcome();
	}

	@Override
	public String getGameType() {
		return MMEngine.GAME;
	}

	@Override
	public byte[] getReplayData() {
		return getCoreTable().getReplayData();
	}

	/**
	 * Nothing outside the table holds its game.
	 */
	@Override
	public void shutdown() {
		log.debug("table {} [{}] shut down", getIDString(), getTableID());
	}

	// ---------------------------------------------------------------------------------------
	// Broadcaster
	// ---------------------------------------------------------------------------------------

	@Override
	public void broadcastEither(GameRequest all, GameClient except, GameRequest exceptReq) {
		for (GameClient c : gameTable.getClients()) {
			c.writeRequest((GameRequest) (c == except ? exceptReq : all).duplicate());
		}
		broadcastLurkers(all);
		all.release();
		exceptReq.release();
	}

	@Override
	public void queue(GameRequest r) {
		getCoreTable().queue(r);
	}

	@Override
	public void broadcastNewTurn(GameRequest r) {
		broadcastAll(r);
	}

	@Override
	public void broadcastState(Player firstPlayer) {
		for (GameClient c : gameTable.getClients()) {
			getCoreTable().sendState(c, c.getPlayer());
		}
	}

	@Override
	public void tableChanged() {
		serverContext.getClientService().tableChanged(null);
	}
}
