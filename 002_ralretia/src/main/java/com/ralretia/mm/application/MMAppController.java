/*
 * Game controller for the application view. It forwards game events to the MMGameView and its
 * "board" control, and sends chat traffic to an optional ChatController. Card animations are built
 * here as sprite animations that move the cards and scale them up. Medal animations are run
 * through animate and may be interrupted. Dice, plane and removable-unit updates go to the board
 * control, which is fetched by name on each call.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.ScaleCommand;
import com.ralretia.applet.SpriteAnimation;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.MMCard;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.medal.Medal;

import java.util.List;

public class MMAppController extends MMController {

	private ChatController fChat;

	public MMAppController(MMGameView gv, ChatController chat)
	{
		fView = gv;
		fChat = chat;
	}

	@Override
	public boolean yesno(int yesnomsg, int ynid) {
		System.out.println( "--> yesno " + yesnomsg );
		return fView.yesno(yesnomsg, ynid);
	}

	@Override
	public void newTurn() {
		fView.newTurn();
	}

	@Override
	public Animation createNewCardAnimation(List<MMCard>cards, int from, int to) {
		// The cards move from the from position to the to position and scale from 0 to 1; each
		// command is given 30 as its first argument.
		SpriteAnimation.Command[] c = { 
				new CardCommandAnimation.MoveCommand(30, from, to), 
				new ScaleCommand(30, 0.0f, 1.0f)
		};

		return new CardCommandAnimation(cards, c); 
	}

	@Override
	public void newMedalAnimation(Medal medal, int from, int to)throws InterruptedException {
		// animate may throw InterruptedException, which passes straight on to the caller.
		animate(new MedalAnimation(medal, from, to),10, false);
	}

	@Override
	public void newMedalAnimation(List<Medal> medal, int from, int to) throws InterruptedException{
		animate(new MedalAnimation(medal, from, to),10, false);
	}

	@Override
	public void newDiceAnimation(List<Dice> dr, HexCoord coord) {
		BoardControl c = (BoardControl)fView.getControlByName("board");
		c.startThrowDiceAnimation( dr, coord );
	}

	@Override
	public void refreshRemovableUnits() {
		BoardControl c = (BoardControl)fView.getControlByName("board");
		c.refreshRemovableUnits();
	}

	@Override
	public void newPlaneAnimation(Side side, BoardCoord target) {
		BoardControl c = (BoardControl)fView.getControlByName("board");
		c.startPlaneAnimation(side, target);
	}

	@Override
	public void chat(String name, int chatmsg, int wid) {
		// When there is no chat controller, chat lines are silently dropped.
		if (fChat != null) {
			fChat.chat(name, chatmsg, wid);
		}
	}

	@Override
	public void chat(String name, String chatmsg, int wid) {
		if (fChat != null) {
			fChat.chat(name, chatmsg, wid);
		}
	}

	public ChatController getChat() {
		return fChat;
	}


	@Override
	public void beep(int pid) {
		// A ring from the lobby is shown as a chat line from ":::" rather than played as a beep.
		if (fChat != null) {
			fChat.chat(":::", "You're being ringed from the multiplayer lobby");
		}
	}

}
