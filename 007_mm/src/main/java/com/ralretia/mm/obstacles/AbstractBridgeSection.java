/*
 * Bridge-section rules: a non-water obstacle whose outway test tells, from the section's
 * orientation, which hex edges it opens onto. The constructor only passes the protobuf message to
 * AbstractObstacle.
 */
package com.ralretia.mm.obstacles;

import com.ralretia.game.pb.Protobuf;
import com.ralretia.mm.coord.HexDirection;

public class AbstractBridgeSection extends AbstractObstacle
{

	protected AbstractBridgeSection(Protobuf.Obstacle pbObstable)
	{
		super(pbObstable);
	}

	/**
	 * True only when edge is one of the exits for the current orientation; for example _90 accepts
	 * LEFT and RIGHT but not TOP_LEFT, and an orientation without a case, such as _180, gives
	 * false.
	 */
	protected boolean outway(HexDirection edge)
	{
		boolean result = false;
		switch(getOrientation())
		{
		case _0:
			result = (edge==HexDirection.TOP_RIGHT
			|| edge==HexDirection.TOP_LEFT
			|| edge==HexDirection.BOTTOM_LEFT
			|| edge==HexDirection.BOTTOM_RIGHT);
			break;
		case _30:
			result = (edge==HexDirection.TOP_RIGHT
			|| edge==HexDirection.BOTTOM_LEFT);
			break;
		case _60:
			result = (edge==HexDirection.TOP_RIGHT
			|| edge==HexDirection.RIGHT
			|| edge==HexDirection.BOTTOM_LEFT
			|| edge==HexDirection.LEFT);
			break;
		case _90:
			result = (edge==HexDirection.LEFT
			|| edge==HexDirection.RIGHT);
			break;
		case _120:
			result = (edge==HexDirection.TOP_LEFT
			|| edge==HexDirection.LEFT
			|| edge==HexDirection.BOTTOM_RIGHT
			|| edge==HexDirection.RIGHT);
			break;
		case _150:
			result = (edge==HexDirection.TOP_LEFT
			|| edge==HexDirection.BOTTOM_RIGHT);
			break;
		default:
			break;
		}
		return result;
	}
	
	@Override
	public String getImageID()
	{
		return null;
	}

	@Override
	public Trilean isWater()
	{
		return Trilean.FALSE;
	}
}
