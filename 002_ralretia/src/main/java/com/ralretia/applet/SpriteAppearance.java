package com.ralretia.applet;

/**
 * How a NewSprite looks.
 */
public interface SpriteAppearance {

	void paint(GraphicDevice g, NewSprite sprite, View view);
}
