/*
 * Renders the local player's hand as a row of cards inside fZone and handles clicks and
 * drag-and-drop on it. getCards builds a weight-sorted list of CardSlot entries from the player's
 * cards on every call, and computeImgRect turns that list into one card size and a horizontal
 * step. paint, hit testing and position lookups all walk that same list with that step, so they
 * agree while the hand is unchanged between calls. A drag starts in getTracker, which takes the
 * card out of the player's hand; a drop target or cancelDrop then puts it back or passes it on.
 * extraSpace is the state shared by dragOver, paint and dropTarget for shift-drag reordering.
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
import com.ralretia.mm.application.MMPreferences;
import com.ralretia.mm.application.SoundName;
import com.ralretia.mm.application.ZoomCardMouseAction;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;
import com.google.common.collect.Lists;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerControl extends Control {
	private static final Logger log = LoggerFactory.getLogger(PlayerControl.class);
	/**
	 * Pixels by which an activated ambush card is drawn and hit-tested above the rest of the row.
	 */
	private static final int CARD_ACTIVATION_OFFSETY = 20;
	/**
	 * Extra pixels allowed between neighbouring cards in a short hand; computeImgRect caps the
	 * step at card width plus this.
	 */
	private static final int MAX_SPACE = 5;
	private MMGame fGame;
	private MMGameView fGameView;
	/**
	 * Chosen once in the constructor from the auto-sort preference. getCards sorts by its weights,
	 * and shift-drag reordering is only offered when it is the identity strategy.
	 */
	private CardSortingStrategy fAutoSort;
	/**
	 * Display index before which paint opens a 40-pixel gap while a reorder drag hovers a card; -1
	 * means no gap. dragOver sets it, dropTarget consumes it, and enter, exit and cancel reset it.
	 */
	private int	extraSpace = -1;
	
	/**
	 * Pairs a card with two indexes. fSlot is its display index and is set only by getCardSlot.
	 * fOriginalSlot is its index in the player's own card list and is used to remove or reinsert
	 * it. reorder marks a shift-drag that started in this hand.
	 */
	public static class CardSlot {
		public CardName fCard;
		public int fSlot;
		public int fOriginalSlot;
		public boolean reorder;
	}
	
	public PlayerControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
		
		// The parent view must be an MMGameView, or this cast fails.
		fGame = ((MMGameView)father).getGame();
		fGameView = (MMGameView)father;
		fAutoSort = MMPreferences.getInstance().getAutoSortCards() ? new DefaultCardSortingStrategy():new IdentityCardSortingStrategy();
	}
	
	@Override
	public String getType() {
		return "PlayerControl";
	}
	
	public boolean mousePressed(MouseEvent e) {
		// Control-click or the right button opens a zoom on the card under the pointer; the event
		// is consumed even when no card is hit.
		if (e.isControlDown() || (e.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
	    	CardName c = hitCard(e.getPoint());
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
		int dx = 0;
		int dy = 0;
		int i;
		
		if (fGame.getMe()!=null) {
			List<CardSlot> cards = getCards();
			Rectangle r = computeImgRect(cards);
			dx = r.x;
			i=0;
			int x=0;
			for (CardSlot card: cards) {
				// Example: with extraSpace 2, cards 0 and 1 stay in place and card 2 and every
				// later card shift right by 40 pixels.
				if (i==extraSpace)
					x+=40; // if we're going to insert space, just display the cards to the right of that insertion.
				Pixmap img = fGameView.getImage("cards/"+card.fCard.getImage(GameHelper.getLocaleString()));
				if (card.fCard == CardName.ambush && 	fGame.getMe().isAmbushActivated())
					dy = -CARD_ACTIVATION_OFFSETY;
				else
					dy =0;
				
				g.drawImage(img, fZone.x+x+4, fZone.y + dy, r.width, r.height, null);
				// dx is the step from computeImgRect, not the card width, so cards overlap
				// whenever the step is smaller than a card.
				x+=dx;
				i++;
			}
			
		}
	}
	
	private List<CardSlot> getCards() {
		List<CardSlot> list = Lists.newArrayList();
		int i = 0;
		for (CardName c: getGame().getMe().getCards()) {
			CardSlot slot = new CardSlot();
			slot.fCard = c;
			// The index is taken before sorting, so fOriginalSlot always addresses the player's
			// unsorted list.
			slot.fOriginalSlot = i++;
			list.add(slot);
		}
		Collections.sort(list, new Comparator<CardSlot>() {
			@Override
			public int compare(CardSlot as, CardSlot bs) {
				// Ascending by weight. Collections.sort is stable, so cards with equal weight keep
				// their hand order.
				return fAutoSort.getWeight(as)-fAutoSort.getWeight(bs);
			}});
		
		return list;
	}
	
	public void release() {
	}
	
	public void mouseEnter(MouseEvent e) {
		extraSpace = -1;
	}
	
	public void mouseClicked(MouseEvent e) {
		// A double left click plays the hit card in the play-card phase or puts it on the
		// commissar chip. Any other left click without Control can only activate an ambush.
		if (e.getClickCount()==2 && (e.getModifiers()&InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK) {
	    	if (!fGame.isLurking() && fGame.isMyTurn() && fGame.isPlayCardState()) {
		    	CardSlot hitc = getCardSlot(e.getPoint());
				if (hitc != null &&
					hitc.fCard != CardName.ambush && fGame.canPlay(hitc.fCard) && fGame.getMe().canPlay(hitc.fCard)) {
					// The card leaves the hand before playCard, which receives its display slot.
					fGame.getMe().remove(hitc.fCard);
					fGame.playCard(hitc.fCard, hitc.fSlot, null);
				} else if (fGame.isRussianCommissar()) {
			    	// When the card can't be played normally but this player is the commissar, the
			    	// double click puts it on the chip instead.
			    	if (hitc != null && hitc.fCard != CardName.ambush) {
			    		fGame.playRussianCommissarChip(hitc.fCard, null);
			    	}
				}
			} else if (fGame.isRussianCommissarActionRequestState() && fGame.isRussianCommissar()) {
		    	CardSlot hitc = getCardSlot(e.getPoint());
		    	if (hitc != null &&
		    			hitc.fCard != CardName.ambush && fGame.canPlay(hitc.fCard) && fGame.getMe().canPlay(hitc.fCard)) {
		    		fGame.moveCardToRussianCommissarChip(hitc.fCard, null);
		    	}
			}
		} else if (fGame.getMe().canPlay(CardName.ambush) && !e.isControlDown() && (e.getModifiers()&InputEvent.BUTTON1_MASK)==InputEvent.BUTTON1_MASK) {
	    	// Reached by any left click without Control that is not a double left click, and only
	    	// when the player may play the ambush.
	    	CardSlot hitc = getCardSlot(e.getPoint());
			if (hitc != null && hitc.fCard == CardName.ambush) {
				fGame.activateAmbush(hitc);
			}
		}
	}
	
	public void mouseExit(MouseEvent e) {
		extraSpace = -1;
	}
	
	public void mouseMoved(MouseEvent e) {
	}
	
	protected CardName hitCard(Point p) {
		CardName candidate = null;
		Rectangle rect = new Rectangle();
		rect.x = fZone.x+4;
		
		List<CardSlot> cards = getCards();
		Rectangle imgr = computeImgRect(cards); 
		for (CardSlot card: cards) {
			rect.width = imgr.width;
			rect.height = imgr.height;
			rect.y = fZone.y;
			if (card.fCard == CardName.ambush && 	fGame.getMe().isAmbushActivated())
				rect.y -= CARD_ACTIVATION_OFFSETY;
			// Card boxes overlap when the step is narrower than a card. The loop keeps the last
			// match, which is the card painted on top.
			if (rect.contains(p))
				candidate = card.fCard;
			
			rect.x += imgr.x;
		}
		
		return candidate;
	}
	
	/**
	 * Returns the painted card size as width and height and the step between card left edges as x;
	 * y is always 0. Height is the zone height, and width keeps the first card's aspect ratio.
	 * Example with a zone 408 wide (zw 400) and cards 60 wide: 5 cards give 60+(400-300)/4 = 85,
	 * capped to 65. 10 cards give 60*9 = 540, which is not below 408, so the step is (400-60)/9 =
	 * 37 and the cards overlap. A single card leaves the step at 0.
	 */
	private Rectangle computeImgRect(List<CardSlot> cards) {
		// Analyze the space
		int dx = 0;
		int w = 0;
		int h = 0;
		
		if (cards.size() > 0) {
			Pixmap img = fGameView.getImage("cards/"+cards.get(0).fCard.getImage(GameHelper.getLocaleString()));
			w = img.getWidth();
			h = img.getHeight();
		}
		float oldratio = (float)w/h;

		int zw = fZone.width-8;
		int zh = fZone.height;
		h = (int) (zh/1.0f);
		w = (int)(oldratio*h);
		
		if (cards.size() > 1) {
			if (w*(cards.size()-1) < fZone.width)
				dx = w+(int)(((float)(zw-w*cards.size()))/(cards.size()-1));
			else
				dx = (int)(((float)(zw-w))/(cards.size()-1));
		}
		
		if (dx > MAX_SPACE+w)
			dx = MAX_SPACE+w;

		return new Rectangle(dx, 0, w, h);
	}

	protected CardSlot getCardSlot(Point p) {
		Rectangle rect = new Rectangle();
		rect.x = fZone.x+4;
		
		List<CardSlot> cards = getCards();
		Rectangle imgr = computeImgRect(cards); 

		int i=0;
		for (CardSlot card: cards) {
			// Every card but the last gets a box as wide as the step, so boxes don't overlap and
			// the first match is the visible part; the last card gets its full width.
			rect.width = i<cards.size()-1?imgr.x:imgr.width;
			rect.height = imgr.height;
			rect.y = fZone.y;
			if (card.fCard == CardName.ambush && 	fGame.getMe().isAmbushActivated())
				rect.y -= CARD_ACTIVATION_OFFSETY;
			if (rect.contains(p)) {
				CardSlot slot = new CardSlot();
				slot.fCard = card.fCard;
				slot.fOriginalSlot = card.fOriginalSlot;
				// The result is a fresh CardSlot whose fSlot is the display index and whose
				// reorder is false.
				slot.fSlot = i;
				return slot;
			}

			rect.x += imgr.x;
			i++;
		}
		
		return null;
	}
	
	private Rectangle getCardPosition(CardName xcard) {
		Rectangle rect = new Rectangle();
		rect.x = fZone.x+4;
		List<CardSlot> cards = getCards();
		Rectangle imgr = computeImgRect(cards); 
		for (CardSlot card: cards) {
			rect.width = imgr.width;
			rect.height = imgr.height;
			rect.y = fZone.y;
			if (card.fCard == CardName.ambush && 	fGame.getMe().isAmbushActivated())
				rect.y -= CARD_ACTIVATION_OFFSETY;
			// Matches by card value, so with duplicate cards the first one in display order is
			// returned.
			if (xcard == card.fCard)
				return rect;
			
			rect.x += imgr.x;
		}
		
		return null;
	}
	
	private Rectangle getCardPosition(int slot) {
		Rectangle rect = new Rectangle();
		rect.x = fZone.x+4;
		List<CardSlot> cards = getCards();
		Rectangle imgr = computeImgRect(cards); 

		rect.width = imgr.width;
		rect.height = imgr.height;
		rect.y = fZone.y;

		// Uses the step alone, without the ambush lift; getTracker uses it for the grab offset.
		rect.x += slot*imgr.x;
		
		return rect;
	}
	
	/**
	 * Shift-drag reordering is checked first and ignores turn and phase. Otherwise a card can be
	 * dragged in the play-card phase, with expert manual drawing on the player's turn, or in a
	 * commissar request when the game allows that card on the chip.
	 */
	public boolean isSource(MouseEvent e, Point p) {
		// Can reorder any cards no matter what...
		if (isReorderDAD(e) && hitCard(p) != null)
			return true;
		if (!fGame.isLurking() && fGame.isMyTurn() && fGame.isPlayCardState()) {
			CardName hitc = hitCard(p);
			if (hitc != null)
				return true;
		} else if (fGame.isExpert() && fGame.getGameOptions().getExpertModeOptions().getManualCardsDrawing() && fGame.isMyTurn()) {
			CardName hitc = hitCard(p);
			if (hitc != null)
				return true;
		} else if (fGame.isRussianCommissarActionRequestState() && fGame.isRussianCommissar()) {
			CardName hitc = hitCard(p);
			if (hitc != null && fGame.canUseAsRussianCard(hitc) )
				return true;
		}
		return false;
	}
	
	public Object getObject(MouseEvent e, Point p) {
		CardSlot cardSlot = getCardSlot(p);
		if (cardSlot != null) {
			// Read later by this control's isTarget and dragOver and by
			// RussianCommissarControl.isTarget, which refuses reorder drags.
			cardSlot.reorder = isReorderDAD(e);
		}
		return cardSlot;
	}

	private boolean isReorderDAD(MouseEvent e) {
		return e.isShiftDown() && fAutoSort instanceof IdentityCardSortingStrategy;
	}
	
	public String getSignature(Point p) {
		if (hitCard(p) != null) 
			return "player";
		else
			return "";
	}
	
	public DADTrackAction getTracker(GraphicDevice g, Point p, Object o, String s) {
		MMPlayer player = fGame.getMe();
		if (player !=null && o instanceof CardSlot && fGame.getMe().contains(((CardSlot)o).fCard)) {
			CardName c = ((CardSlot)o).fCard;
			int slot = ((CardSlot)o).fSlot;
			Rectangle r = getCardPosition(slot);
			
			if (r != null) {
				log.info("getTracker: removing card {} at slot {}", c, slot);
				
				fGame.getSoundManager().play(SoundName.CARD_CLICK);
				// The card leaves the hand by its original index for the whole drag, so the drop
				// or cancel path has to add it back or pass it on.
				player.remove(((CardSlot)o).fOriginalSlot);
								
				// The offset is the grab point relative to the card's top-left corner, so the
				// dragged image stays under the pointer where it was grabbed.
				return GameHelper.createCardTracker(c, fGameView, p.x-r.x, p.y-r.y);
			}
		}
		
		return null;
	}
	
	public boolean isTarget(MouseEvent e, Point p, Object o, Control source, String s) {
		if (o instanceof CardSlot) {
			CardSlot slot = (CardSlot) o;
			// Own reorder drags are accepted anywhere over this control. Apart from that, only a
			// bare CardName is accepted, and only with expert manual drawing.
			if (source == this && slot.reorder)
				return true;
		}
		
		return (fGame.isExpert() && fGame.getGameOptions().getExpertModeOptions().getManualCardsDrawing() && o instanceof CardName);
	}
	
	public void dragOver(MouseEvent e, GraphicDevice g, Object o, String s, Control source, Point p, int display, boolean target, boolean incontrol) {
		if (o instanceof CardSlot) {
			CardSlot slot = (CardSlot) o;
			if (source == this && slot.reorder) {
				CardSlot cardSlot = getCardSlot(p);
				if (cardSlot != null) {
					// While reordering over a card, its display slot is recorded so that paint
					// opens a gap there, and the border highlight is skipped.
					extraSpace = cardSlot.fSlot;
					return;
				}
			}
		}
		
		extraSpace = -1;
		
		// Draws three nested rectangles around the zone in XOR mode, so drawing them again with
		// the same colours removes them.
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
		// A reorder drop inserts the card at the hovered display index. At this point the hand
		// lacks the dragged card, because getTracker removed it.
		if (extraSpace >= 0 && source == this && o instanceof CardSlot) {
			CardName c = ((CardSlot)o).fCard;
			fGame.getMe().insert(c, extraSpace);
			extraSpace = -1;
			return;
		}
		
		if (o instanceof CardSlot) {
			CardName c = ((CardSlot)o).fCard;
			if (source == this) {
				// A drop back on this hand without a gap appends the card to the end of the hand
				// rather than returning it to its original index.
				fGame.getMe().add(c);
			}
		} else if (o == CardName.back) {
			// When the dragged object is CardName.back, the game is asked for a deck card.
			fGame.askForDeckCard(false);
		}
	}
	
	public void cancelDrop(GraphicDevice g, Object o, String s, Point drag, Point drop, final DADTrackAction tracker) {
		extraSpace = -1;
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

		// With a device, the animation runs here and the card goes back at its hand index.
		// Otherwise the animation is queued and the card returns at its hand index when it ends. w
		// and h are the image's own size, not the painted size.
		if (g != null) {
			g.blit();
			Rectangle src = new Rectangle(drop.x-origdx, drop.y-origdy, w, h);
			Rectangle dst = new Rectangle(drag.x-origdx, drag.y-origdy, w, h);
			GraphicUtilities.movingRectangle(g, 10, fGameView.getTimer(), src, dst);
			// Reinserts the card at fOriginalSlot, restoring the hand order it was removed from.
			fGame.getMe().insert(((CardSlot)o).fCard, ((CardSlot)o).fOriginalSlot);	
		} else try {
			final MMPlayer player = fGame.getMe();
			// The player is captured now, so the runnable reinserts the card into that player when
			// the queued animation ends.
			fGame.animate(new CancelDropAnimation(fGameView.getImage("cards/"+((CardSlot)o).fCard.getImage(GameHelper.getLocaleString())), drop.x-origdx, drop.y-origdy, drag.x-origdx, drag.y-origdy, new Runnable() {
				@Override
				public void run() {
					player.insert(((CardSlot)o).fCard, ((CardSlot)o).fOriginalSlot);
				}
			}));
		} catch (InterruptedException ie) {}
	}

	protected MMGame getGame() {
		return fGame;
	}
}
