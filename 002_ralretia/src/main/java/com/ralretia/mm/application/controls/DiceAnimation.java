/*
 * Plays a rolled-dice animation in which each die is a tiled sprite sheet stepped along a fixed
 * path of positions with a matching shadow path, then faded out in place. The constructor loads
 * one sprite per rolled face, gives each die a scattered grid slot and a random start delay, and
 * shifts the path so its last point lands on the target. display draws and advances every die once
 * per call, nextFrame keeps the animation running until every die has reached ANIMATION_DURATION,
 * and end passes the results to the game's dice listeners. getBounds measures the painted area by
 * dry-running the frame counters and then sets them back to zero, so calling it mid-animation
 * restarts the dice.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.gamelib.jogl.JOGLGraphicContext;
import com.ralretia.gamelib.jogl.JOGLPixmap;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.core.Dice;
import com.ralretia.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiceAnimation
extends Animation
{
    private static Logger log = LoggerFactory.getLogger(DiceAnimation.class);
    
    /**
     * Top-left position of the die sprite for each moving frame; its 32 entries set how many
     * frames the die travels before fading, and it is indexed by the same frame as shadowCoords,
     * so both arrays must keep the same length.
     */
    private final static int[][] coords = {
            {529,101},
            {529,101},
            {492,90},
            {457,82},
            {423,76},
            {390,75},
            {359,77},
            {331,85},
            {306,97},
            {285,111},
            {266,129},
            {250,151},
            {236,175},
            {223,201},
            {211,229},
            {199,214},
            {183,201},
            {164,198},
            {145,206},
            {131,221},
            {120,238},
            {109,254},
            {106,238},
            {99,223},
            {86,216},
            {74,226},
            {63,240},
            {61,231},
            {60,226},
            {64,232},
            {75,244},
            {77,246}};

    /**
     * Shadow position for each frame; a -1 pair means no shadow is drawn, as for the first three
     * frames.
     */
    private final static int[][] shadowCoords = {
            {-1,-1},
            {-1,-1},
            {-1,-1},
            {552,247},
            {522,250},
            {495,255},
            {460,249},
            {427,248},
            {398,251},
            {366,256},
            {345,266},
            {314,267},
            {287,266},
            {264,271},
            {238,270},
            {225,259},
            {213,249},
            {193,249},
            {176,259},
            {158,263},
            {141,273},
            {122,275},
            {124,270},
            {123,260},
            {119,264},
            {94,264},
            {80,270},
            {78,262},
            {75,251},
            {82,265},
            {95,274},
            {95,276}
    };


    
    /**
     * Tiles per row of the sprite sheet: frame f uses tile column f % 8 and row f / 8, so frame 13
     * is column 5, row 1.
     */
    private static final int TILE_H = 8;
    
    private static final int TILE_HEIGHT = 128;

    private static final int TILE_WIDTH = 128;

    /**
     * A die's last frame counted from its own start; frames from 32 up to here reuse the final
     * path position while fading.
     */
    private static final int ANIMATION_DURATION = 100;

    private List<Pixmap> dice = new ArrayList<Pixmap>();

    private int[] frames;

    /**
     * Offset that moves the path's end point onto the target: for target.x = 100, deltaX = 100 -
     * 77 = 23, so the die ends at x 100 plus its grid offset.
     */
    private int deltaX, deltaY;
    
    private BoardControl boardControl;
    
    private int targetX;

    private int targetY;

    private Pixmap shadow;

    private int[] framesOffset;

    /**
     * Count of dice that have reached frame ANIMATION_DURATION; nextFrame compares it with the
     * number of dice.
     */
    private int finished;

    private int[] framesX;

    private int[] framesY;

    private MMGameView view;

    private List<Dice> results;

    public DiceAnimation(List<Dice> results, Rectangle viewport, MMGameView v, Rectangle target, BoardControl ctl)
    {
        boardControl = ctl;
        view = v;
        this.results = results;
        
        shadow = view.getImage("img/dice_shadow.png");
        frames = new int[results.size()];
        framesOffset = new int[results.size()];
        framesX = new int[results.size()];
        framesY = new int[results.size()];
        // Up to four dice sit in a grid two wide and more dice in one three wide; with five dice,
        // die index 4 lands in column 1, row 1.
        int tileNb = results.size()<=4 ? 2 : 3;
        
        // Seeding from the result list's hashCode makes the delays and jitter repeat for equal
        // results.
        Random rnd = new Random(results.hashCode());
        int index=0;
        for (Dice r:results)
        {
            Pixmap die = view.getImage("img/dice_"+r.getFaceUp().name().toLowerCase()+"_anim.png");

            // The cast requires the view to hand back JOGL pixmaps; setTile splits the sheet into
            // 128 by 128 tiles for drawSubImage.
            JOGLPixmap jdie = (JOGLPixmap)die;
            
            jdie.setTile(TILE_WIDTH,TILE_HEIGHT);
            dice.add(die);
            
            frames[index] = 0;
            // Each die starts 0 to 9 frames late so the dice do not move in lockstep.
            framesOffset[index] = rnd.nextInt(10);
            // Grid slot plus a jitter of -20 to 19 pixels on each axis.
            framesX[index] = TILE_WIDTH*(index%tileNb) + (rnd.nextInt(40)-20);
            framesY[index] = TILE_HEIGHT*(index/tileNb) + (rnd.nextInt(40)-20);
            index++;
        }
        
        deltaX = -coords[coords.length-1][0] + target.x;
        deltaY = -coords[coords.length-1][1] + target.y;
        
        targetX = target.x;
        targetY = target.y;
    }
    
    @Override
    public void display(GraphicDevice device, int frame, int display)
    {
        JOGLGraphicContext g = (JOGLGraphicContext)((JOGLGraphicContext)device.getRealGraphics());
        int index = 0;
        for (Pixmap die:dice)
        {
            // realframe stays negative while the die waits out its start delay, and nothing is
            // drawn for it then.
            int realframe = frames[index]-framesOffset[index];
            if (realframe>=0)
            {
                if (realframe<coords.length)
                {
                    paintDie(g, die, realframe, framesX[index], framesY[index], 1.0);
                }
                else if (realframe<=ANIMATION_DURATION)
                {
                    // The interpolation input is realframe - 70 over a span of 31, and the die is
                    // drawn at the last path position with the resulting alpha.
                    double alpha = Utilities.monotonicInterpolate(1.0, 0.0, realframe-70, 31);
                    g.setAlphaComposite(AlphaComposite.SRC_OVER, (float)alpha);
                    paintDie(g, die, coords.length-1, framesX[index], framesY[index], alpha);
                    g.resetComposite();
                    // Frames past 100 skip this branch, so each die adds to finished exactly once,
                    // at frame 100.
                    if (realframe>=ANIMATION_DURATION)
                    {
                        finished++;
                    }
                }
            }
            // Counters advance for waiting and finished dice alike, so one display call is one
            // tick for every die.
            frames[index] = frames[index]+1;
            index++;
        }        
    }

    private void paintDie(JOGLGraphicContext g, Pixmap die, int frame, int dx, int dy, double alpha)
    {
        final int x = coords[frame][0];
        final int y = coords[frame][1];
        final int subx = frame % TILE_H;
        final int suby = frame / TILE_H;
        final int sx = shadowCoords[frame][0];
        final int sy = shadowCoords[frame][1];
        
        // With board sign 1 the die and shadow are rotated 180 degrees around the target point;
        // the push and the pop below must stay paired so the rotation does not carry into later
        // drawing.
        if (boardControl.getSign() == 1)
        {
            g.pushTransform(AffineTransform.getRotateInstance(Math.PI, targetX, targetY));
        }             
        

        if (sx != -1 && sy != -1)
        {
            g.drawImage(shadow, sx+deltaX+dx, sy+deltaY+dy, null);
        }
        g.drawSubImage(die, x+deltaX+dx, y+deltaY+dy, subx, suby);

        if (boardControl.getSign() == 1)
        {
            g.popTransform();
        }        
        
    }
    
    @Override
    public void end(GraphicDevice g)
    {
        // Listeners are notified only when a view and its game are both present.
        MMGame game = null;
        if (view != null && (game = view.getGame()) != null)
        {
            game.fireDiceResultListener(results);
        }
    }    
    
    @Override
    public boolean nextFrame(GraphicDevice g, int frame)
    {
        // Keeps the animation running while any die has not yet reached frame 100.
        return finished<dice.size();
    }
    
    @Override
    public void prepare(GraphicDevice g, int framnb)
    {
    }
    
    /**
     * Mirrors a rectangle through the target to match the rotation in paintDie: with targetX 100,
     * x 90 and width 128, the new x is 200 - 90 - 128 = -18.
     */
    private Rectangle rotated(Rectangle r)
    {
        if (boardControl.getSign() != 1)
        {
            return r;
        }
        return new Rectangle(2*targetX - r.x - r.width, 2*targetY - r.y - r.height, r.width, r.height);
    }
    
    /**
     * Builds the union of every shadow and sprite rectangle over the whole run by stepping the
     * same counters display uses, then zeroes them.
     */
    public Rectangle getBounds()
    {
        Rectangle bounds = new Rectangle();
        int index = 0;
        // This local finished hides the field, so the dry run leaves nextFrame's count alone; the
        // loop ends once each die has passed frame 100.
        for (int finished = 0;finished<dice.size();)
        {
            index = 0;
            for (Pixmap die:dice)
            {
                int realframe = frames[index]-framesOffset[index];
                if (realframe>=0)
                {
                    if (realframe<coords.length)
                    {
                        final int x = coords[realframe][0];
                        final int y = coords[realframe][1];
                        final int subx = realframe % TILE_H;
                        final int suby = realframe / TILE_H;
                        final int sx = shadowCoords[realframe][0];
                        final int sy = shadowCoords[realframe][1];
                        
                        Rectangle image = new Rectangle(0,0,TILE_WIDTH,TILE_HEIGHT);
                        int xx = 0;
                        int yy = 0;

                        if (sx != -1 && sy != -1)
                        {
                            image.x = sx+deltaX + framesX[index];
                            image.y = sy+deltaY + framesY[index];
                            bounds.add(rotated(image));
                        }                        
                        image.x = x+deltaX+ framesX[index];
                        image.y = y+deltaY+ framesY[index];
                        bounds.add(rotated(image));
                    }
                    else if (realframe<=ANIMATION_DURATION && realframe>=ANIMATION_DURATION)
                    {
                        finished++;
                    }
                }
                frames[index] = frames[index]+1;
                index++;
            }        
        }
        
        // Resets the animation counters as it has actually not been started
        index=0;
        for (Pixmap die:dice)
        {
            frames[index++]=0;
        }        
        return bounds.getBounds();
    }
}
