/*
 * Cancels a unit drop with no visible motion. prepare and display do nothing, nextFrame reports
 * completion on its first call, and end runs the supplied command if one was given. The unit and
 * coordinates are stored but not drawn.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.mm.unit.Unit;

import java.awt.Rectangle;
import java.util.Vector;

public class CancelUnitDropAnimation extends Animation {
    
    private int fCardWidth;

    private int fCardHeight;

    private Vector fSprites=new Vector();
    private Rectangle fDirtyRect = new Rectangle();
    private int fSrcX;
    private int fSrcY;
    private int fDstX;
    private int fDstY;
    private Runnable fCommand;
    private Unit fUnit;

    public CancelUnitDropAnimation(Unit u,int srcx,int srcy,int dstx,int dsty,Runnable command) {
        super();
        
        fUnit = u;
        fSrcX = srcx;
        fSrcY= srcy;
        fDstX=dstx;
        fDstY=dsty;
        fCommand = command;
        
    }
    public void prepare(GraphicDevice g, int nbframe) {

    }

    private static final int CARDMOVING_NB = 10;
    private int END = CARDMOVING_NB;

    public void display(GraphicDevice g, int frame, int display) {
    }

    public boolean nextFrame(GraphicDevice g, int frame) {
        // Always false, so the animation reports itself finished on the first frame.
        return false;
    }

    public void end(GraphicDevice g) {
        // Skipped when no command was given.
        if (fCommand != null)
            fCommand.run();
    }



}
