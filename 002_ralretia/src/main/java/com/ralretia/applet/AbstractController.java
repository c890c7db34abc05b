/*
 * Gives do-nothing defaults for the controller calls a game makes, so a subclass overrides only
 * what its screen shows: questions answer no, names come back as given, the card animation factory
 * gives null, and the animation calls return at once.
 */
package com.ralretia.applet;

import com.ralretia.mm.Side;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.medal.Medal;
import com.ralretia.req.ClientFindInfoRequest;
import com.ralretia.req.ClientPlayerInfoRequest;

import java.util.List;

/**
 * A controller that ignores everything; subclasses take what their screen shows.
 */
public abstract class AbstractController implements Controller {

	/**
	 * Answers no to every question, whatever the message.
	 */
	public boolean yesno(int yesnomsg, int ynid) {
		return false;
	}

	public void alert(int alertmsg, Object[] params) {
	}

	public void help(int helpmsg, Object[] params) {
	}

	public void help(String helpmsg, Object[] params) {
	}

	/**
	 * Says chatmsg as name in no particular window.
	 */
	public void chat(String name, String chatmsg) {
		// Routed to the windowed form with -1, so a subclass that overrides only chat(name,
		// chatmsg, wid) also gets these lines.
		chat(name, chatmsg, -1);
	}

	public void chat(String name, int chatmsg, int wid) {
	}

	public void chat(String name, String chatmsg, int wid) {
	}

	public void chatError(String msg, Object[] params) {
	}

	public void beep(int playerid) {
	}

	public void batchRepaint(boolean on) {
	}

	public void repaintView() {
	}

	public void fireStateChange() {
	}

	public void reset() {
	}

	public void setFindInfo(ClientFindInfoRequest req) {
	}

	public void setPlayerInfo(ClientPlayerInfoRequest req) {
	}

	public void stopAnimations() {
	}

	/**
	 * Ignores color and returns the name unchanged.
	 */
	public String getName(String name, int color) {
		return name;
	}

	/**
	 * Returns at once without drawing a frame, so BaseGame.animate never holds the game thread
	 * here.
	 */
	public void animate(Animation animation, int nbframes) throws InterruptedException {
	}

	public Animation createNewCardAnimation(List<MMCard> cards, int from, int to) {
		return null;
	}

	public void newMedalAnimation(Medal medal, int from, int to) throws InterruptedException {
	}

	public void newMedalAnimation(List<Medal> medals, int from, int to) throws InterruptedException {
	}

	public void newDiceAnimation(List<Dice> dice, HexCoord coord) {
	}

	public void newPlaneAnimation(Side side, BoardCoord target) {
	}

	public void newTurn() {
	}

	public void refreshRemovableUnits() {
	}
}
