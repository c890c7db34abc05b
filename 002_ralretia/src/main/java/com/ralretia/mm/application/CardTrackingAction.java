/*
 * Draws the image being dragged in a drag-and-drop, either a card's image looked up in the view or
 * a Pixmap passed in directly. display keeps the grab offset (tx, ty) under the pointer and draws
 * the image at 75% opacity. When the drop is not allowed, it also adds a translucent red overlay
 * the size of the image.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.DADTrackAction;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;

public class CardTrackingAction implements DADTrackAction {
    private MMGameView fView;
    private Pixmap fImage,fRedImage;
    private int fDx,fDy,fWidth,fHeight;
    private Pixmap fBackBuffer;
    private GraphicContext fBackGraphics;
    private boolean fDispose;

    private Color fRed;
    
    /**
     * A pix of any other type leaves fImage null and the width and height at zero.
     */
    public CardTrackingAction(Object pix,MMGameView view,int tx,int ty) {
        fView = view;
        if (pix instanceof CardName) {
            CardName c = (CardName) pix;
            fImage = fView.getImage("cards/" + c.getImage(GameHelper.getLocaleString()));
            fWidth = fImage.getWidth(null);
            fHeight = fImage.getHeight(null);
        } else if (pix instanceof com.ralretia.gamelib.Pixmap) {
            Pixmap c = (Pixmap) pix;
            fImage = c;
            fWidth = c.getWidth(null);
            fHeight = c.getHeight(null);
            fDispose = true;
        }
        fDx = tx;
        fDy = ty;
        // Red with alpha 0x40 (64 of 255), further scaled by the 0.75 composite set in display.
        fRed = new Color(0xff, 0x00, 0x00, 0x40);
    }
    public void release() {
    }
   
    public void display(GraphicDevice g,MouseEvent e,Point s,Point o,Point n,int action,boolean candrop) {
        if (candrop) {
            // The top-left corner is the pointer minus the grab offset; a pointer at (200,150)
            // with offset (30,40) draws at (170,110).
            g.drawTranslucent(fImage,n.x-fDx,n.y-fDy,0.75f,null);
        } else {
            // Draw a red filter upon it
            g.drawTranslucent(fImage,n.x-fDx,n.y-fDy,0.75f,null);
            
            g.setAlphaComposite(AlphaComposite.SRC_OVER, 0.75f);
            g.setColor(fRed);
            // The overlay covers the image's full width and height from the same corner, and the
            // composite is reset afterwards.
            g.fillRect(n.x-fDx,n.y-fDy,fWidth,fHeight);
            g.resetComposite();
        }       
        if (GameHelper.fShouldSync) {
            // Toolkit.sync flushes pending drawing to the screen, and only runs when the global
            // flag is set.
            Toolkit.getDefaultToolkit().sync();
        }
    }
    /**
     * @return Returns the dx.
     */
    public int getDx() {
        return fDx;
    }
    /**
     * @return Returns the dy.
     */
    public int getDy() {
        return fDy;
    }
    public void drag(MouseEvent e,Point s,Point o,Point n) {
        
    }
}
