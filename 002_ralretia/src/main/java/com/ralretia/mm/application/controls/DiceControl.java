/*
 * Shows the latest dice result as small still die images in a grid inside the control's zone,
 * fading them in when a result arrives and out when it is cleared. The game calls
 * diceResultChanged, which this control registers for in its constructor; it lays out the grid and
 * swaps in an up or down interpolator. paint then asks the current interpolator for an alpha for
 * each die it draws. The down interpolator drops the result and switches back to a constant one
 * after its last frame, so diceResult, frame and interpolator are shared by the listener and
 * painting, both synchronized.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.DiceResultListener;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.core.Dice;
import com.ralretia.mm.core.DiceFace;
import com.ralretia.util.UIProperties;

import java.awt.AlphaComposite;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DiceControl
extends Control
implements DiceResultListener
{
    private static final int TILE_WIDTH = 50;

    private static final int TILE_HEIGHT = 50;

    private MMGame game;
    
    private MMGameView gameView;
    
    private Pixmap shadow;
    
    /**
     * One image per DiceFace, all loaded in the constructor.
     */
    private Map<DiceFace, Pixmap> dice = new HashMap<DiceFace, Pixmap>();

    private int[] framesX;

    private int[] framesY;

    private List<Dice> diceResult;

    /**
     * Advanced once per die drawn rather than once per paint, so with three dice the 10-frame fade
     * finishes within about four paint calls.
     */
    private int frame;

    /**
     * The constant interpolator returns b, so dice are drawn fully opaque when no fade is running.
     */
    private Interpolator interpolator = new ConstantInterpolator();
    
    public DiceControl(View father, String name, UIProperties ui, UIProperties text)
    {
        super(father, name, ui, text);
        game = ((MMGameView)father).getGame();
        gameView = (MMGameView)father;
        
        shadow = gameView.getImage("img/dice_small_shadow.png");
        
        for (DiceFace f:DiceFace.values())
        {
            Pixmap p = gameView.getImage("img/die_"+f.name().toLowerCase()+".png");
            dice.put(f, p);
        }
        
        game.addDiceResultListener(this);
    }

    @Override
    public String getType()
    {
        return "dice";
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        return false;
    }

    @Override
    public void release()
    {
    }
    
    @Override
    public synchronized void paint(GraphicContext g)
    {
        if (diceResult != null)
        {
            int index = 0;
            for (Dice d:diceResult)
            {
                paintDie(g, d, framesX[index], framesY[index]);
                index ++;
                // The down interpolator can clear diceResult while this loop draws, so the
                // remaining dice are skipped as soon as that happens.
                if (diceResult == null)
                {
                    break;
                }
            }
        }
    }

    private void paintDie(GraphicContext g, Dice d, int x, int y)
    {
        // Alpha runs from 0 to 1 for the up interpolator and from 1 to 0 for the down one.
        final double alpha = interpolator.interpolate(0, 1, frame++, 10);
        g.setAlphaComposite(AlphaComposite.SRC_OVER, (float)alpha);            
        // The shadow is drawn 3 pixels right of and below the die.
        g.drawImage(shadow, fZone.x+x+3, fZone.y+y+3, null);
        g.drawImage(dice.get(d.getFaceUp()), fZone.x+x, fZone.y+y, null);
        g.resetComposite();
    }

    @Override
    public synchronized void diceResultChanged(List<Dice> d)
    {
        if (d != null)
        {
            framesX = new int[d.size()];
            framesY = new int[d.size()];
            // Same grid rule as DiceAnimation, two wide for up to four dice, with a smaller jitter
            // of -2 to 3 pixels.
            int tileNb = d.size()<=4 ? 2 : 3;
            
            Random rnd = new Random(d.hashCode());
            int index=0;
            for (Dice r:d)
            {
                framesX[index] = TILE_WIDTH*(index%tileNb) + (rnd.nextInt(6)-2);
                framesY[index] = TILE_HEIGHT*(index/tileNb) + (rnd.nextInt(6)-2);
                index++;
            }
            frame = 0;
            interpolator = new UpInterpolator();
            diceResult = d;
        }
        else
        {
            // A null result keeps the current dice and fades them out from frame 0;
            // DownInterpolator clears them once the fade passes its end.
            frame = 0;
            interpolator = new DownInterpolator();
        }
    }
    
    private interface Interpolator
    {
        double interpolate(double a, double b, int frame, int max);
    }
    
    private class ConstantInterpolator
    implements Interpolator
    {
        @Override
        public double interpolate(double a, double b, int frame, int max)
        {
            return b;
        }
    }
    
    private class UpInterpolator
    implements Interpolator
    {
        @Override
        public double interpolate(double a, double b, int frame, int max)
        {
            // The ratio is clamped to 0..1; frame 5 of 10 gives a + 0.5 * (b - a), so 0.5 for a
            // fade from 0 to 1.
            double ratio = frame/(double)max;
            if (ratio<0)
            {
                ratio = 0;
            }
            else if (ratio>1)
            {
                ratio = 1;
            }
            return a+ratio*(b-a);
        }
    }
    
    private class DownInterpolator
    implements Interpolator
    {
        @Override
        public double interpolate(double a, double b, int frame, int max)
        {
            // Returns b at frame 0 and a once the ratio reaches 1; past that it also drops the
            // result and switches to the constant interpolator, so later paints draw nothing.
            double ratio = frame/(double)max;
            if (ratio<0)
            {
                ratio = 0;
            }
            else if (ratio>1)
            {
                ratio = 1;
                diceResult = null;
                interpolator = new ConstantInterpolator();
            }
            return b+ratio*(a-b);
        }
    }
}
