/*
 * Declares a game table that seats players by position with optional preferences and admits
 * lurkers who only watch. It dispatches and broadcasts requests, swaps one client for another
 * during play, and tracks readiness, winners and final scores. It keeps checkpoints and replay
 * data, checks timeouts, handles rematch proposals and their outcomes, and supports kicking and
 * shutdown. Much of its state is offered both as plain values and as PBGame messages.
 */
package com.ralretia.game;

import com.ralretia.game.pb.PBGame;
import com.ralretia.ranking.GameStatistics;
import com.ralretia.req.GameRequest;
import com.ralretia.req.Request;

import java.util.List;

public interface Table {

	void reorderPlayers();

	int[] getOrderedIDs();

	boolean isLurkable();

	String getState();

	int getGameNumber();

	/**
	 * Joining is checked either for a client, with a flag for lurking, or for a password.
	 * getPassword exposes the table's own password.
	 */
	boolean canJoin(GameClient c, boolean isLurking);

	boolean canJoin(String password);

	boolean hasLurkers();

	boolean canLurk(GameClient c);

	Player getLurkedPlayer();

	List<GameClient> getLurkers();

	boolean gameStarted();

	boolean acceptPlayers();

	boolean isTableComplete();

	int getMaxPlayerNumber();

	List<? extends Player> getPlayers();

	int getNbPlayers();

	boolean getAccessStatus();

	boolean lurk(GameClient c) throws Exception;

	void removeLurker(GameClient c);

	void clientJoining(GameClient c, boolean resurrected);

	boolean join(GameClient c, int position) throws Exception;

	/**
	 * Adds player preferences to the seat position taken by the other join. Both return a boolean
	 * and may throw any Exception.
	 */
	boolean join(GameClient client, int position, PBGame.PlayerPreferences preferences)  throws Exception;

	int getPlayerID();

	void add(Player p);

	int getID();

	String getIDString();

	String getName();

	/**
	 * Returns an int, unlike the void broadcasts that follow.
	 */
	int dispatch(GameRequest gr);

	void broadcastLurkers(GameRequest gr);

	/**
	 * There are two broadcast overloads: a GameRequest with a client argument, or a raw Request
	 * with no client. broadcastLurkers takes only a GameRequest.
	 */
	void broadcast(GameClient c, GameRequest gr);

	void broadcast(Request packet);

	void remove(GameClient c);

	/**
	 * The second overload adds a kicked flag.
	 */
	void playerLeaving(GameClient c);

	void playerLeaving(GameClient c, boolean kicked);

	boolean isEmpty();

	int getProgressPercent();

	long getTableIDNoGenerate();

	long getTableID();

	void setTableID(long id);

	boolean isRated();

	boolean isResurrected();

	int getBotsNumber();

	Player getPlayerByID(int ID);

	/**
	 * hotSwap has two int-returning forms: a full one with a no-bot flag and preferences, and a
	 * bare pair of clients. hotSwapImpl returns nothing.
	 */
	int hotSwap(GameClient oldC, GameClient newC, boolean noBotPlayer, PBGame.PlayerPreferences playerPrefs);

	int hotSwap(GameClient c1, GameClient c2);

	void synchronize(GameClient c);

	void hotSwapImpl(GameClient oldC, GameClient newC);

	GameClient hotSwapped(Player player);

	boolean hasHotSwappedClients();

	boolean fullOfBot(GameClient c);

	/**
	 * Game data comes either as raw bytes or as a PBGame.GameData built for a given request ID.
	 */
	byte[] getGameData();

	PBGame.GameData getGameData(int requestID);

	int getCurrentPlayerID();

	void sendState(GameClient c);

	Player[] getListOfDeadPeople();

	byte[] getLastCheckpoint();

	int getMinKarma();

	void resetActivity();

	/**
	 * Takes a caller-supplied list of GameClients and returns nothing.
	 */
	void verifyTimeout(List<GameClient> clientsToLog);

	String getVariant();

	GameStatistics getStatistics();

	String getGameType();

	String getOptionsAsString();

	List<PBGame.Player> getProtobufPlayers();

	PBGame.Table toPBTable();

	void playerReady(Player player, boolean b);

	boolean isAllPlayerReady();

	boolean isWinner(Player player);

	List<Player> getWinners();

	GameClient getLeavingClient();

	byte[] getReplayData();

	boolean isSolo();

	boolean allowHotswap();

	boolean match(PBGame.GameData gameData, GameClient clientPlayer);

	String getPassword();

	boolean gameFinished();

	PBGame.GameData getRematchData();

	PBGame.GameOutcome getGameOutcome();

	/**
	 * The outcome of the game this table's game is the rematch of; null when it is none.
	 */
	PBGame.GameOutcome getLastMatchOutcome();

	void setLastMatchOutcome(PBGame.GameOutcome outcome);

	/**
	 * Takes the proposing client and a PBGame.RematchData message. getRematchData gives back a
	 * PBGame.GameData instead.
	 */
	void proposeRematch(GameClient c, PBGame.RematchData rDataMsg);

	void shutdown();

	void kick(GameClient c);

	boolean isForNewbies();

	List<PBGame.FinalScore> getFinalScores();

}
