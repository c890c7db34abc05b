/*
 * Moves one or more medal images across the screen between two end points, such as from units on
 * the board to a player's medal area. The engine calls prepare first, which looks up the board
 * control and turns both end codes into screen points through getPoint. display then draws every
 * medal at a point blended between them by frame/END while its size moves from the board scale
 * toward half size. nextFrame stops the run at frame 30, and end runs the optional callback.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.applet.View;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.BoardItem;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.application.controls.MedalsControl;
import com.ralretia.mm.application.views.MMGameView;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.medal.Medal;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Utilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.List;

public class MedalAnimation extends Animation {

	/**
	 * End-point codes passed as from and to; getPoint turns any other value into (0,0).
	 */
	public static final int	BOARD			= 0;
	public static final int	PLAYER			= 1;
	public static final int	OPPONENT		= 2;
	public static final int	CURRENT_PLAYER	= 3;
	public static final int	GROW			= 10;

	protected List<Medal>	fMedal;
	protected int			fFrom;
	protected int			fTo;
	protected Point			fSrc;
	protected Point			fDst;
	protected BoardControl	fBoardControl;
	protected Runnable		fRunnable;
	protected static final int	END				= 30;

	public MedalAnimation(Medal medal, int from, int to)
	{
		this(Collections.singletonList(medal), from, to);
	}

	public MedalAnimation(List<Medal> medal, int from, int to)
	{
		fMedal = medal;
		fFrom = from;
		fTo = to;
	}

	public MedalAnimation(Medal medal, int from, int to, Runnable runnable)
	{
		this(Collections.singletonList(medal), from, to, runnable);
	}

	public MedalAnimation(List<Medal> medal, int from, int to, Runnable runnable)
	{
		fMedal = medal;
		fFrom = from;
		fTo = to;
		fRunnable = runnable;
	}

	@Override
	public void display(GraphicDevice g, int frame, int display)
	{
		MMGameView view = getView();
		if (view == null) return;

		Point p = Utilities.interpolate(fSrc, fDst, (float) frame / END);
		// Dividing the image size by this reciprocal multiplies it by the blended value, which
		// moves from the board's scale toward 0.5 as frame nears END; a value of 0.75 turns a
		// 40x20 image into 30x15, centred on p.
		float scale = 1.0f / Utilities.interpolate(fBoardControl.getScale(), 0.5f, (float) frame / END);
		for (Medal medal : fMedal) {
			Pixmap img = view.getImage(medal.getMedalImage());
			float w = img.getWidth() / scale;
			float h = img.getHeight() / scale;

			g.getRealGraphics().drawImage(img, 
					p.x - (int) w / 2, 
					p.y - (int) h / 2,
					(int) w,
					(int) h, null);
		}
	}

	protected MMGameView getView()
	{
		View view = AnimationEngine.getInstance().getView();
		if (!(view instanceof MMGameView)) return null;

		return (MMGameView) view;
	}

	@Override
	public void end(GraphicDevice g)
	{
		if (fRunnable != null) fRunnable.run();
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		// Stops after frame END, or early when the view is no longer a game view or the game is
		// gone, so display never runs against a missing view.
		if (frame == END) return false;
		if (getView() == null) return false;
		if (AnimationEngine.getInstance().getGame() == null) return false;
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int framnb)
	{
		MMGameView view = getView();
		if (view == null) return;

		// The board control must be set before getPoint runs, because the BOARD case converts hex
		// coordinates through it.
		fBoardControl = (BoardControl) view.getControlByName("board");
		fSrc = getPoint(fFrom);
		fDst = getPoint(fTo);
	}

	/**
	 * Computes the screen position of an end point of the animation: the center of the medals'
	 * units/board items on the board, or the next free spot of the matching medals control.
	 * 
	 * @param points  one of BOARD, PLAYER, OPPONENT or CURRENT_PLAYER.
	 * 
	 * @return the screen position, or (0,0) if no game view is available
	 */
	private Point getPoint(int points)
	{
		Point p = new Point();
		MMGameView view = getView();
		if (view == null) return p;

		Rectangle r = new Rectangle();
		// Grows a rectangle around the virtual-pixel position of each Unit or BoardItem medal and
		// uses its centre; units at (100,50) and (140,90) give (120,70), which is then converted
		// to screen pixels.
		if (points == MedalAnimation.BOARD) {

			for (Medal medal : fMedal) {
				if (medal instanceof Unit) {
					HexCoord coord = ((Unit) medal).getCoord().getHexCoord(fBoardControl.getBoardType());
					Point pp = fBoardControl.hexToVirtualPixels(coord);
					if (r.x == 0 && r.y == 0)
						r.setBounds(pp.x, pp.y, 0, 0);
					else
						r.add(pp);
				} else if (medal instanceof BoardItem) {
					HexCoord coord = ((BoardItem) medal).getRootHex().getCoord().getHexCoord(fBoardControl.getBoardType());
					Point pp = fBoardControl.hexToVirtualPixels(coord);
					if (r.x == 0 && r.y == 0)
						r.setBounds(pp.x, pp.y, 0, 0);
					else
						r.add(pp);
				}
			}

			p = fBoardControl.pixelToScreen(new Point((int) r.getCenterX(), (int) r.getCenterY()));
		} else if (points == MedalAnimation.PLAYER) {
			MedalsControl c = (MedalsControl) view.getControlByName("my_medals");
			r.setBounds(c.getBounds());
			p = c.getNextFreeSpot();
		} else if (points == MedalAnimation.OPPONENT) {
			MedalsControl c = (MedalsControl) view.getControlByName("opponent_medals");
			r.setBounds(c.getBounds());
			p = c.getNextFreeSpot();
		} else if (points == MedalAnimation.CURRENT_PLAYER) {
			MMGame game = (MMGame) AnimationEngine.getInstance().getGame();
			MedalsControl c = null;

			// The turn decides which medal control is the target; with no game, the opponent's
			// control is used.
			if (game != null && game.isMyTurn()) {
				c = (MedalsControl) view.getControlByName("my_medals");
			} else {
				c = (MedalsControl) view.getControlByName("opponent_medals");
			}
			p = c.getNextFreeSpot();
		}

		return p;
	}

}
