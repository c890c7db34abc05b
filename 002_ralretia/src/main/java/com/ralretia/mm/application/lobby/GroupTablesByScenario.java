/*
 * Orders lobby tables by the scenario number in each table's game-data extension, ascending, so
 * tables with the same scenario compare equal.
 */
package com.ralretia.mm.application.lobby;

import com.ralretia.game.pb.PBGame;
import com.ralretia.game.pb.PBGame.Table;
import com.ralretia.game.pb.PBMM;
import com.ralretia.game.pb.PBMM.MMGameData;

import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupTablesByScenario implements Comparator<Table>{
	private static final Logger log = LoggerFactory.getLogger(GroupTablesByScenario.class);

	public int compare(Table t1, Table t2) {
		int s1 = extractMMData(t1).getScenario();
		int s2 = extractMMData(t2).getScenario();
		// Explicit three-way result: for example, scenarios 3 and 7 give -1, and 7 and 7 give 0.
		// This avoids the overflow that s1 - s2 could produce.
		return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
	}

	private MMGameData extractMMData(PBGame.Table t) {
		return t.getGameData().getExtension(PBMM.MMGameData.mmGameData);
	}

}
