package com.ralretia.mm.board;

import com.ralretia.game.pb.PBStat;
import com.ralretia.mm.InspectorElement;
import com.ralretia.mm.Side;
import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.tags.TagItem;

import java.util.Collection;
import java.util.Map;

/**
 * A board is a collection of hex, a collection of units and an image.
 */
public interface Board extends CoreBoard {

	public int getWidth();
	public int getHeight();

	/**
	 * For the AXIS side the implementation returns the coordinate flipped by the board type; other
	 * sides get it unchanged.
	 */
	public BoardCoord getDisplayCoord(Side side, BoardCoord bc);

	public TagItem getGizmo(BoardCoord bc);

	public Collection<TagItem> getAllGizmo(BoardCoord bc);

	public Map<Class<?>, InspectorElement> getInspectorStack(BoardCoord bc);

	public PBStat.ScenarioBoardStat getStatistics();

	public BoardName getName();

}
