/*
 * Shows a medal award over the board. A dim overlay appears while the medal grows from its source
 * point to the board centre and its base slides in from the left. A glare phase follows, with a
 * rotating star and a moving stripe. Then the medal shrinks to its destination and the dim fades.
 * display picks the phase from the frame number against the cumulative thresholds ZOOM_IN, GLARE,
 * ZOOM_OUT and UNDIM, and nextFrame only stops the animation at UNDIM. prepare must run first to
 * compute the board points, the clip and the final ratio. The base image is chosen by side.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Control;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.gamelib.jogl.JOGLGraphicContext;
import com.ralretia.gamelib.jogl.JOGLMultiTexturePart;
import com.ralretia.mm.Side;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.List;

public class ZoomMedalAnimation extends MedalAnimation
{
	/**
	 * Side of the square box used for the base image, the glare placement and the stripe texture
	 * area.
	 */
	private static final int MEDAL_WIDTH = 145 + 39;
	private static final int WSTAR_X_OFF = 18;
	private static final int WSTAR_Y_OFF = 27;

	private Point fCenter;
	private Rectangle clipRect;
	private double fEndRatio;
	private Point fBaseCenter;
	private Point fLeft;
	private Side fSide;

	/**
	 * Phase ends: zoom in at 10, glare at 30, zoom out at 40, undim at 45.
	 */
	private static int ZOOM_IN = 10;
	private static int GLARE = 30;
	private static int ZOOM_OUT = GLARE + 10;
	private static int UNDIM = ZOOM_OUT + 5;
	
	public ZoomMedalAnimation(Medal medal, Side side, int from, int to, Runnable runnable)
	{
		super(medal,from,to,runnable);
		fSide = side;
	}
	
	public ZoomMedalAnimation(Medal medal, Side side, int from, int to)
	{
		super(medal,from,to);
		fSide = side;
	}

	@Override
	public void display(GraphicDevice g, int frame, int display)
	{
		MMGameView view = getView();
		if (view == null) return;

		g.setClip(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
		
		Point p = null;
		float scale = 0.0f;
		float alpha = 0.0f;
		
		if (frame < ZOOM_IN)
		{
			p = Utilities.interpolate(fSrc,fCenter,(float)frame / (float)ZOOM_IN);
			// scale is a divisor of image size. At frame 0 it is fEndRatio / board scale, so a
			// medal starts 37 times the board scale wide, and it reaches 1 (full size) at ZOOM_IN.
			scale = 1.0f / Utilities.interpolate(fBoardControl.getScale() / (float)fEndRatio,1.0f,(float)frame / (float)ZOOM_IN);
			// The dim rises to 0.15 over the first 5 frames.
			alpha = Utilities.interpolate(0.0f,0.15f,(float)frame / 5.0f);
		}
		else if (frame < GLARE)
		{
			alpha = 0.15f;
			scale = 1.0f;
			p = fCenter;
			paintBaseGlare(g,view,fBaseCenter,scale,frame - ZOOM_IN);
		}
		else if (frame < ZOOM_OUT)
		{
			p = Utilities.interpolate(fCenter,fDst, (float)(frame - GLARE) / (float)(ZOOM_OUT - GLARE));
			// scale grows from 1 to fEndRatio, so the medal shrinks to 37 wide. p2 shifts the base
			// by (image size - MEDAL_WIDTH) / (2 * scale) to keep it aligned with the scaled
			// medal.
			scale = 1.0f / Utilities.interpolate(1.0f,1.0f / (float)fEndRatio,(float)(frame - GLARE) / (float)(ZOOM_OUT - GLARE));
			Point p2 = new Point(p);
			p2.translate((int)((-MEDAL_WIDTH + getMedalImage(view).getWidth()) / (2.0f * scale)),(int)((-MEDAL_WIDTH + getMedalImage(view).getHeight()) / (2.0f * scale)));
			alpha = 0.15f;
			paintBaseGlare(g,view,p2,scale, frame - ZOOM_IN);
		}
		else if (frame <= UNDIM)
		{
			// The dim fades over the 5 frames after ZOOM_OUT while the medal stays at fDst at its
			// final size.
			alpha = Utilities.interpolate(0.15f,0.0f,(float)(frame - ZOOM_OUT) / 5.0f);
			scale = (float)fEndRatio;
			p = fDst;
		}
		
		paintDim(g,alpha);
		
		// During zoom in, the base slides from just left of the board to its centred box.
		if (frame < ZOOM_IN)
			paintSlidingBase(g,view,Utilities.interpolate(fLeft,fBaseCenter,(float)frame / (float)ZOOM_IN));

		paintMedals(g,view,p,scale);

		// Strict comparisons leave out frame ZOOM_IN itself, where the glare frame offset would be
		// 0.
		if (frame > ZOOM_IN && frame < GLARE)
		{
			paintStarGlare(g,view,fBaseCenter,scale,frame - ZOOM_IN);
			paintStripeGlare(g,view,fBaseCenter,scale,frame - ZOOM_IN);
		}
		
		g.setClip(null);
	}
	
	private void paintSlidingBase(GraphicDevice g, MMGameView view, Point p)
	{
		Pixmap img = getBaseMedalImage(view);
		if (img != null)
		{
			g.drawImage(img,p.x,p.y,null);
		}
	}

	private void paintBaseGlare(GraphicDevice g, MMGameView view, Point p, float scale, int frame)
	{
		Pixmap img = getBaseMedalImage(view);
		if (img != null)
		{
			float w = (float)img.getWidth() / scale;
			float h = (float)img.getHeight() / scale;
			g.drawImage(img,p.x,p.y,(int)w,(int)h,null);
		}
	}

	private void paintStarGlare(GraphicDevice g, MMGameView view, Point p, float scale, int frame)
	{
		Pixmap img = view.getImage("img/white_star.png");
		// The star turns half a revolution over the 20 glare frames, about its own centre inside
		// the box. Push and pop keep the rotation local.
		float theta = Utilities.interpolate(0.0f,(float)Math.PI, (float)frame / (float)(GLARE - ZOOM_IN));
		g.getRealGraphics().pushTransform(AffineTransform.getRotateInstance(theta, p.x + img.getWidth()/2 + WSTAR_X_OFF, p.y + img.getHeight()/2 + WSTAR_Y_OFF));
		g.getRealGraphics().drawImage(img,p.x + WSTAR_X_OFF,p.y + WSTAR_Y_OFF, null);
		g.getRealGraphics().popTransform();
	}

	private void paintStripeGlare(GraphicDevice g, MMGameView view, Point p, float scale, int frame)
	{
		// du falls from 1 to 0 every 30 frames, sliding the stripe's texture coordinates
		// diagonally across the mask. The result is painted over the MEDAL_WIDTH square at p.
		float du = Utilities.interpolate(1.0f,0.0f, (float)(frame % 30) / 30.0f);
		// OpenGL texture environment (name, value) pairs combining the stripe with the medal mask
		List<JOGLMultiTexturePart> mt = 
			JOGLMultiTexturePart.multitexture(
				JOGLMultiTexturePart.texture(view.getImage("img/medal_mask.png"),
						JOGLMultiTexturePart.coords(0.0f,0.0f,1.0f,1.0f),
						JOGLMultiTexturePart.envs()
						),
				JOGLMultiTexturePart.texture(view.getImage("img/white_stripe.png"),
						JOGLMultiTexturePart.coords(-0.5f+du,-0.5f+du,0.5f+du,0.5f+du),
						JOGLMultiTexturePart.envs(
								JOGLMultiTexturePart.env(8704,34160),
								JOGLMultiTexturePart.env(34161,8448),
								JOGLMultiTexturePart.env(34176,5890),
								JOGLMultiTexturePart.env(34192,768),
								JOGLMultiTexturePart.env(34177,34168),
								JOGLMultiTexturePart.env(34193,768),
								JOGLMultiTexturePart.env(34162,8448),
								JOGLMultiTexturePart.env(34184,5890),
								JOGLMultiTexturePart.env(34200,770),
								JOGLMultiTexturePart.env(34185,34168),
								JOGLMultiTexturePart.env(34201,770)
								)
					)
				);
		((JOGLGraphicContext)g.getRealGraphics()).painMT(mt, p.x, p.y, MEDAL_WIDTH, MEDAL_WIDTH);
	}

	private void paintDim(GraphicDevice g, float alpha)
	{
		g.setColor(Color.black);
		g.setAlphaComposite(AlphaComposite.SRC_OVER, alpha);
		g.fillRect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
		g.resetComposite();
	}

	private void paintMedals(GraphicDevice g, MMGameView view, Point p, float scale)
	{
		for(Medal medal : fMedal)
		{
			Pixmap img = view.getImage(medal.getMedalAnimationImage());
			// Falls back to the plain medal image. All medals are drawn at the same point and
			// scale, so they overlay.
			if (img == null) img = view.getImage(medal.getMedalImage());
			float w = (float)img.getWidth() / scale;
			float h = (float)img.getHeight() / scale;
			g.getRealGraphics().drawImage(img,p.x,p.y,(int)w,(int)h,null);
		}
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		// The animation stops once the frame reaches UNDIM.
		if (frame >= UNDIM) return false;
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int frameNumber)
	{
		super.prepare(g, frameNumber);
		MMGameView view = getView();
		if (view == null) return;
		Pixmap medalImg = getMedalImage(view);
		Control board = view.getControlByName("board");
		// fCenter centres the medal image on the board. fBaseCenter centres the MEDAL_WIDTH box used
		// for the base and glare.
		fCenter = new Point((int)board.getBounds().getCenterX() - medalImg.getWidth()/2,(int)board.getBounds().getCenterY() - medalImg.getHeight()/2);
		fBaseCenter = new Point((int)board.getBounds().getCenterX() - MEDAL_WIDTH/2,(int)board.getBounds().getCenterY() - MEDAL_WIDTH/2);
		// The base starts fully left of the board, centred vertically.
		fLeft = new Point(board.getBounds().x - MEDAL_WIDTH, (int)board.getBounds().getCenterY() - MEDAL_WIDTH/2);
		clipRect = board.getBounds();
		// The ratio makes the final drawn width 37. Example: a 148-wide image gives 4.0.
		fEndRatio = (double)medalImg.getWidth() / 37.0;
		// With 148 width: 74 / 4.0 = 18, and fDst moves 9 up and 9 left.
		int center = (int) ((float)(medalImg.getWidth() / 2) / (float)(fEndRatio));
		fDst.translate(-center/2,-center/2);
	}
	
	public Side figureMedal()
	{
		// Only the first medal is examined. A unit uses fSide if set, otherwise its own side. Any
		// other medal, or an empty list, gives null.
		for(Iterator<Medal> iterator = fMedal.iterator(); iterator.hasNext();)
		{
			Medal medal = iterator.next();
			if (medal instanceof Unit)
				return fSide != null ? fSide : ((Unit)medal).getSide();
			else
				return null;
		}
		return null;
	}
	
	public Pixmap getBaseMedalImage(MMGameView view)
	{
		Pixmap img = null;
		Side side = null;
		if ((side = figureMedal()) != null)
		{
			// The path comes from the lowercased side name. With no side, null is returned and the
			// base painters draw nothing.
			img = view.getImage("img/medal_"+side.name().toLowerCase()+"_base.png");
		}
		return img;
	}

	public Pixmap getMedalImage(MMGameView view)
	{
		// An empty medal list returns null.
		if (fMedal.size() == 0) return null;
		Medal medal = fMedal.get(0);
		Pixmap img = view.getImage(medal.getMedalAnimationImage());
		if (img == null) img = view.getImage(medal.getMedalImage());
		return img;
	}
}
