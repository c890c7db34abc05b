package com.ralretia.applet;

/**
 * A thing moved by a SpriteAnimation: a centre, a scale and an appearance that draws it.
 */
public class NewSprite {

	private int fX;
	private int fY;
	private float fScale = 1f;
	private SpriteAppearance fAppearance;

	public int getX() {
		return fX;
	}

	public int getY() {
		return fY;
	}

	public void moveTo(int x, int y) {
		fX = x;
		fY = y;
	}

	public float getScale() {
		return fScale;
	}

	public void setScale(float scale) {
		fScale = scale;
	}

	public SpriteAppearance getAppearance() {
		return fAppearance;
	}

	public void setAppearance(SpriteAppearance appearance) {
		fAppearance = appearance;
	}
}
