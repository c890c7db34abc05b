/*
 * Moves one or more card images between named screen regions of the current MMGameView, over 30
 * frames unless a subclass changes fEnd. prepare resolves the from and to endpoints to control
 * centres. display interpolates along that path and draws each card 5 pixels further right and
 * down than the one before. nextFrame stops at fEnd. Each method returns early when the engine's
 * view is not an MMGameView. A CURRENT endpoint is left unresolved, so the point must come from
 * the four-argument constructor or from a subclass's getSrc or getDst.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.Utilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

public class CardAnimation extends Animation {

    public enum EndPoint {
        /**
         * Each constant names the control whose bounds locate it. DECK and INFO are handled
         * specially in getPoint, and CURRENT has an empty name because prepare never looks it up.
         */
        BOARD("board"), DECK("deck"), PLAYER("player"), OPPONENT("opponent"),INFO("info"),OPPONENT_RUSSIAN_COMMISSAR("opponent_russian_commissar"),PLAYER_RUSSIAN_COMMISSAR("player_russian_commissar"),CURRENT("");
        private String control;
        EndPoint(String control) {
            this.control = control;
        }
        String control() { return this.control; }
    }
    protected Point fCurrentSrc;

    public static final int CURRENT = 0xdeadbeef; 
    protected List<CardName> fCard;
    protected EndPoint fFrom;
    protected EndPoint fTo;
    protected Point fSrc;
    protected Point fDst;

    

    /**
     * Frame count shared by display and nextFrame; it is protected so that subclasses can change
     * the duration.
     */
    protected int fEnd = END;
    
    public CardAnimation(CardName card, EndPoint from, EndPoint to) {
        this(Collections.singletonList(card), from, to);
    }
    
    public CardAnimation(List<CardName> cards, EndPoint from, EndPoint to) {
        super();
        fCard = cards;
        fFrom = from;
        fTo = to;
    }

    public CardAnimation(CardName card, EndPoint from, EndPoint to, Point p) {
        this(card,from,to);
        // The explicit start point wins over the fSrc computed by prepare, because getSrc prefers
        // it.
        fCurrentSrc = p;
    }

    public void display(GraphicDevice g, int frame, int display) {
        View v = AnimationEngine.getInstance().getView();
        if (!(v instanceof MMGameView)) return;
        MMGameView view = (MMGameView) AnimationEngine.getInstance().getView();

        if (view == null) { return; }
        
        // Progress is frame/fEnd; frame 15 of 30 gives 0.5.
        Point p = Utilities.interpolate(getSrc(), getDst(), (float)frame/fEnd);
        int dx = 0;
        int dy = 0;
        for(CardName card : fCard){
            Pixmap img = view.getImage("cards/" + card.getImage(GameHelper.getLocaleString()));
            // Each image is centred on p and then shifted by the running offset, so the third card
            // is drawn 10 pixels right and 10 pixels down.
            g.drawImage(img, p.x - img.getWidth()/2+dx,p.y - img.getHeight()/2+dy,null);
            dx += 5;
            dy += 5;
        }
    }

    protected Point getDst() {
        return fDst;
    }

    protected Point getSrc() {
        return fCurrentSrc == null ? fSrc : fCurrentSrc;
    }

    public void end(GraphicDevice g) {

    }

    public boolean nextFrame(GraphicDevice g, int frame) {
        View v = AnimationEngine.getInstance().getView();
        if (!(v instanceof MMGameView)) return false;
        if (frame == fEnd) {
            return false;
        }
        return true;
    }

    public void prepare(GraphicDevice g, int framnb) {
        View v = AnimationEngine.getInstance().getView();
        if (!(v instanceof MMGameView)) return;
        if (fFrom != EndPoint.CURRENT)
            fSrc = getPoint(fFrom);
        if (fTo != EndPoint.CURRENT)
            fDst = getPoint(fTo);
    }
    protected static final int END = 30;

    private static final String[] fDiscardName = new String[] { "player_played_card", "opponent_played_card" };
   
    protected Point getPoint(EndPoint p) {
        Point point = new Point();
        View v = AnimationEngine.getInstance().getView();
        if (!(v instanceof MMGameView)) return point;
        MMGameView view = (MMGameView) v ;

        Rectangle r=new Rectangle();
        // INFO uses the first visible discard control, checking the player's before the
        // opponent's. If neither is visible, r stays empty and the point is (0,0).
        if(p == EndPoint.INFO){
            Control c = null;
            for (String cname : fDiscardName) {
                if ((c = view.getControlByName(cname)) != null && c.isVisible()) {
                    r.setBounds(c.getBounds());
                    break;
                }
            }
            
           
            
        } else if (p != EndPoint.DECK) {
            Control c=view.getControlByName(p.control());
            r.setBounds(c.getBounds());
        } else {
            // For DECK, x is set to -width/2, so the centre below comes out at x = 0 (-w/2 + w/2)
            // at the board's vertical centre.
            Control c=view.getControlByName("board");
            r.setBounds(c.getBounds());
            r.x = -r.width/2;
        }
        point.x=r.x+r.width/2;
        point.y=r.y+r.height/2;
        return point;
    }

}
