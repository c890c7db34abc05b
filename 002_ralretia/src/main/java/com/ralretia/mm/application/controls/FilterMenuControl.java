/*
 * A ComboBoxControl whose mousePressed returns false without calling the parent, so presses never
 * reach the combo box's own handling.
 */
package com.ralretia.mm.application.controls;

import com.ralretia.applet.ComboBoxControl;
import com.ralretia.applet.View;
import com.ralretia.util.UIProperties;

import java.awt.event.MouseEvent;

public class FilterMenuControl
extends ComboBoxControl
{
    public FilterMenuControl(View father, String name, UIProperties ui, UIProperties text)
    {
        super(father, name, ui, text);
    }

    @Override
    public boolean mousePressed(MouseEvent e)
    {
        return false;
    }

}
