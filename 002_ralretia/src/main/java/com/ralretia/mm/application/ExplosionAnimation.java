/*
 * Plays an explosion from a tiled sprite sheet over one board hex, cross-fading from each tile to
 * the next. prepare fetches the sheet and the "board" control from the animation engine's current
 * view. display paints the tiles and advances its own frame counter; it ignores the frame
 * argument. nextFrame stops the animation once that counter reaches 80, which covers 16 keyframes
 * of 5 frames each.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.gamelib.jogl.JOGLPixmap;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.util.Utilities;

import java.awt.AlphaComposite;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExplosionAnimation extends Animation {
	
	private static Logger log = LoggerFactory.getLogger(ExplosionAnimation.class);

	private BoardControl fBoard;

	private int fFrame;

	private static final int END = 80;

	private static final int FRAME_PER_KEY = 5;

	private Pixmap fExplosion;

	private HexCoord fCenter;

	@Override
	public void display(GraphicDevice g, int frame, int display) {

		float alpha = 0;

		// alpha is interpolated from 0 to 1 using the fraction (fFrame % 5) / 5. For example,
		// fFrame 7 gives fraction 0.4 and keyframe 1, so tile (0,0) fades out as tile (1,0) fades
		// in.
		alpha = Utilities.interpolate(0f, 1f, (fFrame % FRAME_PER_KEY)/(float)FRAME_PER_KEY);
		int keyframe = fFrame / FRAME_PER_KEY;

		int curx = keyframe % 4;
		int cury = keyframe / 4;
		
		int prevx, prevy;
		// Keyframes map onto a 4-column grid: the column is keyframe % 4 and the row is keyframe /
		// 4. For keyframe 0 the previous index is -1. In Java, -1 % 4 is -1, so the range check
		// below skips the previous tile.
		prevx = (keyframe-1) % 4;
		prevy = (keyframe-1) / 4;

		// Only columns 0 to 3 and rows 0 to 2 are painted. As a result, keyframes 12 to 15 draw no
		// current tile.
		if (prevy >= 0 && prevx >= 0 && prevx <= 3 && prevy <=2) {
			g.setAlphaComposite(AlphaComposite.SRC_OVER, (float) (1. - alpha));
			fBoard.paintElement(g.getRealGraphics(), fCenter, fExplosion, 400, 400, prevx, prevy, 1, alpha );
			g.resetComposite();
		}

		if (cury >= 0 && curx >= 0 && curx <= 3 && cury <=2) {
			g.setAlphaComposite(AlphaComposite.SRC_OVER, alpha);
			fBoard.paintElement(g.getRealGraphics(), fCenter, fExplosion, 400, 400, curx, cury, 1, alpha );
			g.resetComposite();
		}

		fFrame++;
	}

	public ExplosionAnimation(HexCoord center) {
		fCenter = center;
		fFrame = 0;
	}

	@Override
	public void end(GraphicDevice g) {
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame) {
		if (fFrame >= END) {
			return false;
		}
		else return true;
	}

	@Override
	public void prepare(GraphicDevice g, int framnb) {
		MMGameView view = (MMGameView)AnimationEngine.getInstance().getView();
		if (view == null) return;
		fExplosion = view.getImage("img/expl.png");
		((JOGLPixmap)fExplosion).setTile(256,256);
		fBoard = (BoardControl)view.getControlByName("board");
	}

}
