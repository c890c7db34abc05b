/*
 * Fades in a card's large image centred above a screen zone while a mouse action is active. Every
 * other hook accepts the event and does nothing.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ZoomCardMouseAction implements View.MouseAction
{
	private int fFrame;
	private Pixmap fImage;
	private Rectangle fZone;
	
	public ZoomCardMouseAction(CardName c, MMGameView v, Rectangle zone)
	{
		// The image is looked up once, using the locale current at construction.
		fImage = v.getImage("cards/"+c.getLargeImage(GameHelper.getLocaleString()));
		fZone = zone;
	}
	
	@Override
	public boolean begin(MouseEvent e, Point p)
	{
		return true;
	}

	@Override
	public void display(GraphicDevice g, MouseEvent e, Point first, Point old, Point cur, int display)
	{
		// Alpha rises from 0 to 1 over the first ten display calls. The counter advances per
		// display call, not per animation frame.
		float alpha = Utilities.interpolate(0.0f,1.0f,(float)fFrame / 10.0f);
		g.setAlphaComposite(AlphaComposite.SRC_OVER,alpha);
		// Centred horizontally on the zone, with its bottom edge on the zone's top.
		g.drawImage(fImage,fZone.x + fZone.width/2 - fImage.getWidth()/2,fZone.y - fImage.getHeight(),null);
		g.resetComposite();
		fFrame++;
	}

	@Override
	public void done(MouseEvent e)
	{
	}

	@Override
	public boolean drag(MouseEvent e, Point first, Point old, Point cur)
	{
		return true;
	}

	@Override
	public boolean end(MouseEvent e, Point p)
	{
		return true;
	}
}
