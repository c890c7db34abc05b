/*
 * Shows the top card of the discard pile in its zone and lets the player inspect or discard cards
 * through it. A Ctrl or right-button press zooms the played card, and an Alt press in expert mode
 * opens a shuffle-deck popup. In expert games with manual card drawing, the zone accepts card
 * slots dragged from PlayerControl and discards them through the game. cancelDrop animates a card
 * back from the drop point to the drag point.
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
import com.ralretia.mm.application.CancelDropAnimation;
import com.ralretia.mm.application.CardTrackingAction;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.ZoomCardMouseAction;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class PlayedCardControl extends Control {
    public PlayedCardControl(View father, String name, UIProperties ui, UIProperties text)
    {
        super(father, name, ui, text);
        fGame = ((MMGameView)father).getGame();
        fGameView = (MMGameView)father;
    }

    public String getType()
    {
        return "played_card";
    }

    public boolean mousePressed(MouseEvent e)
    {
        // For a counter_attack card the counter-attack operand card is zoomed instead.
        if(e.isControlDown() || (e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
        {
            CardName c = fGame.getPlayedCard();
            if(c != null)
            {
                if (c == CardName.counter_attack) {
					c = fGame.getCounterAttackOperandCard();
				}
                Control cl = fView.getControlByName("player");
                // The zoom is placed using the player control's bounds; without that control the
                // press is not consumed.
                return cl != null && fView.registerMouseAction(new ZoomCardMouseAction(c, fGameView, cl.getBounds()), e);
            }
        }
        // In expert mode a left press with Alt or AltGr goes to the shuffle-deck popup, which
        // decides whether the event is consumed.
        if(fGame.isExpert() && (e.getButton() & MouseEvent.BUTTON1) == MouseEvent.BUTTON1 && (e.isAltGraphDown() || e.isAltDown()))
        {
        	return ShuffleDeckPopupContent.create(e, this, fView, fStrings).mousePressed(e);
        }
        return false;
    }
    
    public void paint(GraphicContext g)
    {
        if(fGame == null || fGame.getMe() == null) return;
        Color color = g.getColor();
        paintPlayedCard(g);
        g.setColor(color);
    }
    
    private void paintPlayedCard(GraphicContext g)
    {
        // For counter_attack the operand card is drawn first, 2 px further right and 15 px higher,
        // so the counter_attack card painted next overlaps it.
        CardName p = fGame.getTopOfDiscardPile();
        if(p == CardName.counter_attack){
        	Pixmap img = fGameView.getImage("cards/" + fGame.getCounterAttackOperandCard().getImage(GameHelper.getLocaleString()));
        	// Height is the zone height minus 8 and width keeps the image aspect ratio: a 108 px
        	// zone and a 200x300 image give h 100 and w 66, right-aligned and vertically centred.
        	int h = fZone.height - 8;
        	float ratio = (float)img.getWidth() / (float)img.getHeight();
        	int w = (int)(h * ratio);
        	g.drawImage(img, fZone.x + fZone.width - w + 2, fZone.y + fZone.height / 2 - h / 2 - 15, w, h, null);
        }
        if(p != null)
        {
            Pixmap img = fGameView.getImage("cards/" + p.getImage(GameHelper.getLocaleString()));
            int h = fZone.height -8;
            float ratio = (float)img.getWidth() / (float)img.getHeight();
            int w = (int)(h * ratio);
            g.drawImage(img, fZone.x + fZone.width - w, fZone.y + fZone.height / 2 - h / 2, w, h, null);
        }
    }

    public void release()
    {
    }

    // Drag and Drop methods

    public boolean isSource(Point p)
	{
		return false;
	}

    public Object getObject(Point p)
	{
		return null;
	}

    public String getSignature(Point p)
	{
		return "playedcard";
	}

    public DADTrackAction getTracker(GraphicDevice g, Point p, Object o, String s)
    {
    	return null;
    }

    public void cancelDrop(GraphicDevice g, Object o, String s, Point drag, Point drop, DADTrackAction tracker)
	{
		// Grab-point offsets inside the card come from a CardTrackingAction; other trackers leave
		// 0, aligning the card's top-left corner with the pointer.
		int origdx = 0;
		int origdy = 0;
		if(tracker instanceof CardTrackingAction)
		{
			CardTrackingAction cardtracker = (CardTrackingAction)tracker;
			origdx = cardtracker.getDx();
			origdy = cardtracker.getDy();
		}
		int w = 0;
		int h = 0;
		// Size stays 0 by 0 unless the dragged object is a CardName.
		if(o instanceof CardName)
		{
			Pixmap pixmap = fGameView.getImage("cards/" + ((CardName)o).getImage(GameHelper.getLocaleString()));
			w = pixmap.getWidth();
			h = pixmap.getHeight();
		}
		// With a device, the screen is blitted and a rectangle moved from the drop point back to
		// the drag point; otherwise the game runs a CancelDropAnimation along the same path with
		// an empty completion callback, and an interruption is ignored.
		if(g != null)
		{
			g.blit();
			Rectangle src = new Rectangle(drop.x - origdx, drop.y - origdy, w, h);
			Rectangle dst = new Rectangle(drag.x - origdx, drag.y - origdy, w, h);
			GraphicUtilities.movingRectangle(g, 10, fGameView.getTimer(), src, dst);        	
		}
		else
		{
			try {
				fGame.animate(new CancelDropAnimation(fGameView.getImage("cards/" + ((CardName)o).getImage(GameHelper.getLocaleString())), drop.x - origdx, drop.y - origdy, drag.x - origdx, drag.y - origdy, new Runnable() {
					public void run() { }
				}));
			} catch (InterruptedException e) {		
			}
		}
	}

    public boolean isTarget(Point p, Object o, Control source, String s)
    {
    	// Accepts only card slots dragged from PlayerControl in expert games with the manual cards
    	// drawing option on.
    	if(source instanceof PlayerControl && fGame.isExpert() && (o instanceof PlayerControl.CardSlot) && fGame.getGameOptions().getExpertModeOptions().getManualCardsDrawing()) {
    		return true;
    	}
    	return false;
    }

    public void dragOver(GraphicDevice g, Object o, String s, Control source, Point p, int display, boolean target, boolean incontrol)
    {
        if(g == null) return;
        // No highlight while the pointer is inside this control, or when this is not a target and
        // display is non-zero.
        if(incontrol || (!target && display != 0)) return;
        g.setColor(Color.black);
		// XOR mode draws three nested outlines 1 to 3 px outside the zone; drawing them again in
		// XOR restores the pixels underneath.
		g.setXORMode(Color.white);
        g.drawRect(fZone.x - 1, fZone.y - 1, fZone.width + 2, fZone.height + 2);
        g.drawRect(fZone.x - 2, fZone.y - 2, fZone.width + 4, fZone.height + 4);
        g.drawRect(fZone.x - 3, fZone.y - 3, fZone.width + 6, fZone.height + 6);
		g.setPaintMode();
    }

    public void dropTarget(GraphicDevice g, Object o, String s, Control source, Point p)
    {
        // Discards the slot's card from its slot through the game; other objects are ignored.
        if(o instanceof PlayerControl.CardSlot){
        	CardName c = ((PlayerControl.CardSlot)o).fCard;

            fGame.discardCard(c, ((PlayerControl.CardSlot)o).fSlot);
        }
    }

    // Private members
    private MMGame fGame;
    private MMGameView fGameView;
}
