/*
 * Slides a unit's image from one hex to another on the board control. prepare hides the unit on
 * the board and computes both pixel end points, and display paints it at a point blended between
 * them by frame/end. end shows the unit again unless it was already hidden before the move began.
 */
package com.ralretia.mm.application;

import com.ralretia.applet.Animation;
import com.ralretia.applet.GraphicDevice;
import com.ralretia.gamelib.AnimationEngine;
import com.ralretia.gamelib.Pixmap;
import com.ralretia.mm.application.controls.BoardControl;
import com.ralretia.mm.coord.HexCoord;
import com.ralretia.mm.unit.Unit;
import com.ralretia.util.Utilities;

import java.awt.Point;

public class UnitMovementAnimation extends Animation {

	private Unit		fUnit;
	private Pixmap		fExplosion;
	private BoardControl	fBoard;
	private HexCoord	fFrom;
	private HexCoord	fTo;
	private Point		fFromPt;
	private Point		fToPt;
	private boolean		fWasInvisible;
	private int			end	= END;

	private static final int	END			= 30;
	private static final int	FAST_END	= 30;

	public UnitMovementAnimation(Unit u, HexCoord from, HexCoord to)
	{
		fUnit = u;
		fFrom = from;
		fTo = to;
	}

	public UnitMovementAnimation(Unit u, HexCoord from, HexCoord to, boolean fast)
	{
		fUnit = u;
		fFrom = from;
		fTo = to;
		// Both frame limits are 30, so fast does not change the length.
		end = fast ? FAST_END : END;
	}

	@Override
	public void display(GraphicDevice g, int frame, int display)
	{
		// Paint the unit at its current position between the two hexes
		Point coord = Utilities.interpolate(fFromPt, fToPt, (float) frame / end);
		fBoard.paintElement(g.getRealGraphics(), coord, fUnit, 0, 1.0f);
	}

	@Override
	public void end(GraphicDevice g)
	{
		if (!fWasInvisible) {
			fBoard.setUnitVisibility(fUnit, true);
		}
	}

	@Override
	public boolean nextFrame(GraphicDevice g, int frame)
	{
		if (frame == end) return false;
		return true;
	}

	@Override
	public void prepare(GraphicDevice g, int framnb)
	{
		fBoard = (BoardControl) AnimationEngine.getInstance().getView().getControlByName("board");
		// Visibility is read before the unit is hidden so that end can restore the earlier state
		// rather than always showing the unit.
		fWasInvisible = !fBoard.isUnitVisible(fUnit);
		fBoard.setUnitVisibility(fUnit, false);
		fFromPt = fBoard.HexToPixels(fFrom);
		fToPt = fBoard.HexToPixels(fTo);
	}

}
