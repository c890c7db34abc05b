/*
 * Draws the deck's card-back image and serves as a drag source for a face-down card. A drag can
 * start only in expert mode with manual drawing enabled, on the player's own turn. An Alt or AltGr
 * click in expert mode opens the shuffle popup instead. A cancelled drop is animated back to where
 * the drag began, and the deck never accepts drops itself.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.DADTrackAction;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.Popup;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.CancelDropAnimation;
import com.ralretia.mm.application.CardTrackingAction;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class DeckControl extends Control {

	private MMGame game;
	private Pixmap back;
	private MMGameView gameView;
	private Popup popup;

	public DeckControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		back = father.loadImage(ui.getProperty(name +	".back"));
		game = ((MMGameView)father).getGame();
		gameView = ((MMGameView)father);
	}

	@Override
	public String getType() {
		return "deck";
	}

	@Override
	public void paint(GraphicContext g) {
		// The image is 8 pixels shorter than the zone, keeps its aspect ratio, and is
		// right-aligned and vertically centred. Example: zone height 80 with a 50x70 back gives
		// h=72, w=51, drawn at x=zone right minus 51 and y=zone top plus 4.
		if(back != null) {
			Color color = g.getColor();
			int h = fZone.height - 8;
			float ratio = (float)back.getWidth()/back.getHeight(); 
			int w = (int)(h*ratio);
			g.drawImage(back, fZone.x+fZone.width-w, fZone.y+fZone.height/2 - h/2, w, h, null);
			g.setColor(color);
		}
	}

	public boolean mousePressed(MouseEvent e) {
		// Masking the button number with 1 accepts `BUTTON1` and also `BUTTON3`, whose value is 3.
		if(game.isExpert() && ((e.getButton()&1) == 1) && (e.isAltGraphDown() || e.isAltDown())) {
			popup = ShuffleDeckPopupContent.create(e, this, fView, fStrings);
			return popup.mousePressed(e);
		}else 
			return false;
	}

	public void release() {

	}

	/**
	 * The tracker's dx/dy offsets keep the grab point under the cursor. With a device, a rectangle
	 * the size of the card image is moved from the drop point back to the drag point. Without one,
	 * a `CancelDropAnimation` of the card image does the same through the game, with an empty
	 * completion task.
	 */
	public void cancelDrop(GraphicDevice g, Object o, String s, Point drag, Point drop, DADTrackAction tracker) {
		int origdx = 0;
		int origdy = 0;
		if (tracker instanceof CardTrackingAction) {
			CardTrackingAction cardtracker = (CardTrackingAction) tracker;
			origdx = cardtracker.getDx();
			origdy = cardtracker.getDy();
		}
		int w = 0, h = 0;
		if (o instanceof CardName) {
			Pixmap pixmap = gameView.getImage("cards/" + ((CardName)o).getImage(GameHelper.getLocaleString()));
			w = pixmap.getWidth();
			h = pixmap.getHeight();			
		}
		if (g!=null) {
			g.blit();
			Rectangle src = new Rectangle(drop.x - origdx, drop.y - origdy, w, h);
			Rectangle dst = new Rectangle(drag.x - origdx, drag.y - origdy, w, h);
			GraphicUtilities.movingRectangle(g, 10, gameView.getTimer(), src, dst);			
		}
		else {
			try {
				game.animate(
						new CancelDropAnimation(
								gameView.getImage("cards/" + ((CardName)o).getImage(GameHelper.getLocaleString())),
								drop.x - origdx, drop.y - origdy, drag.x - origdx, drag.y - origdy,
								new Runnable() {
									public void run() {}
								}
								)
						);
			} catch (InterruptedException ie) {}
		}
	}

	public void dragOver(GraphicDevice g, Object o, String s, Control source, Point p, int display, boolean target, boolean incontrol) {
		// Three nested rectangles are drawn in XOR mode, so repeating the same call erases the
		// highlight.
		if (g != null && !incontrol && (target || display == 0)) {
			g.setColor(Color.black);
			g.setXORMode(Color.white);
			g.drawRect(fZone.x- 1, fZone.y -1, fZone.width +2, fZone.height +2);
			g.drawRect(fZone.x- 2, fZone.y -2, fZone.width +4, fZone.height +4);
			g.drawRect(fZone.x- 3, fZone.y -3, fZone.width +6, fZone.height +6);
			g.setPaintMode();			
		}
	}

	public void dropTarget(GraphicDevice g, Object o, String s, Control source, Point p) {
	}

	public boolean isSource(Point p) {
		return game.isExpert() && game.getGameOptions().getExpertModeOptions().getManualCardsDrawing() && game.isMyTurn(); 
	}

	/**
	 * The dragged object is always the card back; the real card is not revealed by the drag.
	 */
	public Object getObject(Point p) {
		return CardName.back;
	}

	public String getSignature(Point p) {
		return "playedcard";
	}

	public DADTrackAction getTracker(GraphicDevice g, Point p, Object o, String s) {
		if (o instanceof CardName) {
			CardName c = (CardName) o;
			return GameHelper.createCardTracker(c, gameView, p.x - fZone.x, p.y - fZone.y);
		}
		return null;
	}

	public boolean isTarget(Point p, Object o, Control source, String s) {
		return false;
	}

	public Pixmap getBack() {
		return back;
	}
	
	/**
	 * Uses the same sizing as `paint`, so it needs a loaded back image.
	 */
	public Dimension getBackSize() {
		int h = fZone.height - 8;
		float ratio = (float)back.getWidth()/back.getHeight(); 
		int w = (int)(h*ratio);		
		return new Dimension(w, h);
	}

}
