/*
 * Plays the parent card move, then enlarges each card from its normal image size to its large
 * image size at a destination point, and finally shrinks it back while sliding it to a last point.
 * nextFrame moves fZoom through three phases (no zoom, zoom in, zoom out), and display reads fZoom
 * to pick how to draw. Zoom timings are frame offsets from fEnd. prepare must run before display,
 * because it sets fDst and fLastDst.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.GameHelper;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.cards.CardName;
import com.ralretia.util.Utilities;

import java.awt.Point;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewCardAnimation extends CardAnimation
{
	private static Logger log = LoggerFactory.getLogger(ViewCardAnimation.class);

	private int fZoom;
	private Point fLastDst;
	private static int NO_ZOOM = 0;
	private static int ZOOM_IN = 1;
	private static int ZOOM_OUT = 2;
	
	public ViewCardAnimation(CardName card, EndPoint from, EndPoint to)
	{
		super(card,from,to);
	}

	public ViewCardAnimation(List<CardName> cards, EndPoint from, EndPoint to)
	{
		super(cards,from,to);
	}
	
	public ViewCardAnimation(CardName card, EndPoint from, EndPoint to, Point p)
	{
		super(card,from,to,p);
		// Sets the superclass field that the zoom phase timings below are offset from.
		fEnd = 7;
	}

	@Override
	public void display(GraphicDevice g, int frame, int display)
	{
		MMGameView view = (MMGameView)AnimationEngine.getInstance().getView();
		if (view == null) return;
		if (fZoom == NO_ZOOM)
			super.display(g,frame,display);
		else if (fZoom == ZOOM_IN)
		{
			int dx = 0;
			int dy = 0;
			// z eases from 0 to 1 over the 60 frames after fEnd and blends the two image sizes.
			float z = Utilities.sineInterpolate(0.0f,1.0f,(frame - fEnd) / 60.0f);
			for(CardName card:fCard)
			{
				Pixmap img = view.getImage("cards/"+card.getLargeImage(GameHelper.getLocaleString()));
				Pixmap limg = view.getImage("cards/"+card.getImage(GameHelper.getLocaleString()));
				// Example: small width 100, large width 300, z 0.5 gives 0.5 * 200 + 100 = 200.
				float w = z * ((float)img.getWidth() - (float)limg.getWidth()) + (float)limg.getWidth();
				float h = z * ((float)img.getHeight() - (float)limg.getHeight()) + (float)limg.getHeight();
				// Each card is centred on fDst, and each later card is shifted 5 right and 35 down
				// so a list of cards fans out as a stack.
				g.getRealGraphics().drawImage(img,fDst.x - (int)(w/2.0f)+dx,fDst.y - (int)(h/2.0f)+dy,(int)w,(int)h,null);
				dx += 5;
				dy += 35;
			}
		}
		else if (fZoom == ZOOM_OUT)
		{
			int dx = 0;
			int dy = 0;
			// Over the 30 frames after fEnd + 60, the centre slides from fDst to fLastDst while z
			// eases back from 1 to 0.
			Point p = Utilities.interpolate(fDst, fLastDst, (frame - (60 + fEnd)) / 30.0f);
			float z = Utilities.sineInterpolate(1.0f,0.0f,(frame - (60 + fEnd)) / 30.0f);
			for(CardName card:fCard)
			{
				Pixmap img = view.getImage("cards/"+card.getLargeImage(GameHelper.getLocaleString()));
				Pixmap limg = view.getImage("cards/"+card.getImage(GameHelper.getLocaleString()));
				float w = z * ((float)img.getWidth() - (float)limg.getWidth()) + (float)limg.getWidth();
				float h = z * ((float)img.getHeight() - (float)limg.getHeight()) + (float)limg.getHeight();
				g.getRealGraphics().drawImage(img,p.x - (int)(w/2.0f)+dx,p.y - (int)(h/2.0f)+dy,(int)w,(int)h,null);
				dx += 5;
				dy += 35;
			}
		}
	}

	public void end(GraphicDevice g)
	{
	}
	
	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		if (fZoom == NO_ZOOM)
		{
			if (!super.nextFrame(g, frame))
			{
				// The parent's end runs once, when its move finishes. This class's own end is
				// empty, so the engine's final end call draws nothing more.
				super.end(g);
				fZoom = ZOOM_IN;
			}
		}
		else if (fZoom == ZOOM_IN)
		{
			if (frame > 60 + fEnd)
				fZoom = ZOOM_OUT;
		}
		else if (fZoom == ZOOM_OUT)
		{
			if (frame > 90 + fEnd)
				return false;
		}
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int frameNumber)
	{
		super.prepare(g, frameNumber);
		// For the commissar, the card zooms on the board and then shrinks back to the commissar's
		// point. Otherwise it zooms at its destination and shrinks toward the INFO point.
		fDst = getPoint(fTo == EndPoint.PLAYER_RUSSIAN_COMMISSAR? EndPoint.BOARD : fTo);
		fLastDst = getPoint(fTo == EndPoint.PLAYER_RUSSIAN_COMMISSAR? EndPoint.PLAYER_RUSSIAN_COMMISSAR : EndPoint.INFO);
	}
}
