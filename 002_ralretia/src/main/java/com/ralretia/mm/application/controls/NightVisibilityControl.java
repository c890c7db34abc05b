/*
 * Covers its zone with an overlay image for the board's current night visibility level and draws
 * nothing in daylight or when there is no game or board. The constructor loads one image per level
 * except DAYLIGHT, taking each path from the property named after the control, a dot, and the
 * level's number. Each repaint then looks up the board's current level in that map.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.game.pb.PBMMSed.NightVisibilityLevel;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.board.Board;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;
import java.util.EnumMap;

public class NightVisibilityControl extends Control {

	private MMGame game;
	private EnumMap<NightVisibilityLevel, Pixmap> visibility = new EnumMap<NightVisibilityLevel, Pixmap>(NightVisibilityLevel.class);
	private MMGameView gameView;

	public NightVisibilityControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		game = ((MMGameView) father).getGame();
		gameView = (MMGameView)father;
		for(NightVisibilityLevel l : NightVisibilityLevel.values()) {
			// DAYLIGHT gets no image, and paint never looks it up.
			if(l != NightVisibilityLevel.DAYLIGHT) {
				visibility.put(l, father.loadImage(ui.getProperty(name+"."+l.getNumber())));
			}
		}
	}

	@Override
	public String getType() {
		return "night";
	}

	@Override
	public void paint(GraphicContext g) {
		if (game != null) {
			Board board = game.getBoard();
			if(board != null && board.getVisibilityLevel() != NightVisibilityLevel.DAYLIGHT) {
				g.drawImage(visibility.get(board.getVisibilityLevel()), fZone.x, fZone.y, null);
			}
		}
	}

	public boolean mousePressed(MouseEvent e) {
		return false;
	}

	public void release() {
	}
}
