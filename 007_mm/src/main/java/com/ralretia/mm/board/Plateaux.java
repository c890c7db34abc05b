/*
 * Splits the whole board into plateaux: each coordinate not yet covered seeds a Plateau flood
 * fill, and the results are grouped in lists keyed by altitude, so getPlateau scans only the
 * plateaux of the requested altitude.
 */
package com.ralretia.mm.board;

import com.ralretia.mm.coord.BoardCoord;
import com.ralretia.mm.coord.BoardType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Plateaux {

	private final Map<Integer, Collection<Plateau>> fPlateaux;
	
	private Plateaux(Map<Integer, Collection<Plateau>> plateaux) {
		fPlateaux = plateaux;
	}
	
	public static Plateaux newPlateaux(BoardType boardType, Map<BoardCoord, Integer> altitudeMap) {
		Map<Integer, Collection<Plateau>> plateaux = new HashMap<Integer, Collection<Plateau>>();
		Set<BoardCoord> seen = EnumSet.noneOf(BoardCoord.class);
		
		for (BoardCoord pos : boardType.getAllBoardCoord()) {
			// Skipping covered coordinates puts every coordinate in exactly one plateau, so two
			// separate hills at altitude 1 give two entries under key 1.
			if (!seen.contains(pos)) {
				int altitude = altitudeMap.get(pos);
				Plateau plateau = Plateau.newPlateau(boardType, pos, altitude, altitudeMap);
				Collection<Plateau> altPlat = plateaux.get(altitude);
				
				if (altPlat == null) {
					altPlat = new ArrayList<Plateau>();
					plateaux.put(altitude, altPlat);
				}
				altPlat.add(plateau);
				seen.addAll(plateau.positions());
			}
		}
		
		return new Plateaux(plateaux);
	}
	
	/**
	 * Searches that altitude's plateaux one by one and returns null when pos lies in none of them.
	 */
	public Plateau getPlateau(BoardCoord pos, int altitude) {
		Plateau result = null;
		Collection<Plateau> plateaux = fPlateaux.get(altitude);
		
		for (Plateau plateau : plateaux) {
			if (plateau.contains(pos)) {
				result = plateau;
				break;
			}
		}
		
		return result;
	}
	
	@Override
	public String toString() {
		return fPlateaux.toString();
	}

}
