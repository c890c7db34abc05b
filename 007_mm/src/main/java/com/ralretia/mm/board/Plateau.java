/*
 * Builds the set of coordinates joined to a starting hex through neighbours of one altitude, using
 * a breadth-first flood fill that handles one ring of newly found hexes per pass.
 */
package com.ralretia.mm.board;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;
import com.ralretia.mm.coord.HexDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Plateau {

	private final Set<BoardCoord> fPositions;
	private final int fAltitude;
	
	private Plateau(int altitude, Set<BoardCoord> positions) {
		fPositions = positions;
		fAltitude = altitude;
	}
	
	public static Plateau newPlateau(BoardType boardType, BoardCoord pos, int altitude, Map<BoardCoord, Integer> altitudeMap) {
		// EnumSet works because BoardCoord is an enum, and the start is added first so it is never
		// visited again.
		Set<BoardCoord> positions = EnumSet.noneOf(BoardCoord.class);
		List<BoardCoord> todo = new ArrayList<BoardCoord>();
		
		todo.add(pos);
		positions.add(pos);
		
		do {
			List<BoardCoord> nextTodo = new ArrayList<BoardCoord>();
			
			for (BoardCoord curPos : todo) {
				for (HexDirection dir : HexDirection.values()) {
					BoardCoord nextPos = boardType.adjacent(curPos, dir);
					
					// A null from adjacent marks a direction that leaves the board.
					if (nextPos != null && !positions.contains(nextPos)) {
						// altitudeMap must hold an entry for every neighbour reached, because
						// unboxing a missing entry throws NullPointerException.
						int nextAltitude = altitudeMap.get(nextPos);
						
						if (nextAltitude == altitude) {
							positions.add(nextPos);
							nextTodo.add(nextPos);
						}
					}
				}
			}
			
			todo = nextTodo;
		} while (!todo.isEmpty());
		
		return new Plateau(altitude, positions);
	}
	
	public boolean contains(BoardCoord pos) {
		return fPositions.contains(pos);
	}
	
	/**
	 * This read-only view is what Plateaux uses to mark coordinates as already covered.
	 */
	Set<BoardCoord> positions() {
		return Collections.unmodifiableSet(fPositions);
	}

	public int getAltitude() {
		return fAltitude;
	}
	
	@Override
	public String toString() {
		return fAltitude + ":" + fPositions.toString();
	}

}
