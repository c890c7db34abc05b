/*
 * Shows a picture for the selected kind of board element (hex, unit or obstacle) along the bottom
 * of the control's zone and fades it out before switching content. setStack shows a new stack at
 * once when it has an element of the selected kind; otherwise it keeps the stack pending and
 * starts a fade. paint lowers alpha on every second call and, once alpha reaches 0.1 or less,
 * installs the pending stack. fFullStack holds the image paths for each element class, taken from
 * InspectorElement.getInspectorItems.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.GameHelper;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.obstacles.Obstacle;
import com.ralretia.mm.terrain.Hex;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.UIProperties;

import java.awt.AlphaComposite;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectorControl
extends Control
{
    private MMGame fGame;
    private MMGameView fGameView;

    /**
     * For each element class, the image path format strings to show; only the first one is drawn.
     */
    private Map<Class, List<String>> fFullStack = new HashMap<Class, List<String>>();

    private int fFrame;

    private boolean fDecreaseAlpha;

    private float fAlpha;

    /**
     * A 1-based index into fItems, so 2 selects Unit, matching the HEX, UNIT and OBSTACLE values.
     */
    private int fSelection = 1;

    private Map<Class<?>, InspectorElement> fNextStack;

    private static final int HEX = 1;
    private static final int UNIT = 2;
    private static final int OBSTACLE = 3;

    private static final Class[] fItems = {
        Hex.class,
        Unit.class,
        Obstacle.class
    };

    public InspectorControl(View father, String name, UIProperties ui, UIProperties text)
    {
        super(father, name, ui, text);
        fGame = ((MMGameView)father).getGame();
        fGameView = (MMGameView)father;
    }

    @Override
    public String getType()
    {
        return "inspector";
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        return false;
    }

    @Override
    public synchronized void paint(GraphicContext g)
    {
        if(fVisible){

            // fFrame counts paint calls and wraps at 2, so the fade moves only on every second
            // paint.
            fFrame++;

            if(fFrame==2){
                fFrame = 0;
                if(fDecreaseAlpha){
                    // Alpha drops 0.15 per step from 1, so the pending stack goes in after about
                    // six steps.
                    fAlpha -= 0.15f;
                    if(fAlpha <= 0.1f){
                        populateStack(fNextStack);
                        fNextStack = null; 
                        fDecreaseAlpha = false;
                    }
                }
            }

            if(fFullStack.size()>0){
                // A selection outside 1 to 3 indexes past fItems and throws.
                List<String> items = fFullStack.get(fItems[fSelection-1]);
                if(items!=null && items.size()>0){
                    // The stored path is a format string filled with the locale string, so one
                    // entry can name a picture per language.
                    Pixmap img = fGameView.getImage(String.format(items.get(0), GameHelper.getLocaleString()));
                    // The picture is scaled to the zone width, keeping its proportions, and
                    // aligned to the zone's bottom: 200 by 100 in a zone 150 wide gives a height
                    // of 75.
                    float scale = (float)img.getWidth() / (float)img.getHeight();
                    int imgH = (int)(fZone.width/scale);
                    g.setAlphaComposite(AlphaComposite.SRC_OVER, fAlpha);
                    g.drawImage(img, fZone.x, fZone.y + fZone.height - imgH, fZone.width, imgH, null);
                    g.resetComposite();                 
                }
            }
        }

    }

    @Override
    public void release()
    {
    }

    public synchronized void setStack(Map<Class<?>, InspectorElement> stack)
    {
        // A stack with an element of the selected kind is shown at once at full opacity and
        // cancels any fade.
        if(stack.get(fItems[fSelection-1])!=null){
            populateStack(stack);
            fAlpha = 1f;
            fDecreaseAlpha = false;
        }
        else
        {
            fNextStack = stack;
            // cancel restarts the fade only when none is running, so setStack calls during a fade
            // just replace the pending stack.
            cancel();
        }
    }

    /**
     * A null stack leaves fFullStack empty, and paint then draws nothing.
     */
    private void populateStack(Map<Class<?>, InspectorElement> stack){
        fFullStack.clear();
        if(stack!=null){
            for(Class clazz : stack.keySet()){
                InspectorElement ie = stack.get(clazz);
                fFullStack.put(clazz, ie.getInspectorItems());
            }
        }        
    }

    public void cancel()
    {
        if(!fDecreaseAlpha){
            fAlpha = 1f;
            fDecreaseAlpha = true;
        }
    }

    @Override
    public boolean trackMouseMovement()
    {
        return false;
    }

    public void setSelection(int selection)
    {
        fSelection = selection;
    }
}
