package com.ralretia.applet;

import com.ralretia.client.GameFactory;
import com.ralretia.client.OnlineClient;
import com.ralretia.client.PlayerListChangeListener;
import com.ralretia.game.Player;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.game.pb.PBGame;
import com.ralretia.mm.cards.CardName;
import com.ralretia.req.ClientLeaveGameRequest;
import com.ralretia.req.GameRequest;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The client side of a game: its players, its connection to the server, its controller (the
 * screen) and the waits of the game thread.
 */
public abstract class BaseGame implements Game {

	/**
	 * Told when the game starts.
	 */
	public interface StartGameListener {
		void gameStarted();
	}

	/**
	 * Thrown to the game thread when a wait for the user is cut short by leaving the game.
	 */
	public static class AbortUserActionException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public AbortUserActionException() {
			super("the game was left");
		}
	}

	private static final int ANIMATION_FRAMES = 10;

	protected Controller fController = new DummyController();
	protected List<Player> fPlayer = new ArrayList<Player>();
	protected Map<Integer, Player> fPlayerHash = new HashMap<Integer, Player>();
	protected Player fMe;
	protected int fMeIndex;
	protected boolean fEndMatch;
	protected boolean fInGame;
	protected boolean fResurrected;
	protected boolean fGameBegun;
	protected boolean fGameStarted;
	protected boolean fKeepPlaying = true;
	protected boolean fAborted;

	private OnlineClient fClient;
	private boolean fTableLeader;
	private boolean fLurking;
	private boolean fReleased;
	private final List<PlayerListChangeListener> fPlayerListeners = new ArrayList<PlayerListChangeListener>();
	private final List<StartGameListener> fStartListeners = new ArrayList<StartGameListener>();

	/**
	 * A player name without the tildes the server puts in some names.
	 */
	public static String removeTilde(String name) {
		return name != null ? name.replace("~", "") : null;
	}

	public abstract void playCard(CardName card, int index, Point p);

	public OnlineClient getClient() {
		return fClient;
	}

	public void setClient(OnlineClient client) {
		fClient = client;
	}

	public Controller getController() {
		return fController;
	}

	/**
	 * Sets the screen of this game; the animations played from then on belong to it.
	 */
	public synchronized void setController(Controller controller) {
		fController = controller;
		AnimationEngine.getInstance().setGame(this);
	}

	/**
	 * The next request of the server; blocks until one comes.
	 */
	public GameRequest waitFor() throws InterruptedException {
		return fClient.dequeue();
	}

	/**
	 * Gives the player time to look (a dice roll): waits the given milliseconds, or until
	 * releaseFromUserAction or an interrupt of the game thread.
	 *
	 * @throws AbortUserActionException when the game is left meanwhile
	 */
	public synchronized void waitUserAction(long millis) {
		fReleased = false;
		long end = System.currentTimeMillis() + millis;
		long left = millis;
		try {
			while (!fReleased && !fAborted && left > 0) {
				wait(left);
				left = end - System.currentTimeMillis();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (fAborted) {
			throw new AbortUserActionException();
		}
	}

	public synchronized void releaseFromUserAction() {
		fReleased = true;
		notifyAll();
	}

	/**
	 * Leaves the game: the server is told, and the game thread stops waiting for the user.
	 */
	public void abort() {
		fAborted = true;
		fKeepPlaying = false;
		if (fClient != null && fMe != null) {
			fClient.write(new ClientLeaveGameRequest(fMe.getID()));
		}
		synchronized (this) {
			notifyAll();
		}
	}

	public void animate(Animation animation) throws InterruptedException {
		fController.animate(animation, ANIMATION_FRAMES);
	}

	public synchronized void reset() {
		fPlayer = new ArrayList<Player>();
		fPlayerHash = new HashMap<Integer, Player>();
		fMe = null;
		fMeIndex = 0;
		fEndMatch = false;
		fInGame = false;
		fResurrected = false;
		fGameBegun = false;
		fGameStarted = false;
		fKeepPlaying = true;
		fAborted = false;
		fTableLeader = false;
		fLurking = false;
	}

	// Players

	public List<Player> getPlayers() {
		return fPlayer;
	}

	/**
	 * Takes the players the server sent.
	 */
	public synchronized void setPlayers(List<PBGame.Player> players) {
		fPlayer = new ArrayList<Player>();
		fPlayerHash = new HashMap<Integer, Player>();
		for (PBGame.Player pb : players) {
			Player p = GameFactory.getInstance().createPlayer(pb);
			p.setID(pb.getId());
			fPlayer.add(p);
			fPlayerHash.put(p.getID(), p);
		}
		firePlayerChanged();
	}

	public Player getPlayerByID(int id) {
		return fPlayerHash.get(id);
	}

	public Player getMe() {
		return fMe;
	}

	/**
	 * Which of the players is this client.
	 */
	public void setMyID(int id) {
		fMe = getPlayerByID(id);
		fMeIndex = Math.max(0, fPlayer.indexOf(fMe));
	}

	/**
	 * A player left the table.
	 */
	public synchronized void playerLeaving(ClientLeaveGameRequest req) {
		Player p = fPlayerHash.remove(req.getPlayerID());
		if (p != null) {
			fPlayer.remove(p);
		}
		firePlayerChanged();
	}

	public void addPlayerListChangeListener(PlayerListChangeListener l) {
		fPlayerListeners.add(l);
	}

	public void removePlayerListChangeListener(PlayerListChangeListener l) {
		fPlayerListeners.remove(l);
	}

	public void firePlayerChanged() {
		for (PlayerListChangeListener l : new ArrayList<PlayerListChangeListener>(fPlayerListeners)) {
			l.playerChanged(fPlayer);
		}
	}

	public void addStartGameListener(StartGameListener l) {
		fStartListeners.add(l);
	}

	public void removeStartGameListener(StartGameListener l) {
		fStartListeners.remove(l);
	}

	public void fireStartGame() {
		fGameStarted = true;
		for (StartGameListener l : new ArrayList<StartGameListener>(fStartListeners)) {
			l.gameStarted();
		}
	}

	// The seat of this client

	public boolean isTableLeader() {
		return fTableLeader;
	}

	public void setTableLeader(boolean leader) {
		fTableLeader = leader;
	}

	public boolean isLurking() {
		return fLurking;
	}

	public void setLurking(boolean lurking) {
		fLurking = lurking;
	}

	public boolean isResurrected() {
		return fResurrected;
	}

	public void setResurrected(boolean resurrected) {
		fResurrected = resurrected;
	}

	/**
	 * Whether the player may resume this game after it ended (see GameHelper.isResumableGame).
	 */
	public void setResumableGame(boolean resumable) {
		GameHelper.setResumableGame(resumable);
	}
}
