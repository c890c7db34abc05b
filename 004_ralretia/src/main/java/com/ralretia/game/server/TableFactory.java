package com.ralretia.game.server;

import com.ralretia.game.Table;
import com.ralretia.game.pb.PBGame;

/**
 * Three ways to build a Table. Only the first two take import_table. All three take isTournament.
 */
public interface TableFactory {
	
    Table create(String tableName, long tableId, String variantName, boolean import_table, boolean isTournament);

	Table create(String playerName, long tableid, String variantName, byte[] mydata, int version, boolean import_table, boolean isTournament, boolean autostart, String password);

    Table create(String variant, String options, boolean withTimeLimite, boolean isTournament, int ltournament, int minPlayer, PBGame.GameData gameData);

}
