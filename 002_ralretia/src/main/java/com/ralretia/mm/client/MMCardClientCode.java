/*
 * Card-specific client hooks extending CardClientCode: setup takes the game, and keyPressed and
 * mousePressed receive input events along with their view.
 */
package com.ralretia.mm.client;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.View;
import com.ralretia.mm.CardClientCode;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public interface MMCardClientCode extends CardClientCode {

    public void setup(BaseGame machine);

    boolean keyPressed(View view, KeyEvent event);

    boolean mousePressed(View view, MouseEvent e);
}
