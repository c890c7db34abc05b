package com.ralretia.mm.bot.strategy;

import com.ralretia.mm.bot.boardmap.Boardmap;
import com.ralretia.mm.coord.BoardCoord;

/**
 * This interface allows the BoardTopology to compute walkAround data on the board without having the actual
 * board and units around.
 *  
 */
public interface BoardTopology {

	/**
	 * Returns an iterable of the moves (including stay where you are) after which a unit can still battle
	 */
	public Iterable<BoardCoord> movesWhichCanBattles(BoardCoord from);
	
	/**
	 * Returns a Boardmap which contains for each positions the approximative number of steps required to all the origin positions
	 * 
	 * @param origin the list of position we calculate the distance from.
	 * @return A Boardmap showing the distance from the origin. For hex from which no move is possible, the distance returned will be -1, for the hex which cannot reach the origin positions, distance is -2
	 */
	public Boardmap buildDistanceMap(BoardCoord... origin);
	
	/**
	 * @return a Boardmap which contains, for each position on the board, a penalty for the lack of retreat moves from the position. The highest Value means the fewest retreats.
	 */
	public Boardmap buildRetreatMap();
	
}
