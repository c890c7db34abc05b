/*
 * Slides one image sprite from a source to a destination point in ten steps, then releases the
 * sprite and runs an optional callback. prepare builds the Sprite on the current MMGameView.
 * display draws it either directly or by restoring its background and blitting the union of the
 * touched bounds. nextFrame advances the sprite until frame ten, and end cleans up. The sprite
 * list is empty until prepare runs, so display and nextFrame do nothing before then.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.GraphicUtilities;
import com.ralretia.applet.Sprite;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;

import java.awt.Rectangle;
import java.util.Vector;

public class CancelDropAnimation extends Animation {
    private int fCardWidth;

    private int fCardHeight;

    private Vector fSprites=new Vector();
    private Rectangle fDirtyRect = new Rectangle();
    private Pixmap fImage;
    private int fSrcX;
    private int fSrcY;
    private int fDstX;
    private int fDstY;
    private Runnable fCommand;


    public CancelDropAnimation(Pixmap image,int srcx,int srcy,int dstx,int dsty,Runnable command) {
        super();
        
        fImage = image;
        fSrcX = srcx;
        fSrcY= srcy;
        fDstX=dstx;
        fDstY=dsty;
        fCommand = command;
        
    }
    public void prepare(GraphicDevice g, int nbframe) {
        
        MMGameView view = (MMGameView) AnimationEngine.getInstance().getView();
        fCardWidth =fImage.getWidth(null);
        fCardHeight = fImage.getHeight(null);

        
        Sprite r = new Sprite(view,fImage,0,0);
        r.moveTo(fSrcX, fSrcY);
        r.moveTo(fSrcX, fSrcY);
        // Each step is a tenth of the distance; going from x 0 to x 100 gives 10 per step, handed
        // to the sprite through translate.
        float fdx=(fDstX-fSrcX)/(float)CARDMOVING_NB;
        float fdy=(fDstY-fSrcY)/(float)CARDMOVING_NB;

        r.translate(fdx,fdy);
        
        fSprites.addElement(r);
        
    }

    private static final int CARDMOVING_NB = 10;
    /**
     * END equals CARDMOVING_NB, so nextFrame returns false at frame ten.
     */
    private int END = CARDMOVING_NB;

    public void display(GraphicDevice g, int frame, int display) {
        // Mode 0 draws straight to the device and only collects dirty bounds, without blitting.
        if (display==0) {
            for (int i=0;i<fSprites.size();i++) {
                Sprite r = (Sprite) fSprites.elementAt(i);
                r.display(g,0);
                fDirtyRect = GraphicUtilities.unionRect(fDirtyRect, r.getBounds());
            }
        }
        else if ((display==1) ) {
            // Set the background to where we will be drawing
            for (int i=0;i<fSprites.size();i++) {
                Sprite r = (Sprite) fSprites.elementAt(i);
                r.getBackground(g);
                fDirtyRect = GraphicUtilities.unionRect(fDirtyRect, r.getBounds());
            }
            // Draw
            for (int i=0;i<fSprites.size();i++) {
                Sprite r = (Sprite) fSprites.elementAt(i);
                r.display(g,1);
                fDirtyRect = GraphicUtilities.unionRect(fDirtyRect, r.getBounds());
            }
        }

        // Only mode 1 blits. The dirty rectangle is then emptied so that the next frame starts a
        // new union. In mode 0 the rectangle keeps growing until a mode 1 frame.
        if (display == 1) {
            g.blit(fDirtyRect);
            fDirtyRect.setBounds(0,0,0,0);
        }
        

    }

    public boolean nextFrame(GraphicDevice g, int frame) {
        // Sprites advance before the end check, so the last frame moves them too.
        for (int i=0;i<fSprites.size();i++) {
            Sprite r = (Sprite) fSprites.elementAt(i);
            r.next();
        }

        if (frame == END) {
            return false;
        }
        return true;
    }

    public void end(GraphicDevice g) {
        for(int i=0;i<fSprites.size();i++){
            Sprite sprite = (Sprite)fSprites.elementAt(i);
            sprite.release();
        }
        // Sprites are released and the list is cleared before the callback runs, so a later
        // display draws nothing.
        fSprites.removeAllElements();
        // A null command is allowed and simply skipped.
        if (fCommand != null)
            fCommand.run();
    }



}
