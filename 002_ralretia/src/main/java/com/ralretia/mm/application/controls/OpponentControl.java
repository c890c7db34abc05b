/*
 * Draws the backs of the opponent's hand cards side by side along the bottom of the zone, one back
 * per card, and draws nothing while there is no opponent.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class OpponentControl extends Control {
	private static final int MAX_SPACE = 5;

	private MMGame fGame;
	private MMGameView fGameView;
	private Pixmap fBack;

	public OpponentControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView) father).getGame();
		fGameView = (MMGameView) father;
		fBack = fGameView.getImage(ui.getString(name + ".back"));
	}

	@Override
	public String getType() {
		return "OpponentControl";
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	@Override
	public void paint(GraphicContext g) {
		MMPlayer p = fGame.getOpponent();
		if(p != null) {
			int cards = fGame.getOpponent().nbCards();
			int x = 0;
			// The cards are spread so the first one starts at the left edge and the last one ends
			// at the right edge; the divisor is forced to 1 for zero or one card. Example: width
			// 300, back 60 and 5 cards give 240/4 = 60, while 2 cards would give 240, capped to
			// 65.
			int dx = (fZone.width- fBack.getWidth()) / (cards <=1?1:cards-1);
			if (dx > MAX_SPACE + fBack.getWidth())
				dx = MAX_SPACE + fBack.getWidth();
			for (int card = 0; card < cards; card++) {
				// Each back rests 2 pixels above the zone's bottom edge.
				g.drawImage(fBack, fZone.x + x, fZone.y + fZone.height - fBack.getHeight() - 2, fBack.getWidth(), fBack.getHeight(), null);
				x += dx;
			}
		}
	}

	public void release() {
	}
}
