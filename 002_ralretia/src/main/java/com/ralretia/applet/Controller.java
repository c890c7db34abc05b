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
 * What the game and the lobby tell the screen: messages, dialogs, state changes and the game's
 * animations.
 */
public interface Controller {

	/** Asks question yesnomsg; the answer comes back to the view as dialog id ynid. */
	boolean yesno(int yesnomsg, int ynid);

	void alert(int alertmsg, Object[] params);

	void help(int helpmsg, Object[] params);

	void help(String helpmsg, Object[] params);

	void chat(String name, int chatmsg, int wid);

	void chat(String name, String chatmsg, int wid);

	void chatError(String msg, Object[] params);

	void beep(int playerid);

	void batchRepaint(boolean on);

	void repaintView();

	void fireStateChange();

	void reset();

	void setFindInfo(ClientFindInfoRequest req);

	void setPlayerInfo(ClientPlayerInfoRequest req);

	void stopAnimations();

	/** The name as shown for a player of the given colour. */
	String getName(String name, int color);

	void animate(Animation animation, int nbframes) throws InterruptedException;

	Animation createNewCardAnimation(List<MMCard> cards, int from, int to);

	void newMedalAnimation(Medal medal, int from, int to) throws InterruptedException;

	void newMedalAnimation(List<Medal> medals, int from, int to) throws InterruptedException;

	void newDiceAnimation(List<Dice> dice, HexCoord coord);

	void newPlaneAnimation(Side side, BoardCoord target);

	void newTurn();

	void refreshRemovableUnits();
}
