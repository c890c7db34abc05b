package com.ralretia.applet;

import com.ralretia.util.UIProperties;

import java.awt.Color;

/**
 * A line of text whose colour the view changes with the text.
 */
public class StaticColoredTextControl extends TextControl {

	public StaticColoredTextControl(View father, String name, UIProperties ui, UIProperties text) {
		super(father, name, ui, text);
	}

	@Override
	public String getType() {
		return "coloredtext";
	}

	public void setColor(Color color) {
		fColor = color;
	}

	public void setText(Color color, String text) {
		fColor = color;
		fText = text;
	}
}
