/*
 * Draws a line from an attacking unit to its target on the board over 30 frames. prepare looks up
 * the control named "board" and marks the attacker and target on it. display then converts both
 * units' coordinates to hex coordinates for that board's type and paints the line with the dice
 * count and a progress fraction. nextFrame reports the end at frame 30.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Utilities;

import java.util.List;

public class AttackTargetAnimation extends Animation {

    private Unit fAttacker;
    private Unit fTarget;
    
    public AttackTargetAnimation(Unit attacker,Unit target,List<Dice> dices) {
        super();
        fAttacker = attacker;
        fTarget = target;
        fDicenb = dices.size();
    }

    private BoardControl fBoard;
    private int fDicenb;
    
    public void display(GraphicDevice g, int frame, int display) {
        // The fraction passed is frame/END; at frame 15 that is 15/30 = 0.5.
        float percent = Utilities.interpolate(0.0f, 1.0f, frame/(float)END);
        
        // A missing unit yields a null end point instead of dereferencing it.
        HexCoord src = (fAttacker!=null) ? fAttacker.getCoord().getHexCoord(fBoard.getBoardType()) : null;
        HexCoord dst = fTarget!=null ? fTarget.getCoord().getHexCoord(fBoard.getBoardType()) : null;
        fBoard.paintUnitLine(g.getRealGraphics(),src, dst, fDicenb, percent, true);
    }

    public void end(GraphicDevice g) {
        
    }

    public boolean nextFrame(GraphicDevice g, int frame) {
        if (frame==END) {
            return false;
        }
        return true;
    }

    public void prepare(GraphicDevice g, int framnb) {
        // fBoard is set only here, so display must follow prepare.
        fBoard = (BoardControl) AnimationEngine.getInstance().getView().getControlByName("board");
        
        fBoard.setAttackingUnit(fAttacker,fTarget);
    }
    private static final int END = 30;

}
