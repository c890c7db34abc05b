/*
 * A main-menu text button that inherits all drawing and click handling and only reports its type
 * as "menubutton".
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.TextButtonControl;
import com.ralretia.applet.View;
import com.ralretia.util.UIProperties;

/**
 * Main menu button.
 */
public class MenuButton extends TextButtonControl {

    public MenuButton(View father, String name, UIProperties ui, UIProperties text) {
        super(father, name, ui, text);
    }

    @Override
    public String getType() {
        return "menubutton";
    }

}
