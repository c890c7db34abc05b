/*
 * Animates cards as sprites driven by SpriteAnimation commands and passes each engine callback
 * straight to one SpriteAnimation. The constructor wraps every card in its own NewSprite, painted
 * by a CardSpriteAppearance. MoveCommand turns its integer endpoints into control centres with
 * getPoint when prepared and then delegates to a TranslateCommand. Its prepare must therefore come
 * before execute or release.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.BaseGame;
import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.NewSprite;
import com.ralretia.applet.SpriteAnimation;
import com.ralretia.applet.TranslateCommand;
import com.ralretia.applet.View;
import com.ralretia.mm.cards.MMCard;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardCommandAnimation extends Animation {

    /**
     * Index constants for getPoint; each indexes fControlName, and INFO maps to the control named
     * "phase".
     */
    public final static int BOARD = 0;
    public final static int DECK = 1;
    public final static int PLAYER = 2;
    public final static int OPPONENT = 3;
    public final static int INFO = 4;
    
    private SpriteAnimation fAnimator;
    private List<NewSprite> fSprites;
    
    public CardCommandAnimation(List<MMCard> cards,SpriteAnimation.Command[] commands) {
        super();
        List<NewSprite> sprites = new ArrayList<NewSprite>();
        for (MMCard card : cards) {
            NewSprite s = new NewSprite();
            s.setAppearance(new CardSpriteAppearance(Collections.singletonList(card)));
            sprites.add(s);
        }
        fAnimator = new SpriteAnimation(sprites,commands);
    }
    private static final String[] fControlName = new String[] { "board","deck","player","opponent","phase" };
   
    protected static Point getPoint(View v,int point) {
        Point p = new Point();
        Rectangle r=new Rectangle();
        // Index 1 (DECK) uses the board's vertical centre with x at 0; the other indexes use their
        // control's centre. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (point != 1) {
            Control c=v.getControlByName(fControlName[point]);
            r.setBounds(c.getBounds());
        } else {
            Control c=v.getControlByName("board");
            r.setBounds(c.getBounds());
            r.x = -r.width/2;
        }
        p.x=r.x+r.width/2;
        p.y=r.y+r.height/2;
        return p;
    }


    public void display(GraphicDevice g, int frame, int display) {
        fAnimator.display(g,frame,display);
    }

    public void end(GraphicDevice g) {
        fAnimator.end(g);
    }

    public boolean nextFrame(GraphicDevice g, int framnb) {
        return fAnimator.nextFrame(g,framnb);
    }

    public void prepare(GraphicDevice g, int framnb) {
        fAnimator.prepare(g,framnb);
    }

    public static class MoveCommand implements SpriteAnimation.Command {
        private TranslateCommand fCommand;
        private int fDuration;
        private int fFrom;
        private int fTo;

        public MoveCommand(int duration,int from, int to) {
            super();
            fDuration = duration;
            fFrom = from;
            fTo = to;
        }

        public boolean execute(NewSprite sprite, SpriteAnimation animator) {
            return fCommand.execute(sprite,animator);
        }

        /**
         * Endpoints are resolved against the view given at prepare time, not when the command is
         * built.
         */
        public void prepare(BaseGame g, View v) {
            Point from = getPoint(v, fFrom);
            Point to = getPoint(v,fTo);
            // fCommand is null until this line, so execute and release depend on prepare having
            // run.
            fCommand = new TranslateCommand(fDuration,from,to);
            fCommand.prepare(g,v);
        }

        public void release() {
            fCommand.release();
        }
        
    }
}
