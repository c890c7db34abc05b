/*
 * Shows the opponent's Russian commissar area. A card back is drawn at the bottom-left of the zone
 * when the opponent has a commissar chip card. The token image is then always drawn centred in the
 * zone, even when there is no opponent.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class OpponentRussianCommissarControl extends Control {
	private MMGame fGame;
	private MMGameView fGameView;
	private Pixmap fRCToken;
	private Pixmap fBack;

	public OpponentRussianCommissarControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		fGame = ((MMGameView) father).getGame();
		fGameView = (MMGameView) father;
		fRCToken = father.loadImage(ui.getPropertyOrDefault("token", name, "russian"));
		fBack = fGameView.getImage(ui.getString(name + ".back"));
	}

	@Override
	public String getType() {
		return "RussianCommissarControl";
	}

	@Override
	public void paint(GraphicContext g) {
		MMPlayer opp = fGame.getOpponent();
		if(opp != null) {
			CardName card = opp.getRussianCommissarChipCard();
			if(card != null) {
			    g.drawImage(fBack, fZone.x, fZone.y + fZone.height - fBack.getHeight() - 2, fBack.getWidth(), fBack.getHeight(), null);
			}
		}
		// The token is drawn last, so it sits on top of any card back.
		g.drawImage(fRCToken, fZone.x + (fZone.width - fRCToken.getWidth()) / 2, fZone.y + (fZone.height - fRCToken.getHeight()) / 2, null);
	}

	public void release() {
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

}
