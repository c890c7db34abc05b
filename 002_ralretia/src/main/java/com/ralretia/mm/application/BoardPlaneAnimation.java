/*
 * Moves an airdrop plane from the centre of one board side toward a target point over 50 frames,
 * painting it through the board control on each frame. The frame counter lives in this object and
 * is advanced by nextFrame. The frame arguments passed to display and nextFrame are ignored.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.util.Utilities;

import java.awt.Point;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoardPlaneAnimation extends Animation {

    private static final Logger log  = LoggerFactory.getLogger(BoardPlaneAnimation.class);
    private Point src;
    private Point dst;
    private int frame = 0;
    private BoardControl boardControl;
    private Side side;

    public BoardPlaneAnimation(Side side,Point target,MMGameView view,BoardControl ctl) {
        super();
        dst = target;
        // The start point is taken from the control when the animation is built; the view argument
        // is not used.
        src = ctl.getBoardSideCenter(side);
        boardControl = ctl;
        this.side = side;
    }

    public void prepare(GraphicDevice g, int framnb) {

    }

    public void display(GraphicDevice g, int frame, int display) {
        // Uses the internal counter, so after 25 calls to nextFrame the plane is drawn at 25/50 =
        // 0.5 of the way.
        float delta = (this.frame/(float)END);
        Point p = Utilities.interpolate(src, dst, delta);
        boardControl.paintAirdropPlane(g.getRealGraphics(),side,p);
    }

    public boolean nextFrame(GraphicDevice g, int frmae) {
        // The counter is incremented before the check, so the 50th call returns false.
        frame++;
        if (frame == END) {
            return false;
        }
        return true;
    }

    public void end(GraphicDevice g) {
    }
    protected static final int END = 50;

}
