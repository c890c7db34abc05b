/*
 * No-op MMCardClientCode: setup ignores the game it is given, and keyPressed and mousePressed
 * return false for every event without inspecting it.
 */
package com.ralretia.mm.client;

import com.ralretia.applet.BaseGame;
import com.ralretia.applet.View;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public final class MMCardClientCodeStub
 implements MMCardClientCode {

    @Override
    public boolean keyPressed(View view, KeyEvent event) {
        return false;
    }

    @Override
    public void setup(BaseGame machine) {
    }

    @Override
    public boolean mousePressed(View view, MouseEvent e) {
        return false;
    }

}
