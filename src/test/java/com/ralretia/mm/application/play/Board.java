package com.ralretia.mm.application.play;

import com.ralretia.mm.MMRequestDispatcher;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.controls.PlayerControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.board.CoreBoard;
import com.ralretia.mm.cards.CardName;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.core.CoreRules;
import com.ralretia.mm.unit.Unit;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The client's game board as the player sees and uses it: where each hex is on the view (found
 * with the board control's own hit test) and a turn played with the mouse.
 */
final class Board {

	private final Client fClient;
	final MMGameView fView;
	final MMGame fGame;
	private final BoardControl fBoard;
	/** The moves and battles of the turns played */
	int fMoves;
	int fBattles;

	Board(Client client) {
		fClient = client;
		fView = (MMGameView) client.view();
		fGame = fView.getGame();
		fBoard = (BoardControl) fView.getControlByName("board");
	}

	/**
	 * The point of the view nearest to the middle of the hex of each board position shown.
	 */
	Map<BoardCoord, Point> hexes() {
		Map<HexCoord, long[]> sums = new HashMap<HexCoord, long[]>();
		Rectangle r = fBoard.getBounds();
		for (int y = r.y + 2; y < r.y + r.height - 2; y += 4) {
			for (int x = r.x + 2; x < r.x + r.width - 2; x += 4) {
				HexCoord hc = fBoard.hitHex(new Point(x, y));
				long[] s = sums.get(hc);
				if (s == null)
					sums.put(hc, s = new long[3]);
				s[0] += x;
				s[1] += y;
				s[2]++;
			}
		}
		Map<BoardCoord, Point> result = new HashMap<BoardCoord, Point>();
		CoreBoard board = fGame.getBoard();
		for (Map.Entry<HexCoord, long[]> e : sums.entrySet()) {
			BoardCoord bc = BoardCoord.valueOf(board.getBoardType(), e.getKey());
			long[] s = e.getValue();
			if (bc != null && board.inBoard(bc) && s[2] > 20)
				result.put(bc, new Point((int) (s[0] / s[2]), (int) (s[1] / s[2])));
		}
		return result;
	}

	Side mySide() {
		return fGame.getMe().getSide();
	}

	/**
	 * The positions of the units of a side on a board, in order.
	 */
	static TreeSet<BoardCoord> units(CoreBoard board, Side side) {
		TreeSet<BoardCoord> result = new TreeSet<BoardCoord>();
		for (Unit u : board.getUnits(side))
			if (u.onBoard())
				result.add(u.getCoord());
		return result;
	}

	/**
	 * Whether the client's board and the board of another player's state tracker hold the same
	 * units in the same places.
	 */
	boolean sameAs(MMRequestDispatcher other) {
		for (Side side : Side.values())
			if (!units(fGame.getBoard(), side).equals(units(other.getBoard(), side)))
				return false;
		return true;
	}

	/**
	 * The units of both sides on the client's board and on another player's, for a failure.
	 */
	String compare(MMRequestDispatcher other) {
		StringBuilder b = new StringBuilder();
		for (Side side : Side.values())
			b.append(side).append(": client ").append(units(fGame.getBoard(), side)).append(", server ")
					.append(units(other.getBoard(), side)).append("; ");
		return b.toString();
	}

	private int distanceToEnemy(BoardCoord pos) {
		int nearest = Integer.MAX_VALUE;
		for (Unit enemy : fGame.getBoard().getUnits(mySide().opponent()))
			if (enemy.onBoard())
				nearest = Math.min(nearest, pos.distance(enemy.getCoord()));
		return nearest;
	}

	/**
	 * Answers a question or an alert of the game with yes or OK.
	 */
	void answer() throws Exception {
		if (fView.isDialogShown()) {
			// the dialog's buttons are placed once it is shown
			Thread.sleep(300);
			if (fView.getControlByName("yes").isVisible())
				fClient.click("yes");
			else if (fView.getControlByName("ok").isVisible())
				fClient.click("ok");
			Thread.sleep(300);
		}
	}

	/**
	 * What the player does while the other one plays: answers the questions, retreats with a
	 * double click on the first hex offered.
	 */
	void react() throws Exception {
		answer();
		List<BoardCoord> retreats = fGame.getRetreatsList();
		if (fGame.isMyRetreatState() && retreats != null && !retreats.isEmpty()) {
			Point p = hexes().get(retreats.get(0));
			if (p != null) {
				fClient.doubleClick(p.x, p.y);
				Thread.sleep(300);
			}
		}
	}

	/**
	 * Waits for the condition, reacting meanwhile.
	 */
	void until(String what, Client.Check check, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				fClient.shot();
				throw new AssertionError(what);
			}
			react();
			Thread.sleep(100);
		}
	}

	/**
	 * Plays a card of the hand: a double click on each card the player may play (found with the
	 * hand's own hit test) until the server takes one.
	 */
	void playCard() throws Exception {
		PlayerControl hand = (PlayerControl) fView.getControlByName("player");
		Rectangle r = hand.getBounds();
		MouseEvent none = new MouseEvent(fView.getFrame(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
		// a double click may be lost: the hand is gone through again
		for (int sweep = 0; sweep < 3 && fGame.isPlayCardState(); sweep++) {
			int slot = -1;
			for (int x = r.x; x < r.x + r.width && fGame.isPlayCardState(); x += 4) {
				PlayerControl.CardSlot card = (PlayerControl.CardSlot) hand.getObject(none, new Point(x, r.y + r.height / 2));
				if (card == null || card.fSlot == slot)
					continue;
				slot = card.fSlot;
				if (card.fCard != CardName.ambush && fGame.canPlay(card.fCard) && fGame.getMe().canPlay(card.fCard)) {
					fClient.doubleClick(x + 4, r.y + r.height / 2);
					Thread.sleep(1000);
				}
			}
		}
		fClient.await("a card is played", new Client.Check() {
			public boolean holds() {
				return !fGame.isPlayCardState();
			}
		});
	}

	/**
	 * Orders every unit the card may order, with a click on each.
	 *
	 * @return the units of the player ordered then (the card may have ordered some itself)
	 */
	List<BoardCoord> activate() throws Exception {
		fClient.await("the units can be ordered", new Client.Check() {
			public boolean holds() {
				return fGame.isActivateUnitState();
			}
		});
		Map<BoardCoord, Point> hexes = hexes();
		List<BoardCoord> ordered = new ArrayList<BoardCoord>();
		for (Unit u : new ArrayList<Unit>(fGame.getBoard().getUnits(mySide()))) {
			Point p = hexes.get(u.getCoord());
			if (p != null && !u.activated() && fGame.canActivateUnit(u, true)) {
				fClient.click(p.x, p.y);
				Thread.sleep(300);
			}
		}
		for (Unit u : fGame.getBoard().getActivatedUnits())
			if (u.getSide() == mySide())
				ordered.add(u.getCoord());
		return ordered;
	}

	/**
	 * Ends the phase with the done button of the phase (and yes to its question).
	 */
	void done(final String button) throws Exception {
		fClient.await("the done button of " + button, new Client.Check() {
			public boolean holds() {
				return fView.getControlByName(button).isVisible() && fView.getControlByName(button).isEnabled();
			}
		});
		fClient.click(button);
		Thread.sleep(300);
		answer();
	}

	/**
	 * Moves an ordered unit by drag and drop (once chosen with a click) one hex towards the nearest enemy.
	 *
	 * @return the move made, from and to; null when no unit could move nearer
	 */
	BoardCoord[] move() throws Exception {
		fClient.await("the units can move", new Client.Check() {
			public boolean holds() {
				return fGame.doesStateAllowMovement();
			}
		});
		Map<BoardCoord, Point> hexes = hexes();
		for (Unit u : new ArrayList<Unit>(fGame.getBoard().getActivatedUnits())) {
			if (u.getSide() != mySide())
				continue;
			BoardCoord best = null;
			int nearest = distanceToEnemy(u.getCoord());
			for (CoreRules.Move m : fView.getRulesEngine().computeMovement(fGame.getBoard(), u).values()) {
				int d = distanceToEnemy(m.getCoord());
				if (d < nearest && hexes.containsKey(m.getCoord()) && m.getCoord().distance(u.getCoord()) == 1) {
					best = m.getCoord();
					nearest = d;
				}
			}
			Point from = hexes.get(u.getCoord());
			if (best != null && from != null) {
				BoardCoord start = u.getCoord();
				// a click chooses the unit and shows where it may go, then it is dragged there
				fClient.click(from.x, from.y);
				Thread.sleep(300);
				fClient.drag(from, hexes.get(best));
				final BoardCoord to = best;
				fClient.await("the unit moves", new Client.Check() {
					public boolean holds() {
						return fGame.getBoard().getUnit(to) != null;
					}
				});
				return new BoardCoord[] { start, best };
			}
		}
		return null;
	}

	/**
	 * Battles with an ordered unit: a drag from it to an enemy in range, then the dice.
	 *
	 * @return whether a battle was fought
	 */
	boolean attack() throws Exception {
		fClient.await("the units can battle", new Client.Check() {
			public boolean holds() {
				return fGame.doesStateAllowAttack() || !fGame.isMyTurn();
			}
		});
		Map<BoardCoord, Point> hexes = hexes();
		for (Unit u : new ArrayList<Unit>(fGame.getBoard().getActivatedUnits())) {
			if (u.getSide() != mySide() || !u.canAttack())
				continue;
			List<Unit> targets = new ArrayList<Unit>();
			fView.getRulesEngine().computeTargetList(fGame.getBoard(), u, targets);
			for (Unit t : targets) {
				Point from = hexes.get(u.getCoord());
				Point to = hexes.get(t.getCoord());
				if (from != null && to != null) {
					fClient.drag(from, to);
					return true;
				}
			}
		}
		return false;
	}

	private boolean visible(String control) {
		return fView.getControlByName(control).isVisible() && fView.getControlByName(control).isEnabled();
	}

	/**
	 * Plays the turn of the player: a card, the units it orders, one move, battles while units
	 * may, then the end of the turn.
	 */
	void playTurn(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		boolean moved = false;
		int battles = 0;
		long choosing = 0;
		// the turn is played once the game waits for the server (PLAY_STATE)
		while (fGame.isMyTurn() && !fGame.isPlayState() && fClient.view() == fView) {
			if (System.currentTimeMillis() > end) {
				fClient.shot();
				throw new AssertionError("the turn does not end: " + fGame.getState());
			}
			react();
			if (fGame.isPlayCardState()) {
				playCard();
			} else if (fGame.isActivateUnitState()) {
				activate();
				if (visible("phase_commit_activate"))
					done("phase_commit_activate");
			} else if (fGame.doesStateAllowMovement()) {
				if (!moved) {
					moved = true;
					if (move() != null)
						fMoves++;
				} else if (visible("phase_commit_move")) {
					done("phase_commit_move");
				}
			} else if (fGame.doesStateAllowAttack()) {
				if (battles < 4 && attack()) {
					battles++;
					fBattles++;
					Thread.sleep(1500);
				} else if (visible("phase_commit_attack")) {
					battles = 4;
					done("phase_commit_attack");
				}
			} else if (fGame.isChooseCardState()) {
				// the cards to choose from are shown on the board; after a while the first is taken
				if (choosing == 0)
					choosing = System.currentTimeMillis();
				else if (System.currentTimeMillis() - choosing > 3000)
					fGame.chooseCard(fGame.getCardToChoose().get(0));
			}
			Thread.sleep(200);
		}
	}
}
