/*
 * Draws a "your turn" banner over the board. A black overlay dims the board while two tiled bands
 * with shadows slide in from both sides, then a sparkle sprite is shown, then the two localized
 * words slide toward the centre. Bands and text are rotated slightly about the board centre.
 * nextFrame advances a private counter and picks a State from cumulative thresholds; displayBand
 * uses that counter rather than the engine's frame argument. prepare must run first, since it sets
 * the clip rectangle, images, font and strings.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.gamelib.jogl.JOGLGraphicContext;
import com.ralretia.gamelib.jogl.JOGLPixmap;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.util.Utilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YourTurnAnimation extends Animation
{
	private static final Logger log = LoggerFactory.getLogger(YourTurnAnimation.class);
	
	/**
	 * Thresholds are cumulative: band phase ends at 5, sparkles at 10, text at 20, and the
	 * animation stops at 30.
	 */
	private static final int BAND = 5;
	private static final int SPARKLES = BAND + 5;
	private static final int TEXT = SPARKLES + 10;
	private static final int STILL = TEXT + 10;
		
	private BoardControl board;
	private Rectangle clipRect;
	private Pixmap back;
	private Pixmap sparkles;
	private Pixmap shadow;

	enum State
	{
		band,
		sparkles,
		text,
		still
	}
	
	private State state = State.band;
	/**
	 * Own frame counter, advanced only in nextFrame, so the first drawn state uses frame 1.
	 */
	private int frame = 0;
	private Font army;
	private String your;
	private String turn;
		
	@Override
	public void display(GraphicDevice gd, int frame, int display)
	{
		JOGLGraphicContext g = (JOGLGraphicContext) gd.getRealGraphics();
		// Clipping to the board keeps the rotated bands and text inside it, and the clip is
		// cleared after drawing.
		g.setClip(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
		displayBand(g, frame);
		displaySparkles(g);
		displayText(g);
		g.setClip(null);
	}

	private void displayText(JOGLGraphicContext g)
	{
	}

	private void displaySparkles(JOGLGraphicContext g)
	{
	}

	private void displayBand(JOGLGraphicContext g, int frame) 
	{
		// Strip width is half the clip width rounded down to whole tile widths, plus two tiles.
		// Example: clip width 800, tile width 128 gives (3 + 2) * 128 = 640.
		int sw = ((int)(clipRect.width / 2.0f / back.getWidth()) + 2) * back.getWidth();
		
		// The dim overlay reaches alpha 0.15 at frame BAND.
		float alpha = Utilities.interpolate(0.0f,0.15f,(float)this.frame / (float)BAND);
		g.setColor(Color.black);
		g.setAlphaComposite(AlphaComposite.SRC_OVER,alpha);
		g.fillRect(clipRect.x,clipRect.y,clipRect.width,clipRect.height);
		g.resetComposite();

		double theta;
		
		switch(state)
		{
		case band: 
			// The bands tilt from PI/70 to PI/30 while both strips slide in by up to half the clip
			// width. dx1 and dx2 are equal, so the two sides move symmetrically.
			theta = Utilities.monotonicInterpolate(Math.PI / 70.0,Math.PI / 30.0,this.frame,BAND);
			int dx1 = (int)Utilities.monotonicInterpolate(0,clipRect.width/2,this.frame,BAND);
			int dx2 = (int)Utilities.monotonicInterpolate(0,clipRect.width/2,this.frame,BAND);
			display(g,theta,sw, dx1, dx2);
			break;
		case sparkles:
			// The tilt eases back to level while one frame of the sparkle sheet is drawn in a 300
			// box near the board centre.
			theta = Utilities.monotonicInterpolate(Math.PI / 30.0,0,this.frame,SPARKLES);
			display(g,theta,sw, 0, sw);
			int sparkleFrames = 5;
			// The index steps through the sheet: the column is index % 2 and the row is index / 2,
			// using the tile size set in prepare.
			int sparkleIndex = (int)((float)this.frame * 4.0f / (float)sparkleFrames);
			int tileX = sparkleIndex % 2;
			int tileY = sparkleIndex / 2;
			g.drawSubImage(sparkles, clipRect.x + clipRect.width / 2 - 150, clipRect.y + clipRect.height / 2 - 135, tileX, tileY, 300, 300);
			break;
		case text:
			// The tilt goes past level to -PI/30, and the words are drawn with the same rotation
			// so they follow the band.
			theta = Utilities.monotonicInterpolate(0,-Math.PI / 30.0,this.frame,TEXT);
			display(g,theta,sw, 0, sw);
			displayText(g,theta);
			break;
		case still:
			theta = -Math.PI / 30.0;
			display(g,theta,sw, 0, sw);
			displayText(g,theta);
			break;
		}
	}

	private void display(JOGLGraphicContext g, double theta, int sw, int dx1, int dx2)
	{
		// Rotates about the clip centre. The transform is cleared afterwards so later drawing is
		// not rotated.
		AffineTransform t = AffineTransform.getRotateInstance(theta, clipRect.x + clipRect.width / 2, clipRect.y + clipRect.height / 2);
		g.setTransform(t);
		// Shadows are drawn before the bands, so they lie under them, just below the band's lower
		// half. The left strip starts sw left of the clip and moves right by dx1; the right strip
		// starts at the right edge and moves left by dx2.
		g.drawTiledImage(shadow, clipRect.x - sw + dx1, clipRect.y + clipRect.height / 2 + back.getHeight() / 2, sw, shadow.getHeight() - 1);
		g.drawTiledImage(shadow, clipRect.x + clipRect.width - dx2, clipRect.y + clipRect.height / 2 + back.getHeight() / 2, sw, shadow.getHeight() - 1);
		g.drawTiledImage(back, clipRect.x - sw + dx1, clipRect.y + clipRect.height / 2 - back.getHeight() / 2, sw, back.getHeight());
		g.drawTiledImage(back, clipRect.x + clipRect.width - dx2, clipRect.y + clipRect.height / 2 - back.getHeight() / 2, sw, back.getHeight());
		g.setTransform(null);
	}

	private void displayText(JOGLGraphicContext g, double theta)
	{
		AffineTransform t = AffineTransform.getRotateInstance(theta, clipRect.x + clipRect.width / 2, clipRect.y + clipRect.height / 2);
		g.setTransform(t);
		Font old = g.getFont();
		g.setFont(army);
		g.setColor(Color.white);
		FontMetrics fm = g.getFontMetrics();
		// The width includes a trailing space, so the words keep a gap when they meet.
		int yourSize = fm.stringWidth(your+" ");
		// "your" slides from just off the left edge to end at the centre, and "turn" slides from
		// the right edge to start at the centre. Both reach the centre when the counter equals
		// TEXT.
		int dx1 = (int)Utilities.interpolate(clipRect.x - yourSize, clipRect.x + clipRect.width / 2 - yourSize, this.frame / (float)TEXT);
		int dx2 = (int)Utilities.interpolate(clipRect.x + clipRect.width, clipRect.x + clipRect.width / 2, this.frame / (float)TEXT);
		// Baseline is the centre plus half of ascent plus descent.
		g.drawString(your, dx1, clipRect.y + clipRect.height / 2 + (fm.getAscent() + fm.getDescent()) / 2);
		g.drawString(turn, dx2, clipRect.y + clipRect.height / 2 + (fm.getAscent() + fm.getDescent()) / 2);
		// Restores the previous font so later text drawing is unaffected.
		g.setFont(old);
		g.setTransform(null);
	}

	@Override
	public void end(GraphicDevice g)
	{
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		// The counter is incremented before the checks, and false is returned once it reaches
		// STILL, ending the animation.
		this.frame++;
		if (this.frame < BAND)
		{
			state = State.band;
			return true;
		}
		else if (this.frame < SPARKLES)
		{
			state = State.sparkles;
			return true;
		}
		else if (this.frame < TEXT)
		{
			state = State.text;
			return true;
		}
		else if (this.frame < STILL)
		{
			state = State.still;
			return true;
		}
		return false;
	}

	@Override
	public void prepare(GraphicDevice g, int frameNumber)
	{
		board = (BoardControl) AnimationEngine.getInstance().getView().getControlByName("board");
		// The board bounds become the clip and the drawing frame for every band, sparkle and text
		// position.
		clipRect = board.getBounds();
		
		back = AnimationEngine.getInstance().getView().loadImage("img/yt_back.jpg");
		shadow = AnimationEngine.getInstance().getView().loadImage("img/yt_shadow.png");
		sparkles = AnimationEngine.getInstance().getView().loadImage("img/yt_sparkles.png");
		((JOGLPixmap)sparkles).setTile(256, 256);
		
		army = AnimationEngine.getInstance().getView().getFont("army");
		// The "army" font is enlarged to 72 points for the banner words.
		army = army.deriveFont(72.0f);
		your = AnimationEngine.getInstance().getView().getStrings().getProperty("your");
		turn = AnimationEngine.getInstance().getView().getStrings().getProperty("turn");
	}

	
}
