/*
 * Draws the game's state name and, once a card has been played, that card's name as white text
 * near the top-left of the zone, then restores the previous colour. It reads the game through the
 * parent view on each paint and draws nothing until the game has a local player. Presses are
 * ignored.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.Control;
import com.ralretia.applet.View;
import com.ralretia.gamelib.GraphicContext;
import com.ralretia.mm.application.MMGame;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.UIProperties;

import java.awt.Color;
import java.awt.event.MouseEvent;

@Deprecated
public class InfoControl
extends Control
{
    private MMGame fGame;
    private MMGameView fGameView;

    public InfoControl(View father, String name, UIProperties ui, UIProperties text)
    {
        super(father, name, ui, text);
        fGame = ((MMGameView)father).getGame();
        fGameView = (MMGameView)father;
    }

    @Override
    public String getType()
    {
        return "info";
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        return false;
    }

    @Override
    public void paint(GraphicContext g)
    {
        if(fGame!=null && fGame.getMe()!=null){
            Color color = g.getColor();

            g.setColor(Color.white);
            // The two lines sit 40 and 60 pixels below the zone top, 10 pixels in from its left
            // edge.
            g.drawString(fGame.getState().name(), fZone.x + 10, fZone.y + 40);
            CardName cardName = fGame.getPlayedCard();

            if(cardName!=null){
                g.drawString("Played: " + cardName.toString(), fZone.x + 10, fZone.y + 60);
            }
            g.setColor(color);
        }
    }

    @Override
    public void release()
    {
    }

}
