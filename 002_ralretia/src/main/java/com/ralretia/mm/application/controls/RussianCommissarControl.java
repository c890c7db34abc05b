/*
 * Shows the card on the local player's Russian commissar chip, scaled to the zone height, with the
 * token image centred over the zone, and accepts cards dragged out of the player's hand. Drops
 * from a PlayerControl are routed by game state: during a commissar action request the card is
 * moved to the chip, and in the play-card phase it is played as the chip. Other drops return the
 * card to the hand. As a source, the chip card is offered only with expert manual drawing on the
 * player's turn, and getTracker then calls playRussianCommissarChipCard on the player.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.DADTrackAction;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.MMPlayer;
import com.ralretia.mm.application.CancelDropAnimation;
import com.ralretia.mm.application.CardTrackingAction;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.SoundName;
import com.ralretia.mm.application.ZoomCardMouseAction;
import com.ralretia.mm.application.controls.PlayerControl.CardSlot;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RussianCommissarControl extends Control {
	private static final Logger log = LoggerFactory.getLogger(RussianCommissarControl.class);
	private MMGame fGame;
	private MMGameView fGameView;
	/**
	 * Drawn centred over the zone on every paint, whether or not the chip holds a card.
	 */
	private Pixmap fRCToken;
	
	public RussianCommissarControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		
		fGame = ((MMGameView)father).getGame();
		fGameView = (MMGameView)father;
		fRCToken = father.loadImage(ui.getPropertyOrDefault("token", name, "russian"));
	}
	
	@Override
	public String getType() {
		return "RussianCommissarControl";
	}

	public boolean mousePressed(MouseEvent e) {
		// Control-click or the right button zooms the chip card; the event is consumed even when
		// the chip is empty.
		if (e.isControlDown() || (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
	    	CardName c = fGame.getMe().getRussianCommissarChipCard();
	    	e.consume();
	    	if (c != null)
	    		return fView.registerMouseAction(new ZoomCardMouseAction(c, fGameView, fZone), e);
	    	else
	    		return false;
	    	}
	    	else
	    		return false;
	}
	
	@Override
	public void paint(GraphicContext g) {
		if (fGame.getMe()!=null) {
			CardName card = fGame.getMe().getRussianCommissarChipCard();
			if (card != null) {
				// The card is drawn at the zone's top-left at zone height and keeps its aspect
				// ratio; it is not centred.
				Rectangle r = computeImgRect(card);
				g.drawImage(fGameView.getImage("cards/"+card.getImage(GameHelper.getLocaleString())), fZone.x, fZone.y, r.width, r.height, null);
			}
		}
		
		// Draw the Russian token on top.
		g.drawImage(fRCToken, fZone.x+(fZone.width-fRCToken.getWidth())/2, fZone.y+(fZone.height-fRCToken.getHeight())/2, null);
	}
	
	public void release() {
	}
	
	public void mouseEnter(MouseEvent e) {
	}
	
	public void mouseClicked(MouseEvent e) {
	}
	
	public void mouseExit(MouseEvent e) {
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	protected CardSlot getCardSlot(Point p) {
		// Returns null for every point, so getObject yields null as well.
		return null;
	}

	
	private Rectangle getCardPosition(int slot) {
		// The whole zone stands for the card position, so the grab offset in getTracker is
		// measured from the zone's top-left corner.
		return fZone;
	}
	
	public boolean isSource(Point p) {
		// Requires expert manual drawing, the player's turn, and a card on the chip.
		if (fGame.isExpert() && fGame.getGameOptions().getExpertModeOptions().getManualCardsDrawing() && fGame.isMyTurn()) {
			CardName hitc = fGame.getMe().getRussianCommissarChipCard();
			if (hitc != null)
				return true;
		}
		return false;
	}
	
	public Object getObject(Point p) {
		return getCardSlot(p);
	}
	
	public String getSignature(Point p) {
		// Returns "player", the same signature the hand uses, whenever the chip holds a card.
		if (fGame.getMe().getRussianCommissarChipCard()!=null) 
			return "player";
		else
			return "";
	}
	
	public DADTrackAction getTracker(GraphicDevice g, Point p, Object o, String s) {
		MMPlayer player = fGame.getMe();
		// Only a CardSlot naming the current chip card starts a drag. The player's
		// playRussianCommissarChipCard is called before the tracker is built.
		if (player !=null && o instanceof CardSlot && fGame.getMe().getRussianCommissarChipCard() == ((CardSlot)o).fCard) {
			CardName c = ((CardSlot)o).fCard;
			int slot = ((CardSlot)o).fSlot;
			Rectangle r = getCardPosition(slot);
			
			if (r != null) {
				log.info("getTracker: removing card {} at slot {}", c, slot);
				
				fGame.getSoundManager().play(SoundName.CARD_CLICK);
				player.playRussianCommissarChipCard();
								
				return GameHelper.createCardTracker(c, fGameView, p.x-r.x, p.y-r.y);
			}
		}
		
		return null;
	}
	
	public boolean isTarget(Point p, Object o, Control source, String s) {
		if (o instanceof CardSlot) {
			CardSlot c = (CardSlot) o;
			// Reorder drags belong to the hand and are never accepted here.
			if (c.reorder)
				return false;
		}
		
		if (fGame.isExpert() && fGame.getGameOptions().getExpertModeOptions().getManualCardsDrawing() && o instanceof CardName)
			return true;
		// Outside a commissar request and the play-card phase, only the expert manual-drawing case
		// above is accepted.
		if (!fGame.isRussianCommissarActionRequestState() && !fGame.isPlayCardState())
			return false;
		return fGame.isRussianCommissar() && o instanceof CardSlot && source instanceof PlayerControl;
	}
	
	public void dragOver(GraphicDevice g, Object o, String s, Control source, Point p, int display, boolean target, boolean incontrol) {
		if (g != null && !incontrol && (target || display == 0)) {
			g.setColor(Color.black);
			g.setXORMode(Color.white);
			g.drawRect(fZone.x-1, fZone.y-1, fZone.width+2, fZone.height+2);
			g.drawRect(fZone.x-2, fZone.y-2, fZone.width+4, fZone.height+4);
			g.drawRect(fZone.x-3, fZone.y-3, fZone.width+6, fZone.height+6);
			g.setPaintMode();
		}
	}
	
	public void dropTarget(GraphicDevice g, Object o, String s, Control source, Point p) {
		if (o instanceof CardSlot) {
			CardName c = ((CardSlot)o).fCard;
			// PlayerControl.getTracker took the dropped card out of the hand, so each accepted
			// branch adds it back before the game call. Cards that aren't playable, or drops from
			// this control itself, simply go back to the hand.
			if (source != this && (c.isPlayable())) {
				if (source instanceof PlayerControl && fGame.isRussianCommissarActionRequestState() && fGame.isRussianCommissar()) {
					fGame.getMe().add(c);
					fGame.moveCardToRussianCommissarChip(c);
				} else if (source instanceof PlayerControl && fGame.isPlayCardState() && fGame.isRussianCommissar()) {
					fGame.getMe().add(c);
					fGame.playRussianCommissarChip(c, p);
				}
			} else
				fGame.getMe().add(c);
		} else if (o == CardName.back) {
			fGame.askForDeckCard(false);
		}
	}
	
	public void cancelDrop(GraphicDevice g, Object o, String s, Point drag, Point drop, final DADTrackAction tracker) {
		int origdx = 0;
		int origdy = 0;
		if (tracker instanceof CardTrackingAction) {
			CardTrackingAction cardtracker = (CardTrackingAction)tracker;
			origdx = cardtracker.getDx();
			origdy = cardtracker.getDy();
		}
		
		int w = 0;
		int h = 0;
		
		if (o instanceof CardSlot) {
			Pixmap pixmap = fGameView.getImage("cards/"+((CardSlot)o).fCard.getImage(GameHelper.getLocaleString()));
			w = pixmap.getWidth();
			h = pixmap.getHeight();
		}

		if (g != null) {
			g.blit();
			Rectangle src = new Rectangle(drop.x-origdx, drop.y-origdy, w, h);
			Rectangle dst = new Rectangle(drag.x-origdx, drag.y-origdy, w, h);
			GraphicUtilities.movingRectangle(g, 10, fGameView.getTimer(), src, dst);
			// The card is appended to the hand, not put back on the chip; o may also be a bare
			// CardName here.
			fGame.getMe().add(o instanceof CardSlot ? ((CardSlot)o).fCard : (CardName)o);	
		} else try {
			final MMPlayer player = fGame.getMe();
			fGame.animate(new CancelDropAnimation(fGameView.getImage("cards/"+((CardSlot)o).fCard.getImage(GameHelper.getLocaleString())), drop.x-origdx, drop.y-origdy, drag.x-origdx, drag.y-origdy, new Runnable() {
				@Override
				public void run() {
					// Runs when the queued animation ends and appends the card to the captured
					// player's hand.
					player.add(((CardSlot)o).fCard);
				}
			}));
		} catch (InterruptedException ie) {}
	}
	
	private Rectangle computeImgRect(CardName card) {
		// Analyze the space
		int dx = 0;
		int w = 0;
		int h = 0;
		
		Pixmap img = fGameView.getImage("cards/"+card.getImage(GameHelper.getLocaleString()));
		w = img.getWidth();
		h = img.getHeight();
		float oldratio = (float)w/h;

		int zw = fZone.width;
		int zh = fZone.height;
		// Example: a 100x150 image in a zone 120 high gives a ratio of 0.667, h 120 and w 80. Only
		// the width and height of the result are used.
		h = (int) (zh/1.0f);
		w = (int)(oldratio*h);

		return new Rectangle(0, 0, w, h);
	}

	protected MMGame getGame() {
		return fGame;
	}
}
